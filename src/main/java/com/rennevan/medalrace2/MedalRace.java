/*
 * Holds one medal race: event details plus a list of teams, each with the points it carries into
 * the medal race and a medal race finish position. Races come in from a line-based text format or
 * an XML document, and go out to both formats and to a tab-separated odds table. The loaders
 * rebuild the list through getFreeId and addTeam, so finishes are handed out in input order.
 * Edits, whether from dragging the flag views or from the move methods, renumber finishes and then
 * call recalculateResults, which re-sorts the list and refreshes the views once showTeams has run.
 * calcOdds runs through medal race finishing orders and counts, per team, how often each final
 * rank comes up.
 */
package com.rennevan.medalrace2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

/**
 * Medal finishes are kept as distinct values from 1 to the fleet size: addTeam takes the lowest
 * free one, the move methods swap two, and removeTeamById closes the gap. List positions are not
 * stable, because every sort method and recalculateResults reorders teams, so the methods here
 * find a team by id instead of keeping an index.
 */
public class MedalRace {

	private static final String TAG = "MedalRace"; // for log-cat

	/**
	 * Static guard that calcOdds sets for the length of a run; a second call made while it is set
	 * returns false at once.
	 */
	public static boolean calculatingOdds = false;

	/**
	 * Top margin of the slot where the dragged flag will land. It starts at the flag's own margin
	 * on press and moves to the margin of each flag the finger passes.
	 */
	private int dropPlace;
	private long timeWhenPressed;
	/**
	 * Finger position, in top-margin coordinates, at the previous move event; -1 after a release
	 * means there is no previous point yet.
	 */
	private int lastMovePoint;
	private boolean teamWasDragged;
	/**
	 * Only while this is true do recalculateResults and the drag listener refresh flag views; the
	 * loaders clear it because the new teams have no views yet.
	 */
	private boolean viewsInitialized = false;
	/**
	 * Polled by the ten-team enumeration; when found set, permuteResults clears it and returns
	 * false so calcOdds abandons the run.
	 */
	public static boolean stopOddThread = false;

	// types of the data
	private String name = "", place = "";
	private int year = 2015, month = 10, day = 25;
	private String sailClass = "";

	public List<Team> teams = new ArrayList<Team>(); // race results

	private int counter = 0; // for permutation use
	/**
	 * Indexed [team][rank]: the team index follows the before-medal order set in calcOdds, and
	 * rank 0 is the winner; the 10 by 10 size bounds the fleet the odds can handle.
	 */
	private int[][] resultPosibility = new int[10][10];
	/**
	 * Fleet size cached by permuteResults; addDataLong uses it to find each team's 4-bit slot in a
	 * packed order.
	 */
	private int teamsSize;

	/**
	 * Medal race points on the same ×100 scale as comparePoints: finishing slot i earns (i + 1) *
	 * 200, i.e. doubled points 2 to 20.
	 */
	int[] doublePointsTable = new int[] { 200, 400, 600, 800, 1000,
			1200, 1400, 1600, 1800, 2000 };
	/**
	 * Scratch keys that addDataLong packs per team and sorts; the low 4 bits hold the team index.
	 */
	int[] pointsTable = new int[10];
	/**
	 * Carried points ×100 plus a small before-medal order bonus, filled by calcOdds.
	 */
	int[] comparePoints = new int[10];
	/**
	 * Per-team tie value n - i from the before-medal order, packed above the team index in each
	 * sort key.
	 */
	int[] tiePriority = new int[10];

	// ----------------------------------------------------------
	// -----------------xml consts--------------------------------
	// ----------------------------------------------------------
	private static final String CHANCES = "Chances";
	/**
	 * First line marking the extended text format, which has a four-line header and four lines per
	 * team.
	 */
	private static final String LONGTXTFILE = "longtxtfile";
	private final String NATLETTERS = "NatLet";
	private final String HELMSUR = "HelmSur";
	private final String HELMNAME = "HelmName";
	private final String CREWSUR = "CrewSur";
	private final String CREWNAME = "CrewName";
	private final String SAILNO = "SailNo";
	private final String POINTS = "Points";
	private final String MEDFINISH = "MedFinish";
	private final String TEAM = "Team";
	private final String TEAMS = "Teams";
	private final String YEAR = "Year";
	private final String CLASS = "Class";
	/**
	 * Same text as PLACE, so the per-team chances elements are named Place1 to Place10, which are
	 * different tag names from the header's Place.
	 */
	private static final String POSITION = "Place";
	private final String PLACE = "Place";
	private final String MEDALNAME = "MedalName";
	private final String MONTH = "Month";
	private final String DAY = "Day";
	private final String MEDALRACE = "MedalRace";
	/**
	 * Request code for the team edit screen started from the drag listener.
	 */
	protected static final int TEAM_EDIT_ACTIVITY = 1;

	// external entities in parsed XML are never resolved
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	// ----------------------------------------------------------
	// ----------------------------------------------------------
	// ----------------------------------------------------------

	public boolean loadFromTxtString(String str) {

		// Uses the platform default charset to turn the text back into bytes for the reader.
		InputStream inputStream = new ByteArrayInputStream(str.getBytes());
		BufferedReader myReader = new BufferedReader(new InputStreamReader(
				inputStream));

		return loadFromBufferedReader(myReader);

	}

	/**
	 * Text files carry no medal finishes, so after loading each team's finish follows its line
	 * order.
	 */
	public boolean loadFromTxtFile(String filename) {

		if (!isSdCardReady())
			return false;

		File sourceFile = new File(filename);
		String tempStr = sourceFile.getName();
		// Drops the last four characters, e.g. "worlds.txt" becomes "worlds"; an extended header
		// read later overwrites this name.
		setName(tempStr.substring(0, tempStr.length() - 4));
		setPlace("");
		setSailClass("");
		Calendar cal = Calendar.getInstance();
		// Plain files have no year, so the file's last-modified time supplies it.
		cal.setTimeInMillis(sourceFile.lastModified());
		setYear(cal.get(Calendar.YEAR));

		BufferedReader myReader;

		try {
			myReader = new BufferedReader(new FileReader(filename));
			return loadFromBufferedReader(myReader);

		} catch (IOException e) {
			Log.e(TAG, "Error Reading File", e);
		}
		return false;
	}

