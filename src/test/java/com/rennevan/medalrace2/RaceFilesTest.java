/*
 * Tests opening races through the file chooser and saving them through the save screen, plus the
 * loaders behind both. Each test launches a board on a mounted card. write and saveMedalRaceXml
 * put files in the race folder, listed reads the chooser's rows as "name | data", and menu with
 * handBack carry a screen's result back to the board. The load tests then read files directly
 * through MedalRace to check which fields survive and what a failed load leaves behind.
 */
package com.rennevan.medalrace2;

import static com.rennevan.medalrace2.LaunchTest.handBack;
import static com.rennevan.medalrace2.LaunchTest.menu;
import static com.rennevan.medalrace2.LaunchTest.order;
import static com.rennevan.medalrace2.RulesTest.race;
import static com.rennevan.medalrace2.LaunchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 4 and 5: open a race from the card, save the race to it. */
@RunWith(RobolectricTestRunner.class)
public class RaceFilesTest {

	LiveViewActivity board;

	@Before
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		board = Start.launch();
	}

	static void write(String name, String text) throws Exception {
		// getFileName turns a bare name into a path in the race folder, which the other tests also
		// rely on.
		try (FileWriter w = new FileWriter(MedalRace.getFileName(name))) {
			w.write(text);
		}
	}

	static List<String> listed(FileChooser chooser) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = chooser.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing no old view makes the adapter inflate a fresh row each time, so every row
			// read is separate.
			View row = adapter.getView(i, null, chooser.getListView());
			rows.add(text(row.findViewById(R.id.TextView01)) + " | " + text(row.findViewById(R.id.TextView02)));
		}
		return rows;
	}

	@Test
	public void openListsRacesAndLoadsTheChosenOne() throws Exception {
		new File(MedalRace.getFileName("Archive")).mkdirs();
		// A longtxtfile header adds name, place, class and year lines. Each team then has four
		// lines: letters with sail number, points before, helm and crew.
		race("longtxtfile\nSpring Cup\nLake\nLaser\n2014\nPOR5\n12\nSilva\n-\nIRL3\n9\nByrne\n-\n")
				.saveMedalRaceXml(MedalRace.getFileName("spring.med"));
		race("DEN1\n4\nCHN2\n6\n").saveMedalRaceXml(MedalRace.getFileName("Autumn.med"));
		// Names starting with a dot are not listed, and old.med shows only inside Archive.
		race("ARG1\n4\n").saveMedalRaceXml(MedalRace.getFileName(".hidden.med"));
		race("ARG1\n4\n").saveMedalRaceXml(MedalRace.getFileName("Archive/old.med"));
		write("summer.txt", "BRA9\n14\nCAN4\n16\n");
		// Files that are neither .med nor .txt are left out of the list.
		write("notes.doc", "not a race");

		FileChooser chooser = menu(board, R.id.open_file, FileChooser.class);
		List<String> rows = listed(chooser);
		// The parent row comes first, each race's data lists its teams, and a folder's data reads
		// Folder.
		assertEquals("[.. | Parent Directory, Archive | Folder, Autumn.med | DEN1, CHN2., "
				+ "spring.med | IRL3, POR5., summer.txt | BRA9, CAN4.]", rows.toString());

		// Position 1 opens Archive, and position 0 there goes back up and gives the same list.
		chooser.getListView().performItemClick(null, 1, 0);
		assertEquals("[.. | Parent Directory, old.med | ARG1.]", listed(chooser).toString());
		chooser.getListView().performItemClick(null, 0, 0);
		assertEquals(rows, listed(chooser));

		// Position 3 is spring.med, and choosing a file ends the chooser.
		chooser.getListView().performItemClick(null, 3, 0);
		assertTrue(chooser.isFinishing());
		handBack(board, chooser);
		List<FlagTeamView> board = Start.rows();
		assertEquals("POR IRL", order(board));
		assertEquals("1", text(board.get(0).medRacePositionTextView));
		// POR scores 12 + 2 × 1 = 14 and IRL scores 9 + 2 × 2 = 13, so IRL, second on the water,
		// is first overall.
		assertEquals("14.0", text(board.get(0).pointsTextView));
		assertEquals("Byrne", text(board.get(1).helmSurTextView));
		assertEquals("1", text(board.get(1).finalPositionTextView));
	}

	@Test
	public void parentEntriesEndAtTheRoot() {
		FileChooser chooser = menu(board, R.id.open_file, FileChooser.class);
		// Clicks the parent row until the list has none; at the root, the title shows no directory
		// after "Current Dir:".
		while (listed(chooser).get(0).startsWith("..")) {
			chooser.getListView().performItemClick(null, 0, 0);
		}
		assertEquals("Current Dir: ", chooser.getTitle().toString());
	}

	@Test
	public void openThatFailsFallsBackToBoardRace() throws Exception {
		// Changing the board first means a fallback to the default race would show up as a changed
		// order.
		board.medRace.setMedalResult(board.medRace.getTeam(9).getId(), 1);
		String before = order(Start.rows());
		// bad.txt lacks its last points line and lacks.med has no teams, so both must fail to
		// load.
		write("bad.txt", "DEN5\n10\nPOR8\n");
		write("lacks.med", "<MedalRace><MedalName>x</MedalName><Teams></Teams></MedalRace>");
		for (String name : new String[] { "bad.txt", "lacks.med" }) {
			shadowOf(board).clickMenuItem(R.id.open_file);
			// The chooser is skipped: the board gets the full path back as if it had been picked.
			Intent chosen = new Intent().putExtra(FileChooser.CHOOSEN_FILE_NAME, MedalRace.getFileName(name));
			shadowOf(board).receiveResult(shadowOf(board).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
			assertEquals(before, order(Start.rows()));
		}
	}

	MedalSaveActivity saveScreen() {
		return menu(board, R.id.save, MedalSaveActivity.class);
	}

	@Test
	public void saveWritesRaceThatOpensAgain() {
		board.medRace.setMedalResult(board.medRace.getTeam(9).getId(), 1);
		MedalSaveActivity save = saveScreen();
		assertEquals("Harbour Cup", save.editName.getText().toString());
		assertEquals("North Bay", save.editPlace.getText().toString());
		assertEquals("470", save.editClass.getText().toString());
		assertEquals("2012", save.editYear.getText().toString());
		// The suggested file name joins name, place, class and year with nothing between them.
		assertEquals("Harbour CupNorth Bay4702012", save.editFileName.getText().toString());
		save.editFileName.setText("final");
		save.buttonOK.performClick();
		handBack(board, save);

		MedalRace saved = new MedalRace();
		assertTrue(saved.loadFromMedFile(MedalRace.getFileName("final.med")));
		assertEquals("Harbour Cup North Bay 470 2012",
				saved.getName() + " " + saved.getPlace() + " " + saved.getSailClass() + " " + saved.getYear());
		saved.sortTeamsMedal();
		// SWE was given first place before saving, so it sorts first with finish 1.
		assertEquals("SWE 11 47.0 Ulf Vik 1", saved.getTeam(0).getNatLetters() + " " + saved.getTeam(0).getSailNumber()
				+ " " + saved.getTeam(0).getPointsBeforeMedal() + " " + saved.getTeam(0).getHelmSurname() + " "
				+ saved.getTeam(0).getCrewSurname() + " " + saved.getTeam(0).getMedalRaceFinish());
		StringBuilder nations = new StringBuilder();
		for (Team t : saved.teams) nations.append(t.getNatLetters()).append(' ');
		assertEquals("SWE GBR FRA AUS NZL USA ESP GER ITA NED", nations.toString().trim());
	}

	@Test
	public void saveBlanksEmptyNameAndCancel() {
		MedalSaveActivity save = saveScreen();
		save.editName.setText(" ");
		save.editPlace.setText("");
		save.editClass.setText("");
		save.editYear.setText("next");
		save.editFileName.setText("blank");
		save.buttonOK.performClick();
		handBack(board, save);
		MedalRace saved = new MedalRace();
		assertTrue(saved.loadFromMedFile(MedalRace.getFileName("blank.med")));
		// Blank or empty texts are saved as unknown, and a year that won't parse leaves 2012.
		assertEquals("unknown unknown unknown 2012",
				saved.getName() + " " + saved.getPlace() + " " + saved.getSailClass() + " " + saved.getYear());

		save = saveScreen();
		save.editYear.setText("");
		// An empty file name saves nothing, and neither does Cancel.
		save.editFileName.setText("");
		save.buttonOK.performClick();
		handBack(board, save);
		save = saveScreen();
		save.editFileName.setText("cancelled");
		save.buttonCancel.performClick();
		handBack(board, save);
		File folder = new File(MedalRace.getFileName(""));
		// Dot files such as .temp.med are filtered out, so blank.med is the only file written
		// here.
		assertEquals("[blank.med]", java.util.Arrays.toString(folder.list((d, n) -> !n.startsWith("."))));
	}

	@Test
	public void medRoundTripKeepsEveryField() {
		MedalRace m = race("longtxtfile\nCup\nBay\n49er\n2016\nNZL7\n3.5\nBurling\nTuke\nGBR2\n9\nFletcher\nBithell\n");
		// Team id 1 is NZL, the first team read. It gets finish 2, first names, and odds counts in
		// places 0 and 9.
		m.setMedalResult(1, 2);
		m.getTeamById(1).setHelmName("Peter");
		m.getTeamById(1).setCrewName("Blair");
		m.getTeamById(1).setResultsPossibility(0, 7);
		m.getTeamById(1).setResultsPossibility(9, 3);
		assertTrue(m.saveMedalRaceXml(MedalRace.getFileName("trip.med")));

		MedalRace back = new MedalRace();
		assertTrue(back.loadFromMedFile(MedalRace.getFileName("trip.med")));
		assertEquals("Cup Bay 49er 2016", back.getName() + " " + back.getPlace() + " " + back.getSailClass() + " " + back.getYear());
		back.sortTeamsMedal();
		Team gbr = back.getTeam(0), nzl = back.getTeam(1);
		assertEquals("GBR 2 9.0 Fletcher Bithell 1", gbr.getNatLetters() + " " + gbr.getSailNumber() + " "
				+ gbr.getPointsBeforeMedal() + " " + gbr.getHelmSurname() + " " + gbr.getCrewSurname() + " " + gbr.getMedalRaceFinish());
		assertEquals("NZL 7 3.5 Peter Burling Blair Tuke 2", nzl.getNatLetters() + " " + nzl.getSailNumber() + " "
				+ nzl.getPointsBeforeMedal() + " " + nzl.getHelmName() + " " + nzl.getHelmSurname() + " " + nzl.getCrewName()
				+ " " + nzl.getCrewSurname() + " " + nzl.getMedalRaceFinish());
		assertEquals(7, nzl.getResultsPossibility(0));
		assertEquals(3, nzl.getResultsPossibility(9));
		// Counts that were never set load back as 0.
		assertEquals(0, gbr.getResultsPossibility(0));
	}

	@Test
	public void brokenMedFiles() throws Exception {
		MedalRace m = race("NZL7\n3\nGBR2\n9\n");
		write("broken.med", "<MedalRace><MedalName>x</MedalName>");
		// Cut-off XML fails and leaves the race as it was: two teams, with NZL first.
		assertFalse(m.loadFromMedFile(MedalRace.getFileName("broken.med")));
		assertEquals(2, m.getFleetSize());
		assertEquals("NZL", m.getTeam(0).getNatLetters());

		race("NZL7\n3\n").saveMedalRaceXml(MedalRace.getFileName("trip.med"));
		String xml = new String(Files.readAllBytes(new File(MedalRace.getFileName("trip.med")).toPath()));
		write("noclass.med", xml.replaceAll("<Class>.*</Class>", ""));
		// A file lacking Class also fails, and the test expects ten teams afterwards, not the
		// earlier two.
		assertFalse(m.loadFromMedFile(MedalRace.getFileName("noclass.med")));
		assertEquals(10, m.getFleetSize());
	}

	@Test
	public void txtWithoutHeaderTakesNameFromFileAndYearFromDate() throws Exception {
		write("Winter Series.txt", "FIN3\n8\nEST1\n11\n");
		File f = new File(MedalRace.getFileName("Winter Series.txt"));
		Calendar date = Calendar.getInstance();
		date.set(2019, Calendar.MARCH, 3);
		assertTrue(f.setLastModified(date.getTimeInMillis()));
		MedalRace m = new MedalRace();
		assertTrue(m.loadFromTxtFile(f.getPath()));
		// With no header line, the name is the file name without .txt, the year comes from the
		// file's modified date, and the place is empty.
		assertEquals("Winter Series", m.getName());
		assertEquals(2019, m.getYear());
		assertEquals("", m.getPlace());
		assertEquals(2, m.getFleetSize());
	}
}
