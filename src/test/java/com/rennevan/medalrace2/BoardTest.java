/*
 * Drives the live board through Robolectric with touch events, the edit screen and the Create new
 * menu, then reads the rows' text views to check order, points and final places. Each test starts
 * from a freshly launched board on a mounted card and expects the ten-team default race. Helpers
 * from LaunchTest build the screen the board asked for and hand its result back. The board's
 * request must be made first, since started only peeks at it and handBack takes it.
 */
package com.rennevan.medalrace2;

import static com.rennevan.medalrace2.LaunchTest.handBack;
import static com.rennevan.medalrace2.LaunchTest.menu;
import static com.rennevan.medalrace2.LaunchTest.order;
import static com.rennevan.medalrace2.LaunchTest.started;
import static com.rennevan.medalrace2.LaunchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 2, 3 and 7: drag a row, edit a team, create a race. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	LiveViewActivity board;

	@Before
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		board = Start.launch();
	}

	/** Presses a row at its slot, moves the finger through the given slots and lifts it. */
	void drag(FlagTeamView row, int... slots) {
		// Rows are flagViewHeight tall and begin below the action bar and status bar. The extra
		// half row puts the finger mid-row, so the centre of slot s is s * h + offset.
		int h = LiveViewActivity.flagViewHeight;
		int offset = LiveViewActivity.actionBarHeight + LiveViewActivity.getStatusBarOffset(board) + h / 2;
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, Start.top(row) + offset, 0));
		int y = Start.top(row) + offset;
		for (int slot : slots) {
			// Going down the row's top passes the top of the slot; going up it reaches it.
			y = slot * h + offset + (slot * h + offset > y ? h / 4 : -h / 4);
			row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/**
	 * Reads each row's medal-race finish, top to bottom, as one space-separated string.
	 */
	String finishes() {
		StringBuilder s = new StringBuilder();
		for (FlagTeamView row : Start.rows()) s.append(text(row.medRacePositionTextView)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void dragRowsDownThenUp() {
		drag(Start.rows().get(0), 1, 2, 3, 4); // GBR from 1st to 5th
		assertEquals("FRA AUS NZL USA GBR ESP GER ITA NED SWE", order(Start.rows()));
		drag(Start.rows().get(0), 1, 2, 3, 4); // then FRA from 1st to 5th
		assertEquals("AUS NZL USA GBR FRA ESP GER ITA NED SWE", order(Start.rows()));
		drag(Start.rows().get(8), 7, 5, 3, 1); // then NED from 9th to 2nd
		List<FlagTeamView> rows = Start.rows();
		assertEquals("AUS NED NZL USA GBR FRA ESP GER ITA SWE", order(rows));
		// Dragging renumbers finishes by row, so after the moves they read 1 to 10 again.
		assertEquals("1 2 3 4 5 6 7 8 9 10", finishes());
		// NED: 44 + 2 * 2 = 48, sixth; NZL and FRA tie on 36, NZL ahead on points before.
		assertEquals("48.0", text(rows.get(1).pointsTextView));
		assertEquals("6", text(rows.get(1).finalPositionTextView));
		assertEquals("3", text(rows.get(2).finalPositionTextView));
		assertEquals("4", text(rows.get(5).finalPositionTextView));
		assertEquals(View.VISIBLE, rows.get(4).medalView.getVisibility()); // GBR 30, second
	}

	/** A short tap on a row starts TeamEditActivity with that team; returns the started screen. */
	TeamEditActivity tap(FlagTeamView row) {
		// A drag with no slots is a press and lift in place, which the board takes as a tap.
		drag(row);
		return started(board, TeamEditActivity.class);
	}

	@Test
	public void tapEditsTeam() {
		TeamEditActivity edit = tap(Start.rows().get(0));
		assertEquals("GBR", edit.editNatLetters.getText().toString());
		assertEquals("12", edit.editSailNumber.getText().toString());
		assertEquals("20.0", edit.editPointsBefore.getText().toString());
		assertEquals("Ashby", edit.editHelmSurname.getText().toString());
		// The statistics text has nine lines for the ten-team race.
		assertEquals(9, edit.statTextView.getText().toString().trim().split("\n").length);
		assertTrue(edit.statTextView.getText().toString().startsWith("GBR 12 should have max 0 boats between FRA 7"));

		// The letters are typed in lower case to check that the board shows them in upper case.
		edit.editNatLetters.setText("nor");
		edit.editSailNumber.setText("99");
		edit.editHelmSurname.setText("Hansen");
		edit.editCrewSurname.setText("Berg");
		edit.editPointsBefore.setText("50");
		edit.buttonOK.performClick();
		handBack(board, edit);

		FlagTeamView row = Start.rows().get(0);
		assertEquals("NOR", text(row.natLetTextView));
		assertEquals("99", text(row.sailNumberTextView));
		assertEquals("Hansen", text(row.helmSurTextView));
		assertEquals("Berg", text(row.crewSurTextView));
		// 52 is the 50 typed plus 2 × 1 for first place in the medal race.
		assertEquals("52.0", text(row.pointsTextView));
		// 52 ties GER's 38 + 14: more points before goes first.
		assertEquals("6", text(row.finalPositionTextView));
		assertEquals(R.drawable.nor, shadowOf(row.flagView.getDrawable()).getCreatedFromResId());
		assertEquals("1", text(Start.rows().get(1).finalPositionTextView));
	}

	@Test
	public void editThatDoesNotParseOrIsCancelledKeepsTeam() {
		TeamEditActivity edit = tap(Start.rows().get(1));
		// Points that don't parse leave 24 in place, yet the sail number typed with them is still
		// taken.
		edit.editPointsBefore.setText("lots");
		edit.editSailNumber.setText("70");
		edit.buttonOK.performClick();
		handBack(board, edit);
		assertEquals("24.0", text(Start.rows().get(1).pointsBeforeTextView));
		assertEquals("70", text(Start.rows().get(1).sailNumberTextView));

		// Cancel and the back key both return without changes, so the sail number stays 70 and the
		// points stay 24 + 2 × 2 = 28.
		edit = tap(Start.rows().get(1));
		edit.editSailNumber.setText("71");
		edit.buttonCancel.performClick();
		handBack(board, edit);
		edit = tap(Start.rows().get(1));
		edit.editSailNumber.setText("72");
		LaunchTest.pressBack(edit);
		handBack(board, edit);
		assertEquals("70", text(Start.rows().get(1).sailNumberTextView));
		assertEquals("28.0", text(Start.rows().get(1).pointsTextView));
	}

	/** Menu Create new, the text typed and the button pressed; the result goes back to the board. */
	void create(String race, int button) {
		CreateNew create = menu(board, R.id.create_new, CreateNew.class);
		((EditText) create.findViewById(R.id.medalrace_editText)).setText(race);
		create.findViewById(button).performClick();
		handBack(board, create);
	}

	@Test
	public void createNewRace() {
		// Each team is written as its letters with its sail number, then its points before on the
		// next line, in finishing order.
		create("DEN5\n10\nPOR8\n9\nCHN1\n15\n", R.id.ok_button);
		List<FlagTeamView> rows = Start.rows();
		assertEquals("DEN POR CHN", order(rows));
		assertEquals("1 2 3", finishes());
		assertEquals("1", text(rows.get(0).finalPositionTextView)); // DEN 12, POR 13, CHN 21
		assertEquals("2", text(rows.get(1).finalPositionTextView));
	}

	@Test
	public void createCancelledOrUnreadableKeepsBoard() {
		String before = order(Start.rows());
		create("DEN5\n10\nPOR8\n9\nCHN1\n15\n", R.id.cancel_button);
		assertEquals(before, order(Start.rows()));
		// The last team lacks its points line, so the text is refused and the board stays as it
		// was.
		create("DEN5\n10\nPOR8\n9\nCHN1\n", R.id.ok_button);
		assertEquals(before, order(Start.rows()));
		assertEquals("1 2 3 4 5 6 7 8 9 10", finishes());
	}
}