	/**
	 * Reads up to ten teams from the text format: an optional extended header, then per team a
	 * line with the nation letters and sail number run together, a points line, and in the
	 * extended form a helm surname line and a crew surname line. It returns false on any exception
	 * and true once the reader has closed cleanly.
	 */
	public boolean loadFromBufferedReader(BufferedReader myReader) {

		teams.clear();

		viewsInitialized = false;

		try {

			String aDataRow = "";
			int teamCounter = 0;
			boolean firstLine = true;
			boolean extendedFile = false;

			int id;

			// Stops at end of input or at the tenth team, whichever comes first.
			while (teamCounter < 10 && ((aDataRow = myReader.readLine()) != null)) {

				// firstLine is needed for extendedFile feature
				if (firstLine) {

					firstLine = false;

					// The marker is matched ignoring case, and only on the very first line.
					if (aDataRow.equalsIgnoreCase(LONGTXTFILE)) {

						// the new long file form. has header
						extendedFile = true;

						aDataRow = myReader.readLine();
						setName(aDataRow);

						aDataRow = myReader.readLine();
						setPlace(aDataRow);

						aDataRow = myReader.readLine();
						setSailClass(aDataRow);

						aDataRow = myReader.readLine();
						try {
							setYear(Integer.parseInt(aDataRow));
						} catch (NumberFormatException e) {
							// An unreadable year falls back to 2012 rather than failing the load.
							setYear(2012);
						}

						// The header has used up the line that held the first team's letters, so
						// one more line is read here.
						aDataRow = myReader.readLine();
					}

				}

				// Padding to four characters keeps both substrings below in range, e.g. "NZ"
				// becomes "NZ  ", giving letters "NZ " and an empty sail number.
				String natLet = aDataRow;
				while (natLet.length()<4) natLet+=" ";

				aDataRow = myReader.readLine();
				float points;

				try {
					points = Float.parseFloat(aDataRow);

				} catch (NumberFormatException e) {
					points = 0;
					Log.e(TAG, "Error reading points.", e);
				}

				String hSurname = "";
				String cSurname = "";

				if (extendedFile) {
					// reading the extra fields from agreed order
					aDataRow = myReader.readLine();
					hSurname = aDataRow;

					aDataRow = myReader.readLine();
					cSurname = aDataRow;
				}

				// Each team gets the lowest unused id, and addTeam gives it the lowest unused
				// finish, so finishes come out 1, 2, 3 in file order.
				id = getFreeId();

				addTeam(LiveViewActivity.context, id);

				// The first three characters are the nation letters and the rest is the sail
				// number, e.g. "AUS12" gives "AUS" and "12".
				getTeamById(id).setNatLetters(natLet.substring(0, 3));
				getTeamById(id).setSailNumber(natLet.substring(3));
				getTeamById(id).setPointsBeforeMedal(points);
				getTeamById(id).setHelmSurname(hSurname);
				getTeamById(id).setCrewSurname(cSurname);

				teamCounter++;
			}
			// Points are set after each team is added, so the ranks are worked out once all are in.
			recalculateResults();
		} catch (Exception e) {

			// On failure the reader is closed and false returned; teams read before the bad line
			// stay in the list.
			try {
				myReader.close();
			} catch (Exception e1) {
				Log.e(TAG, "Error Reading From BufferedReader!", e1);

				return false;
			}

			Log.e(TAG, "Error Reading From BufferedReader!", e);

			return false;
		}

		try {
			myReader.close();
		} catch (Exception e) {
			Log.e(TAG, "Error Reading From BufferedReader!", e);

			return false;

		}

		return true;

	}

	// ----------------------------------------------------------
	// ------------------team methods----------------------------
	// ----------------------------------------------------------

	public void removeTeamById(int id) {

		// Before the team is removed, every team that finished behind it moves up one, e.g.
		// finishes 1 to 5 with 3 removed leave 4 and 5 as 3 and 4.
		for (int i = 0; i < getFleetSize(); i++) {
			if (teams.get(i).getId()==id) {
				
				for (int j=0; j<getFleetSize(); j++) {
					
					if (teams.get(j).getMedalRaceFinish()>teams.get(i).getMedalRaceFinish())
						teams.get(j).setMedalRaceFinish(teams.get(j).getMedalRaceFinish()-1);

				}
				
				removeTeam(i);
			}
		}
		
		// Ranks are recomputed once more after all removals.
		recalculateResults();
		
	}
	
	/**
	 * adds team to current race
	 * 
	 * @param t
	 */
	public void addTeam(Team t) {

		// Scans finish values from 1 upward and gives the new team the first one no team holds,
		// e.g. finishes {1, 2, 4} give the new team 3.
		boolean found = false;
		int counter = 1;
		int i = 0;

		while (!found) {

			for (i = 0; i < getFleetSize(); i++) {

				if (teams.get(i).getMedalRaceFinish() == counter)
					break; // sets finish sequentially

			}

			if (i == getFleetSize()) {

				found = true;

				t.setMedalRaceFinish(counter);
				teams.add(t);

				recalculateResults();

			}

			counter++;

		}
	}

	/**
	 * Creates a team with the given id and context and places it through addTeam, so it gets the
	 * lowest free finish.
	 */
	public void addTeam(Context context, int id) {
		Team team = new Team(context, id);
		addTeam(team);

		recalculateResults();

	}

	/**
	 * Creates a flag view for every team and wires it to the drag listener; setting
	 * viewsInitialized afterwards makes every later recalculation refresh these views.
	 */
	public void showTeams() {
		for (int i = 0; i < teams.size(); i++) {
			teams.get(i).initiateFlagView();
			teams.get(i).getFlagTeamView()
					.setOnTouchListener(dragt);
		}

		viewsInitialized = true;
		updateViews();
	}

	/**
	 * Removes the flag views and clears the flag, so recalculations stop touching views.
	 */
	public void hideTeams() {
		for (int i = 0; i < teams.size(); i++)
			teams.get(i).removeFlagView();

		viewsInitialized = false;

	}

	public void removeTeam(int aTeamIndex) {
		teams.remove(aTeamIndex);
		recalculateResults();
	}

	public Team getTeam(int teamIndex) {

		return teams.get(teamIndex);
	}

	/**
	 * These three sorts reorder teams in place, so any index held from before is stale afterwards.
	 */
	public void sortTeamsBefore() {

		Collections.sort(teams, new BeforeMedalComparator());

	}

	public void sortTeamsAfter() {
		Collections.sort(teams);
	}

	public void sortTeamsMedal() {

		Collections.sort(teams, new MedalRaceComparator());

	}

