/*
 * Tests the odds screen and the counting beneath it. startOdds saves a race as the board's kept
 * race, so launch loads it, and then opens the odds screen from the menu. The screen counts on its
 * own, so the tests idle the main looper until the table or odds.xls appears. Other tests call
 * Permutation8maker.weave7 and MedalRace.calcOdds directly to check that every order is counted
 * once and that ties go to the team with more points before.
 */
package com.rennevan.medalrace2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 6: the odds of every team over every medal-race order, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OddsTest {

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static OddsActivity startOdds(String race) throws Exception {
		RulesTest.race(race).saveMedalRaceXml(MedalRace.getFileName(".temp.med"));
		return LaunchTest.menu(Start.launch(), R.id.odds, OddsActivity.class);
	}

	static String cell(OddsActivity odds, int row, int column) {
		// Cells are looked up by id: row r, column c is 20000 + 20r + c, so row 1, column 2 is
		// 20022.
		return ((TextView) odds.findViewById(20000 + row * 20 + column)).getText().toString();
	}

	@Test
	public void oddsOfThreeTeams() throws Exception {
		// GBR 10, FRA 13, AUS 14. GBR wins whenever it finishes first or second. With GBR third,
		// FRA first and AUS second, FRA wins on 15; with AUS first and FRA second, AUS and GBR
		// tie on 16 and AUS, more points before, goes first.
		OddsActivity odds = startOdds("GBR1\n10\nFRA2\n13\nAUS3\n14\n");
		File xls = new File(MedalRace.getFileName("odds.xls"));
		// Each pass advances the looper by half a second of simulated time, for at most 100
		// passes, until the file exists and the header's last cell reads 100%.
		for (int i = 0; i < 100 && !(xls.exists() && cell(odds, 0, 3).equals("100%")); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertTrue(odds.findViewById(20000) instanceof VerticalTextView);
		// Columns: AUS, FRA, GBR, places; rows: header, places 1 to 3.
		assertEquals("AUS3 FRA2 GBR1 100%", cell(odds, 0, 0) + " " + cell(odds, 0, 1) + " " + cell(odds, 0, 2) + " " + cell(odds, 0, 3));
		// These are percentages of the six orders, rounded: GBR first in 4 of 6 gives 67, and FRA
		// and AUS first in 1 each gives 17.
		String[] table = { "17 17 67 1.", "33 33 33 2.", "50 50 0 3." };
		for (int i = 1; i <= 3; i++) {
			assertEquals(table[i - 1], cell(odds, i, 0) + " " + cell(odds, i, 1) + " " + cell(odds, i, 2) + " " + cell(odds, i, 3));
		}
		// The sheet holds the unrounded figures, tab separated with CRLF line ends, with the teams
		// in the race's order.
		assertEquals("Team\t1\t2\t3\t\r\n"
				+ "GBR1\t66.666664\t33.333332\t0.0\t\r\n"
				+ "FRA2\t16.666666\t33.333332\t50.0\t\r\n"
				+ "AUS3\t16.666666\t33.333332\t50.0\t\r\n", new String(Files.readAllBytes(xls.toPath())));
	}

	@Test
	public void elevenTeamFileCountsItsFirstTen() throws Exception {
		RulesTest.race(RulesTest.TEN).saveMedalRaceXml(MedalRace.getFileName(".temp.med"));
		File temp = new File(MedalRace.getFileName(".temp.med"));
		String xml = new String(Files.readAllBytes(temp.toPath()));
		// The last team element, copied with SWE renamed POL, makes an eleven-team file.
		String last = xml.substring(xml.lastIndexOf("<Team>"), xml.lastIndexOf("</Team>") + 7);
		RaceFilesTest.write(".temp.med", xml.replace("</Teams>", last.replace("SWE", "POL") + "</Teams>"));
		OddsActivity odds = LaunchTest.menu(Start.launch(), R.id.odds, OddsActivity.class);
		File xls = new File(MedalRace.getFileName("odds.xls"));
		for (int i = 0; i < 100 && !xls.exists(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		String[] lines = new String(Files.readAllBytes(xls.toPath())).split("\r\n");
		// There is a header and ten team lines: the eleventh team is left out and SWE is last.
		assertEquals(11, lines.length);
		assertTrue(lines[10].startsWith("SWE10\t"));
	}

	@Test
	public void backStopsTenTeamCount() throws Exception {
		OddsActivity odds = startOdds(RulesTest.TEN);
		LaunchTest.pressBack(odds);
		assertTrue(odds.isFinishing());
		// Back sets stopOddThread, and the count is expected to see it and clear it within about
		// two seconds.
		for (int i = 0; i < 200 && MedalRace.stopOddThread; i++) Thread.sleep(10);
		assertFalse("the count saw the flag and cleared it", MedalRace.stopOddThread);
		Thread.sleep(200);
		// A stopped count writes no sheet.
		assertFalse(new File(MedalRace.getFileName("odds.xls")).exists());
	}

	@Test
	public void permutationTablesHoldEveryOrderOnce() {
		Permutation8maker.weave7();
		long[][] tables = { Permutation8maker.perm3, Permutation8maker.perm4, Permutation8maker.perm5,
				Permutation8maker.perm6, Permutation8maker.perm7, Permutation8maker.perm8hex };
		int factorial = 2;
		for (int n = 3; n <= 8; n++) {
			// Starting at 2! means the first pass gives 3! = 6.
			factorial *= n;
			long[] table = tables[n - 3];
			assertEquals(factorial, table.length);
			Set<Long> seen = new HashSet<Long>();
			for (long order : table) {
				int nibbles = 0;
				// Each nibble sets the bit of its value. n nibbles that together set all of bits 0
				// to n - 1 mean each team appears exactly once, and nothing may sit above the n-th
				// nibble.
				for (int k = 0; k < n; k++) nibbles |= 1 << ((order >>> (4 * k)) & 0xf);
				assertEquals((1 << n) - 1, nibbles);
				assertEquals(0, order >>> (4 * n));
				seen.add(order);
			}
			assertEquals(factorial, seen.size());
		}
	}

	@Test
	public void everyFleetSizeCountsEachOrderOnce() {
		Permutation8maker.weave7();
		String[] lines = RulesTest.TEN.split("\n");
		for (int n = 1; n <= 10; n++) {
			// Each team takes two lines, so the first 2n lines make a race of the first n teams.
			MedalRace m = RulesTest.race(String.join("\n", java.util.Arrays.copyOf(lines, 2 * n)));
			assertTrue(m.calcOdds());
			int total = m.getTotalPermutations();
			assertEquals(total, m.getCounter());
			for (int k = 0; k < n; k++) {
				long team = 0, place = 0;
				for (int j = 0; j < n; j++) {
					team += m.getTeam(k).getResultsPossibility(j);
					place += m.getTeam(j).getResultsPossibility(k);
				}
				// Each team's counts over all places, and each place's counts over all teams, add
				// up to the number of orders.
				assertEquals(total, team);
				assertEquals(total, place);
			}
		}
	}

	@Test
	public void leaderAndTies() {
		Permutation8maker.weave7();
		// FRA at best scores 14.5 + 2 = 16.5 and GBR at worst 10 + 6 = 16, so GBR wins every
		// order.
		MedalRace m = RulesTest.race("GBR1\n10\nFRA2\n14.5\nAUS3\n20\n");
		assertTrue(m.calcOdds());
		assertEquals(6, m.getTeam(0).getResultsPossibility(0)); // GBR first in all six orders
		// GBR 10 and FRA 12 tie on 14 when FRA beats GBR by one place: FRA, more points before, goes first.
		m = RulesTest.race("GBR1\n10\nFRA2\n12\n");
		assertTrue(m.calcOdds());
		assertEquals(1, m.getTeam(0).getResultsPossibility(0));
		assertEquals(1, m.getTeam(1).getResultsPossibility(0));
	}

	@Test
	public void roundStrings() {
		// A comma is the decimal mark: 66.6 gives 67, 3.14159 gives 3,1 and 0.5 gives 0,50.
		String[] expected = { "0", "100", "67", "3,1", "0,50", "0,05", "0,005", "0,0005", "0,00005",
				"0,000005", "0,0000005" };
		double[] values = { 0, 100, 66.6, 3.14159, 0.5, 0.05, 0.005, 0.0005, 0.00005, 0.000005, 0.0000005 };
		for (int i = 0; i < values.length; i++) {
			assertEquals(expected[i], OddsActivity.getRoundString(values[i]));
		}
	}
}