	/**
	 * Create a random race for test purposes
	 * 
	 * @param maxBoats
	 */
	public void createRandomRace(int maxBoats, double maxPoints) {

		// Replaces the race with maxBoats random teams: random nation letters from
		// WorldFlags.country, sail numbers from 0 to 9999, and whole-number points from 0 to
		// maxPoints; addTeam gives them finishes in creation order.
		Team team;
		String aNatLetter;

		teams.clear();

		for (int i = 0; i < maxBoats; i++) {
			aNatLetter = WorldFlags.country[(int) (Math.random() * WorldFlags.country.length)];
			team = new Team(LiveViewActivity.context, getFreeId());

			team.setNatLetters(aNatLetter);
			team.setSailNumber("" + Math.round(Math.random() * 9999));
			team.setPointsBeforeMedal(Math.round(Math.random() * maxPoints));

			addTeam(team);

		}

		recalculateResults();
	}

	public int getFleetSize() {
		return teams.size();
	}

	/**
	 * Swaps the team with the one finishing just ahead; an unknown id or a team already first
	 * leaves everything unchanged.
	 */
	public void moveTeamUp(int teamId) {

		int boatIndex;

		for (boatIndex = 0; boatIndex < getFleetSize(); boatIndex++)
			if (teams.get(boatIndex).getId() == teamId)
				break;

		if ((boatIndex == getFleetSize())
				|| (teams.get(boatIndex).getMedalRaceFinish() == 1))
			return;

		// After the team's finish changes, the one other team now sharing that finish is shifted
		// the other way, so the finishes stay distinct.
		teams.get(boatIndex).moveMedalFinishUp();

		for (int i = 0; i < getFleetSize(); i++) {
			if ((i != boatIndex)
					&& (teams.get(i).getMedalRaceFinish() == teams
							.get(boatIndex).getMedalRaceFinish()))
				teams.get(i).moveMedalFinishDown();
		}

		recalculateResults();
	}

	/**
	 * Mirror of moveTeamUp; a team already last, at the fleet size, stays put.
	 */
	public void moveTeamDown(int teamId) {

		int boatIndex;

		for (boatIndex = 0; boatIndex < getFleetSize(); boatIndex++)
			if (teams.get(boatIndex).getId() == teamId)
				break;

		if ((boatIndex == getFleetSize())
				|| (teams.get(boatIndex).getMedalRaceFinish() == getFleetSize()))
			return;

		teams.get(boatIndex).moveMedalFinishDown();

		for (int i = 0; i < getFleetSize(); i++) {
			if ((i != boatIndex)
					&& (teams.get(i).getMedalRaceFinish() == teams
							.get(boatIndex).getMedalRaceFinish()))
				teams.get(i).moveMedalFinishUp();
		}

		recalculateResults();
	}

	/**
	 * Moves a team to finish res by repeated one-place swaps, so every team in between shifts one
	 * place, e.g. 2 to 5 makes three moveTeamDown calls and the teams at 3, 4 and 5 end at 2, 3
	 * and 4. An unknown id or a res outside 1 to the fleet size does nothing.
	 */
	public void setMedalResult(int teamId, int res) {

		if ((getTeamById(teamId) == null) || (res > getFleetSize()) || (res < 1))
			return;

		int currRes = getTeamById(teamId).getMedalRaceFinish();

		if (currRes != res) {

			if (currRes < res) {

				// moveTeamDown looks the team up by id each time, so the re-sort after every step
				// does not upset the loop.
				for (int j = res - currRes; j > 0; j--)
					moveTeamDown(teamId);

			}

			if (currRes > res) {

				for (int j = currRes - res; j > 0; j--)
					moveTeamUp(teamId);

			}
		}
	}

	/**
	 * Linear search by id; returns null when no team has it.
	 */
	public Team getTeamById(int id) {
		for (int i = 0; i < getFleetSize(); i++) {
			if (teams.get(i).getId() == id) {
				return teams.get(i);
			}
		}
		return null;
	}

	/**
	 * Ranks come from the Team natural ordering: after the sort, list position plus one becomes
	 * each team's rank after the medal race.
	 */
	public void recalculateResults() {

		Collections.sort(teams);

		for (int j = 0; j < getFleetSize(); j++) {

			teams.get(j).setRankAfterMedal(j + 1);

		}

		if (viewsInitialized) {

			updateViews();

		}

	}

	// ----------------------------------------------------------
	// ----------------IO methods--------------------------------
	// ----------------------------------------------------------

	public static String getFileName(String filename) {
		// Builds a path inside a "Medalrace" folder on external storage and creates that folder if
		// it is missing; the file itself is not created.
		File sdcarddir = Environment.getExternalStorageDirectory();
		String sdcard = sdcarddir.toString();
		sdcard += "/Medalrace";
		File mydir = new File(sdcard);
		mydir.mkdirs();

		sdcard += "/" + filename;
		return sdcard;
	}

	/**
	 * Writes the extended text format that loadFromBufferedReader reads back. Teams are written in
	 * MedalRaceComparator order, and on reload finishes are reassigned in that line order. The
	 * loader splits letters from sail number after the third character, so only three-letter
	 * nation codes come back as written.
	 */
	boolean saveTxtFile(String filename) {

		if (!isSdCardReady())
			return false;

		int i;
		try {

			// Sorting here also leaves teams in this order for the caller afterwards.
			sortTeamsMedal();

			FileWriter myWriter = new FileWriter(filename, false); 

			myWriter.write(LONGTXTFILE);
			myWriter.write("\r\n");
			myWriter.write(getName());
			myWriter.write("\r\n");
			myWriter.write(getPlace());
			myWriter.write("\r\n");
			myWriter.write(getSailClass());
			myWriter.write("\r\n");
			myWriter.write(Integer.toString(getYear()));
			myWriter.write("\r\n");

			for (i = 0; i < getFleetSize(); i++) {

				myWriter.write(teams.get(i).getNatLetters());
				myWriter.write(teams.get(i).getSailNumber());
				myWriter.write("\r\n");
				myWriter.write(Float.toString(teams.get(i)
						.getPointsBeforeMedal()));
				myWriter.write("\r\n");
				myWriter.write(teams.get(i).getHelmSurname());
				myWriter.write("\r\n");
				myWriter.write(teams.get(i).getCrewSurname());
				myWriter.write("\r\n");

			}

			myWriter.close();
		} catch (IOException e) {

			e.printStackTrace();
			return false;
		}

		return true;
	}

	// -------------------------------------------------------
	// -------------- Team flag drag stuff-------------------
	// -------------------------------------------------------

	private int rawOffset;

	/**
	 * Returns the smallest positive id no team uses, e.g. ids {1, 2, 4} give 3.
	 */
	private int getFreeId() {
		boolean found = false;
		int counter = 1;

		while (!found) {
			int i;
			for (i = 0; i < getFleetSize(); i++) {
				if (teams.get(i).getId() == counter)
					break;
			}
			if (i == getFleetSize()) {
				return counter;
			}
			counter++;
		}
		return 0;
	}

	// touch listener for dragging the team flags
	View.OnTouchListener dragt = new View.OnTouchListener() {

		// Drives drag-to-reorder on the flag views: press records the start, each move slides the
		// passed flags one slot and sets the medal result from the slot reached, and release lands
		// the flag; a short press with no drag opens the team editor instead.
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v
					.getLayoutParams();

			int action = event.getAction();
			// The team id is recovered below as this view id modulo 20000.
			int id = v.getId();

			switch (action) {

			// Release: the flag is placed at dropPlace, the result is set for that slot, and the
			// gesture state is reset.
			case MotionEvent.ACTION_UP:

				v.setBackgroundColor(Color.TRANSPARENT);
				// subtract yOffset
				// round off value for swap
				params.topMargin = (int) event.getRawY() - rawOffset;
				if (params.topMargin % LiveViewActivity.flagViewHeight > LiveViewActivity.flagViewHeight / 2) {
					params.topMargin += LiveViewActivity.flagViewHeight
							- params.topMargin % LiveViewActivity.flagViewHeight;
				} else {
					params.topMargin -= params.topMargin % LiveViewActivity.flagViewHeight;
				}
				// Whatever value the margin arithmetic above produced, the flag lands at the slot
				// recorded during the drag.
				params.topMargin = dropPlace;
				v.setLayoutParams(params);
				// Slot to finish, e.g. with flags 100 px tall a dropPlace of 300 gives finish 4.
				MedalRace.this.setMedalResult(id % 20000, (dropPlace / LiveViewActivity.flagViewHeight) + 1);
				if (viewsInitialized)
					MedalRace.this.updateViews();
				// Marks that there is no previous point, so the first move of the next gesture
				// only records its position.
				lastMovePoint = -1;
				
				// if click on flag did not drag to new position = click
				if (!teamWasDragged
						&& (System.currentTimeMillis() - timeWhenPressed) < 500) {

					// A press held under 500 ms with no flag passed counts as a tap and opens
					// TeamEditActivity with the team's fields and its comparison text from
					// getTeamStats.
					Intent intent = new Intent(LiveViewActivity.context,
							TeamEditActivity.class);

					Team team = MedalRace.this.getTeamById(id % 20000);

					intent.putExtra("NATLETTERS", team.getNatLetters());
					intent.putExtra("TEAMID", (id % 20000));
					intent.putExtra("SAILNUMBER", team.getSailNumber());
					intent.putExtra("HELMSURNAME", team.getHelmSurname());
					intent.putExtra("CREWSURNAME", team.getCrewSurname());
					intent.putExtra("POINTSBEFORE",
							team.getPointsBeforeMedal());
					intent.putExtra("TEAMSTATS",
							MedalRace.this.getTeamStats(team));

					LiveViewActivity.application.startActivityForResult(intent,
							TEAM_EDIT_ACTIVITY);
				}

				break;

			// Press: records the time and the flag's current slot, and computes the offset so that
			// raw y minus rawOffset puts the flag's centre under the finger across the action bar
			// and status bar.
			case MotionEvent.ACTION_DOWN:

				timeWhenPressed = System.currentTimeMillis();
				teamWasDragged = false;
				dropPlace = params.topMargin;
				// calculate offsets from metrics
				rawOffset = LiveViewActivity.actionBarHeight
						+ LiveViewActivity
								.getStatusBarOffset(LiveViewActivity.activityInstance)
						+ LiveViewActivity.flagViewHeight / 2;

				v.setBackgroundColor(Team.draggedColor);
				v.setLayoutParams(params);

				break;

			// Move: flags the finger has passed slide one slot toward where the dragged flag came
			// from, and dropPlace follows the farthest one passed.
			case MotionEvent.ACTION_MOVE:

				// Dragging down: each other flag at or below the dragged flag whose top the finger
				// has passed moves up one flag height.
				if (lastMovePoint >= 0 && (int) event.getRawY() - rawOffset > lastMovePoint) { // if dragged down

					for (int i = 1; (i < getFleetSize() + 1); i++) {

						if (teams.get(i - 1).getId() == (id % 20000)) {
							continue;
						}

						FrameLayout.LayoutParams otherParams = (FrameLayout.LayoutParams) teams
								.get(i - 1).getFlagTeamView().getLayoutParams();

						if ((otherParams.topMargin >= params.topMargin)
								&& (int) event.getRawY() - rawOffset > otherParams.topMargin) {

							// dropPlace only ever moves further down during a downward pass, so it
							// ends at the lowest passed slot.
							if (dropPlace < otherParams.topMargin) {
								dropPlace = otherParams.topMargin;
							}

							otherParams.topMargin = otherParams.topMargin
									- LiveViewActivity.flagViewHeight;

							teams.get(i - 1).getFlagTeamView()
									.setLayoutParams(otherParams);

							teamWasDragged = true;

						}
					}
				}

				if ((lastMovePoint >= 0)
						&& (((int) event.getRawY() - rawOffset) < lastMovePoint)) {

					for (int i = 1; (i < getFleetSize() + 1); i++) {

						if (teams.get(i - 1).getId() == (id % 20000)) {
							continue;
						}

						FrameLayout.LayoutParams otherParams = (FrameLayout.LayoutParams) teams
								.get(i - 1).getFlagTeamView().getLayoutParams();

						// Dragging up: each flag above the dragged flag whose top the finger has
						// reached moves down one flag height, and dropPlace follows the highest
						// one passed.
						if ((otherParams.topMargin < params.topMargin)
								&& ((int) event.getRawY() - rawOffset <= otherParams.topMargin)) {

							if (dropPlace > otherParams.topMargin) {
								dropPlace = otherParams.topMargin;
							}

							otherParams.topMargin = otherParams.topMargin
									+ LiveViewActivity.flagViewHeight;

							teams.get(i - 1).getFlagTeamView()
									.setLayoutParams(otherParams);

							teamWasDragged = true;

						}
					}
				}
				
				// The medal result is updated live, using the same slot-to-finish conversion as on
				// release.
				MedalRace.this.setMedalResult(id % 20000, (dropPlace / LiveViewActivity.flagViewHeight) + 1);
			
				if (viewsInitialized)
					MedalRace.this.updateViews();

				// The dragged flag then follows the finger freely, without snapping to a slot.
				params.topMargin = (int) event.getRawY() - rawOffset;
				v.setLayoutParams(params);
					
				lastMovePoint = (int) event.getRawY() - rawOffset;

				break;
			}

			// Every event is consumed, so the view gets no click handling of its own.
			return true;

		}
	};

	/**
	 * Asks each team to redraw its flag view from its current state.
	 */
	public void updateViews() {

		// resets all the views
		for (int j = 0; j < getFleetSize(); j++) {

			teams.get(j).updateFlagView();

		}
	}

	// ----------------------------------------------------------
	// ----------New save & load functions-----------------------
	// ----------------------------------------------------------

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getSailClass() {
		return sailClass;
	}

	public void setSailClass(String sailClass) {
		this.sailClass = sailClass;
	}

	/**
	 * Serialises the whole race to a string and then writes that string to the file. The file is
	 * opened and truncated before serialising, so a failure part way leaves it empty. Header:
	 * name, place, class, year, month, day; then per team: letters, sail number, points, medal
	 * finish, names, and Place1 to Place10 chances.
	 */
	public boolean saveMedalRaceXml(String filename) {

		StringWriter stringWriter = new StringWriter();

		XmlSerializer xmlSerializer = Xml.newSerializer();

		Log.d(TAG, "Saving File: " + filename);

		if (!isSdCardReady())
			return false;

		// Teams are written in MedalRaceComparator order, and the list keeps that order
		// afterwards.
		sortTeamsMedal();
		FileWriter myWriter;

		try {
			myWriter = new FileWriter(filename, false);

		} catch (IOException e1) {
			e1.printStackTrace();
			return false;

		}

		try {
			xmlSerializer.setOutput(stringWriter);

			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", MEDALRACE);
			xmlSerializer.text("\n");

			xmlSerializer.startTag("", MEDALNAME);
			xmlSerializer.text(getName());
			xmlSerializer.endTag("", MEDALNAME);
			xmlSerializer.text("\n");

			xmlSerializer.startTag("", PLACE);
			xmlSerializer.text(getPlace());
			xmlSerializer.endTag("", PLACE);
			xmlSerializer.text("\n");

			xmlSerializer.startTag("", CLASS);
			xmlSerializer.text(getSailClass());
			xmlSerializer.endTag("", CLASS);
			xmlSerializer.text("\n");

			xmlSerializer.startTag("", YEAR);
			xmlSerializer.text(Integer.toString(getYear()));
			xmlSerializer.endTag("", YEAR);
			xmlSerializer.text("\n");

			xmlSerializer.startTag("", MONTH);
			xmlSerializer.text(Integer.toString(getMonth()));
			xmlSerializer.endTag("", MONTH);
			xmlSerializer.text("\n");

			xmlSerializer.startTag("", DAY);
			xmlSerializer.text(Integer.toString(getDay()));
			xmlSerializer.endTag("", DAY);
			xmlSerializer.text("\n");

			xmlSerializer.startTag("", TEAMS);
			xmlSerializer.text("\n");

			for (int i = 0; i < getFleetSize(); i++) {

				xmlSerializer.startTag("", TEAM);
				xmlSerializer.text("\n");

				xmlSerializer.startTag("", NATLETTERS);
				xmlSerializer.text(teams.get(i).getNatLetters());
				xmlSerializer.endTag("", NATLETTERS);
				xmlSerializer.text("\n");

				xmlSerializer.startTag("", SAILNO);
				xmlSerializer.text(teams.get(i).getSailNumber());
				xmlSerializer.endTag("", SAILNO);
				xmlSerializer.text("\n");

				xmlSerializer.startTag("", POINTS);
				xmlSerializer.text(Float.toString(teams.get(i)
						.getPointsBeforeMedal()));
				xmlSerializer.endTag("", POINTS);
				xmlSerializer.text("\n");

				xmlSerializer.startTag("", MEDFINISH);
				xmlSerializer.text(Integer.toString(teams.get(i)
						.getMedalRaceFinish()));
				xmlSerializer.endTag("", MEDFINISH);
				xmlSerializer.text("\n");

				xmlSerializer.startTag("", HELMSUR);
				xmlSerializer.text(teams.get(i).getHelmSurname());
				xmlSerializer.endTag("", HELMSUR);
				xmlSerializer.text("\n");

				xmlSerializer.startTag("", HELMNAME);
				xmlSerializer.text(teams.get(i).getHelmName());
				xmlSerializer.endTag("", HELMNAME);
				xmlSerializer.text("\n");

				xmlSerializer.startTag("", CREWSUR);
				xmlSerializer.text(teams.get(i).getCrewSurname());
				xmlSerializer.endTag("", CREWSUR);
				xmlSerializer.text("\n");

				xmlSerializer.startTag("", CREWNAME);
				xmlSerializer.text(teams.get(i).getCrewName());
				xmlSerializer.endTag("", CREWNAME);
				xmlSerializer.text("\n");

				xmlSerializer.startTag("", CHANCES);

				// Always ten chance entries per team, whatever the fleet size.
				for (int j = 0; j < 10; j++) {
					xmlSerializer.startTag("", POSITION
							+ Integer.toString(j + 1));
					xmlSerializer.text(Long.toString(teams.get(i)
							.getResultsPossibility(j)));
					xmlSerializer
							.endTag("", POSITION + Integer.toString(j + 1));
				}

				xmlSerializer.endTag("", CHANCES);
				xmlSerializer.endTag("", TEAM);
				xmlSerializer.text("\n");

			}
			xmlSerializer.endTag("", TEAMS);

			xmlSerializer.endTag("", MEDALRACE);
			xmlSerializer.endDocument();
			myWriter.write(stringWriter.toString());

			myWriter.close();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	// ----------------------------------------------------------
	// ----------------end new save & load functions-------------
	// ----------------------------------------------------------
	public boolean loadFromMedFile(String filename) {

		// Returns false without touching the teams when storage is not mounted or the file cannot
		// be parsed; otherwise parseXmlDocument decides.
		boolean success = false;

		if (!isSdCardReady())
			return success;

		Document doc;

		try {

			// Create DocumentBuilderFactory instance
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// Create DocumentBuilder
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			docBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);

			// Parse and build the document
			File file = new File(filename);
			doc = docBuilder.parse(file);

		} catch (Exception e) {
			return success;
		}
		// Start building data table

		success = parseXmlDocument(doc);

		return success;

	}

	// ----------------------------------------------------------
	// ----------Loads XML from String---------------------------
	// ----------------------------------------------------------

	public boolean loadFromStringXml(String xmlString) {

		// The list is cleared before parsing, so a string that fails to parse leaves an empty
		// race.
		teams.clear();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		boolean success = false;

		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setEntityResolver(NO_EXTERNAL_ENTITIES);

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlString));

			// Any parse failure is swallowed and reported only as false.
			Document doc = db.parse(is);

			success = parseXmlDocument(doc);

		} catch (Exception e) {

		}

		return success;

	}

	/**
	 * Rebuilds the race from the first MedalRace element. Only place, name, class and year are
	 * read from the header, so month and day keep the values the object already has. Teams get
	 * finishes from addTeam in document order; MedFinish is not read.
	 */
	public boolean parseXmlDocument(Document doc) {

		teams.clear();

		viewsInitialized = false;

		try {

			// Normalising merges adjacent text nodes, so each element's first child holds its full
			// text.
			doc.getDocumentElement().normalize();
			int id;

			NodeList medalRaceNodes = doc.getElementsByTagName(MEDALRACE);

			Node medalRaceNode = medalRaceNodes.item(0);

			if (medalRaceNode == null)
				return false;

			if (medalRaceNode.getNodeType() == Node.ELEMENT_NODE) {

				Element eMedalRace = (Element) medalRaceNode;

				Node tempRaceNode;

				// An element with no text yields a null first child and an empty value; a missing
				// element throws NullPointerException, handled at the end.
				tempRaceNode = eMedalRace.getElementsByTagName(PLACE).item(0)
						.getChildNodes().item(0);

				if (tempRaceNode != null) {
					setPlace(tempRaceNode.getNodeValue());
				} else {
					setPlace("");
				}

				tempRaceNode = eMedalRace.getElementsByTagName(MEDALNAME)
						.item(0).getChildNodes().item(0);

				if (tempRaceNode != null) {
					setName(tempRaceNode.getNodeValue());
				} else {
					setName("");
				}

				tempRaceNode = eMedalRace.getElementsByTagName(CLASS).item(0)
						.getChildNodes().item(0);

				if (tempRaceNode != null) {
					setSailClass(tempRaceNode.getNodeValue());
				} else {
					setSailClass("");
				}

				// A non-numeric year falls back to 2015.
				try {
					setYear(Integer.parseInt(eMedalRace.getElementsByTagName(YEAR)
							.item(0).getChildNodes().item(0).getNodeValue()));
				} catch (NumberFormatException e) {
					setYear(2015);
				}

				NodeList nlTeams = eMedalRace.getElementsByTagName(TEAM);

				// At most ten teams are read, as from a text race.
				for (int i = 0; i < nlTeams.getLength() && i < 10; i++) {

					Node nCurrentTeam = nlTeams.item(i);

					if (nCurrentTeam.getNodeType() == Node.ELEMENT_NODE) {

						Element eTeam = (Element) nCurrentTeam;

						Team team;

						// Ids are assigned fresh, starting from the lowest free one.
						id = getFreeId();

						Node tempTeamNode;

						team = new Team(LiveViewActivity.context, id);

						tempTeamNode = eTeam.getElementsByTagName(NATLETTERS)
								.item(0).getChildNodes().item(0);

						if (tempTeamNode != null) {
							team.setNatLetters(tempTeamNode.getNodeValue());
						} else {
							// Missing nation letters become "UNK".
							team.setNatLetters("UNK");
						}

						tempTeamNode = eTeam.getElementsByTagName(SAILNO)
								.item(0).getChildNodes().item(0);

						if (tempTeamNode != null) {
							team.setSailNumber(tempTeamNode.getNodeValue());
						} else {
							team.setSailNumber("");
						}

						NodeList n = eTeam.getElementsByTagName(CHANCES);

						long res;

						if (n.getLength() != 0) {

							Node tempchances = n.item(0);

							if ((tempchances != null)
									&& (tempchances.getNodeType() == Node.ELEMENT_NODE)) {
								Element chances = (Element) tempchances;

								// Each chance entry from Place1 to Place10 is parsed as a long;
								// non-numeric text gives 0 and an empty element gives -1.
								for (int m = 1; m < 11; m++) {

									Node tempTeamChancesNode = chances
											.getElementsByTagName(
													POSITION + Integer.toString(m))
											.item(0).getChildNodes().item(0);

									if (tempTeamChancesNode != null) {
										try {
											res = Long
													.parseLong(tempTeamChancesNode
															.getNodeValue());
										} catch (NumberFormatException e) {
											res = 0;
											Log.e(TAG, "Number exception", e);
										}
										team.setResultsPossibility(m - 1, res);
									} else {
										res = -1;
										team.setResultsPossibility(m - 1, res);
									}

								}
							}
						}

						try {
							tempTeamNode = eTeam.getElementsByTagName(POINTS)
									.item(0).getChildNodes().item(0);
							if (tempTeamNode != null)
								team.setPointsBeforeMedal(Float
										.parseFloat(tempTeamNode.getNodeValue()));
							else
								team.setPointsBeforeMedal(0);
						} catch (NumberFormatException e) {
							team.setPointsBeforeMedal(0);
						}

						tempTeamNode = eTeam.getElementsByTagName(HELMSUR)
								.item(0).getChildNodes().item(0);

						if (tempTeamNode != null) {
							team.setHelmSurname(tempTeamNode.getNodeValue());
						} else {
							team.setHelmSurname("");
						}

						tempTeamNode = eTeam.getElementsByTagName(HELMNAME)
								.item(0).getChildNodes().item(0);

						if (tempTeamNode != null) {
							team.setHelmName(tempTeamNode.getNodeValue());
						} else {
							team.setHelmName("");
						}

						tempTeamNode = eTeam.getElementsByTagName(CREWSUR)
								.item(0).getChildNodes().item(0);

						if (tempTeamNode != null) {
							team.setCrewSurname(tempTeamNode.getNodeValue());
						} else {
							team.setCrewSurname("");
						}

						tempTeamNode = eTeam.getElementsByTagName(CREWNAME)
								.item(0).getChildNodes().item(0);
						if (tempTeamNode != null) {
							team.setCrewName(tempTeamNode.getNodeValue());
						} else {
							team.setCrewName("");
						}

						// addTeam also re-sorts and re-ranks after each team is added.
						addTeam(team);
					}
				}
			}
		} catch (NullPointerException e) {

			// malformed file: fall back to a random race
			createRandomRace(10, 50);

			// createRandomRace has already cleared anything parsed before the failure, so the
			// caller is left with a random ten-team race.
			return false;
		}

		return true;

	}

	/**
	 * Counts, for every finishing order permuteResults generates, each team's final rank, and then
	 * copies the counts into the teams. Returns false if a run is already in progress or the run
	 * is stopped through stopOddThread.
	 */
	public boolean calcOdds() {

		if (calculatingOdds)
			return false;
		calculatingOdds = true;

		for (int i = 0; i < 10; i++) {

			for (int j = 0; j < 10; j++) {
				resultPosibility[i][j] = 0;
			}
		}

		Team team;

		// Fixes the team index order that comparePoints, tiePriority and the packed orders all
		// refer to.
		sortTeamsBefore();

		for (int i = 0; i < getFleetSize(); i++) {
			team = teams.get(i);
			// Points are scaled by 100 and truncated, plus n - i, e.g. with three teams the first
			// at 5.0 points gets 500 + 3 = 503.
			comparePoints[i] = (int) (team.getPointsBeforeMedal() * 100) + getFleetSize() - i;
			tiePriority[i] = getFleetSize() - i;
		}

		counter = 0;
		// The guard is cleared on both exits so a later call can run.
		if (!permuteResults()) {
			calculatingOdds = false;
			return false;
		}

		// Only the first fleet-size ranks are copied; the remaining slots in each team keep their
		// previous values.
		for (int i = 0; i < getFleetSize(); i++) {
			for (int j = 0; j < getFleetSize(); j++) {
				teams.get(i).setResultsPossibility(j, resultPosibility[i][j]);
			}
		}

		calculatingOdds = false;
		return true;

	}

	/**
	 * Generates finishing orders for the current fleet size as longs holding one team index per 4
	 * bits, the highest used nibble being the winner, and scores each through addDataLong while
	 * counting them. Sizes 3 to 8 read orders from the Permutation8maker tables; 9 and 10 extend
	 * each 8-team order.
	 */
	public boolean permuteResults() {

		teamsSize = getFleetSize();

		switch (teamsSize) {

		case 1:
			addDataLong(0);
			counter++;
			break;
		case 2:
			// With two teams: 1 is nibbles 0,1 (team 0 wins) and 16 is nibbles 1,0 (team 1 wins).
			addDataLong(1);
			counter++;
			addDataLong(16);
			counter++;

			break;
		case 3:
			int size = Permutation8maker.perm3.length;
			for (int j = 0; j < size; j++) {
				addDataLong(Permutation8maker.perm3[j]);
				counter++;
			}
			break;
		case 4:

			size = Permutation8maker.perm4.length;
			for (int j = 0; j < size; j++) {
				addDataLong(Permutation8maker.perm4[j]);
				counter++;
			}
			break;
		case 5:

			size = Permutation8maker.perm5.length;
			for (int j = 0; j < size; j++) {
				addDataLong(Permutation8maker.perm5[j]);
				counter++;
			}
			break;
		case 6:
			size = Permutation8maker.perm6.length;
			for (int j = 0; j < size; j++) {
				addDataLong(Permutation8maker.perm6[j]);
				counter++;
			}
			break;
		case 7:
			size = Permutation8maker.perm7.length;
			for (int j = 0; j < size; j++) {
				addDataLong(Permutation8maker.perm7[j]);
				counter++;
			}
			break;

		case 8:

			for (int i = 0; i < 40320; i++) {

				long result8 = Permutation8maker.perm8hex[i];

				addDataLong(result8);
				counter++;

			}

			break;

		case 9:

			// 40320 eight-team orders, times nine insert points, gives 362880 orders.
			for (int i = 0; i < 40320; i++) {

				long result8 = Permutation8maker.perm8hex[i];

				long result9;

				// insert team 8 at every position of the 8-team permutation
				for (int n = 0; n < teamsSize; n++) {

					// Nibbles from position n upward move up one place to open a gap, team 8 is
					// put in it, and the mask keeps the low n nibbles, e.g. an order 0x76543210
					// with n = 2 becomes 0x765432810.
					result9 = (result8 >>> (n * 4)) << ((n * 4) + 4);

					result9 = result9
							| (((long) getFleetSize() - 1) << (n * 4));

					result9 = result9
							| (((result8 & (0xffffffffL >>> ((getFleetSize() - 1) - n) * 4))));

					addDataLong(result9);

					counter++;

				}

			}

			break;

		case 10:

			for (int i = 0; i < 40320; i++) {

				long result8 = Permutation8maker.perm8hex[i];

				long result9;

				// Before each batch the partial counts are copied to the teams, so they can be
				// read while the run is going.
				updatePossibilities();

				// Team 8 is inserted at nine places and then team 9 at ten places, so 40320 * 9 *
				// 10 gives 3628800 orders.
				for (int n = 0; n < teamsSize - 1; n++) {

					result9 = (result8 >>> (n * 4)) << ((n * 4) + 4);

					result9 = result9
							| (8L << (n * 4));

					result9 = result9
							| (((result8 & (0xffffffffL >>> ((8 - n) * 4)))));

					// Checked once per partial order, so a stop takes effect within ten scored
					// orders.
					if (stopOddThread) {
						Log.w(TAG, "Returning, stopOddThread==true!!");
						stopOddThread = false;
						return false;
					}

					for (int k = 0; k < teamsSize; k++) {

						long result10;

						result10 = (result9 >>> (k * 4)) << ((k * 4) + 4);

						result10 = result10 | (9L << (k * 4));

						// A 36-bit mask, because the nine-team order is one nibble wider than the
						// eight-team one.
						result10 = result10
								| (((result9 & (0xfffffffffL >>> ((9 - k) * 4)))));

						addDataLong(result10);

						counter++;

					}

				}
			}

			break;

		// A fleet of zero, or of more than ten, scores nothing and still reports success.
		default:
			break;
		}

		return true;
	}

	/**
	 * Scores one finishing order and adds it to resultPosibility
	 * 
	 * @param results
	 *            finishing order, one team index per 4 bits
	 */
	void addDataLong(long results) {

		// Slot i is the team reaching the line in place i + 1. Each team's total is its
		// comparePoints plus the slot's medal points, packed as total * 256 + tiePriority * 16 +
		// index. Sorting ascending puts the lowest total first, and its index is then counted at
		// rank 0.
		int i;

		for (i = 0; i < teamsSize; i++) {

			// Extracts slot i's nibble, counting from the most significant used nibble, e.g. with
			// two teams slot 0 is bits 4 to 7.
			int posInt = (int) ((results & (0xfL << ((teamsSize - i - 1) * 4))) >>> ((teamsSize - i - 1) * 4));

			int finalPoints = comparePoints[posInt]
					+ doublePointsTable[i];

			// Totals share the key with the tie value and index, so equal totals order by
			// tiePriority; both fit in 4 bits for up to ten teams.
			pointsTable[posInt] = ((tiePriority[posInt]) * 0x10) + posInt
					+ (finalPoints) * 0x100;
		}

		insertionSort(pointsTable, teamsSize);

		for (i = 0; i < teamsSize; i++) {

			resultPosibility[pointsTable[i] & 0xf][i]++;

		}

	}

	/**
	 * Sorts the first length entries ascending in place; the rest of the array is left as it is.
	 */
	public static void insertionSort(int[] arr, int length) {
		int i, j, newValue;
		for (i = 1; i < length; i++) {
			newValue = arr[i];
			j = i;
			while (j > 0 && arr[j - 1] > newValue) {
				arr[j] = arr[j - 1];
				j--;
			}
			arr[j] = newValue;
		}
	}

	/**
	 * n factorial, the count of all finishing orders, used to turn counts into percentages.
	 */
	public int getTotalPermutations() {
		int k = 1;
		for (int i = 1; i < getFleetSize() + 1; i++)
			k = k * i;
		return k;
	}

	/**
	 * Copies the current counts into the teams for a fleet-size by fleet-size square.
	 */
	private void updatePossibilities() {
		for (int i = 0; i < getFleetSize(); i++) {
			for (int j = 0; j < getFleetSize(); j++) {
				teams.get(i).setResultsPossibility(j,
						resultPosibility[i][j]);
			}
		}

	}

	/**
	 * Number of orders scored so far, reset to 0 by calcOdds.
	 */
	public int getCounter() {
		return counter;
	}

	/**
	 * Loads the race built into the string resources through the text loader.
	 */
	public void getDefaultRace() {

		teams.clear();

		loadFromTxtString(LiveViewActivity.resources.getString(R.string.preLoaded1));

	}

	/**
	 * Builds a readable summary; as a side effect teams end up in before-medal order.
	 */
	public String getDescString() {

		String desc = "Event: " + getName() + "\n" + "Class: " + getSailClass() + "\n" + "Place: " + getPlace() + "\n"
				+ "Year: " + getYear() + "\n" + "Teams:" + "\n";

		for (int i = 0; i < getFleetSize(); i++) {
			sortTeamsBefore();
			desc += getTeam(i).getNatLetters() + " " + getTeam(i).getSailNumber() + "\t" + "\t"
					+ getTeam(i).getPointsBeforeMedal() + "\n";

		}

		return desc;
	}

	/**
	 * Writes a tab-separated table: a header row of ranks 1 to n, then per team the percentage of
	 * orders giving each rank, e.g. 2 of 6 orders gives 33.333334.
	 */
	public boolean writeOddsXls(String fileName) {
		FileWriter outputStreamcsv;
		if (!isSdCardReady())
			return false;

		try {
			outputStreamcsv = new FileWriter(fileName, false);

			outputStreamcsv.write("Team");
			outputStreamcsv.write("\t");
			for (int i = 0; i < teams.size(); i++) {
				outputStreamcsv.write(Integer.toString(i + 1));
				outputStreamcsv.write("\t");
			}
			outputStreamcsv.write("\r\n");
			for (int i = 0; i < teams.size(); i++) {
				outputStreamcsv.write(teams.get(i).getNatLetters() + teams.get(i).getSailNumber());
				outputStreamcsv.write("\t");
				for (int j = 0; j < getFleetSize(); j++) {
					outputStreamcsv.write(Float.toString(teams.get(i).getResultsPossibility(j) * 100f / getTotalPermutations()));
					outputStreamcsv.write("\t");
				}
				outputStreamcsv.write("\r\n");
			}

			outputStreamcsv.close();

		}

		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Joins name, place and class with no separator and appends the year; the parameter is not
	 * used.
	 */
	public String getNameForSaving(String filename) {

		return getName() + getPlace() + getSailClass() + Integer.toString(getYear());
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED.
	 */
	private boolean isSdCardReady() {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {

			return false;
		}

		return true;
	}

	/**
	 * One compareTeams line for every other team, each ending in a newline.
	 */
	public String getTeamStats(Team currTeam) {

		String resultString ="";

		for (int j=0; j<teams.size(); j++) {

			if (currTeam.getId()!=getTeam(j).getId()) {

				resultString += compareTeams(currTeam, getTeam(j));
				resultString += "\n";

			}

		}

		Log.d(TAG, "\n"+ resultString);

		return resultString;

	}

	/**
	 * Compares carried points as team1 minus team2 against what the medal race can change, with
	 * places two points apart and a widest swing of 2n - 2, e.g. 18 with ten teams.
	 */
	String compareTeams (Team team1, Team team2) {

		String result;
		double diff = team1.getPointsBeforeMedal()-team2.getPointsBeforeMedal();

		// A gap of at most two points is settled by which of the two finishes ahead.
		if (Math.abs(diff)<=2) {
			result = team1.getNatLetters()+" "+team1.getSailNumber()+" must finish in front of "+team2.getNatLetters()+" "+team2.getSailNumber();
			return result;
		}

		// point gap larger than the medal race can close
		if (diff>teams.size()*2-2) {
			result = team1.getNatLetters()+" "+team1.getSailNumber()+" cannot beat "+team2.getNatLetters()+" "+team2.getSailNumber();
			return result;
		}

		if (diff<-1*(teams.size()*2-2)) {
			result = team1.getNatLetters()+" "+team1.getSailNumber()+" cannot lose from "+team2.getNatLetters()+" "+team2.getSailNumber();
			return result;
		}

		if (diff>0) {
			// With team1 behind, e.g. diff 7 gives ceil(3.5 - 1) = 3 boats between.
			result = team1.getNatLetters()+" "+team1.getSailNumber()+" has to put "+Math.round(Math.ceil(diff/2-1))+" boats between "+team2.getNatLetters()+" "+team2.getSailNumber();
			return result;
		}

		if (diff<0) {
			// With team1 ahead, e.g. diff -7 gives ceil(3.5 - 2) = 2 boats at most.
			result = team1.getNatLetters()+" "+team1.getSailNumber()+" should have max "+Math.round(Math.ceil(Math.abs(diff/2)-2))+" boats between "+team2.getNatLetters()+" "+team2.getSailNumber();
			return result;
		}

		return "TBD";

	}

}
