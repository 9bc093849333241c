/*
 * Holds the shared helpers the other tests build on, and checks the first launch and the race kept
 * across launches. menu clicks a board menu item, and started builds the screen the board asked
 * for from the intent it sent. handBack later passes that screen's result code and intent back to
 * the board, as the system would. started only peeks at the pending request and leaves it for
 * handBack to take, so the two are called in that order for each screen.
 */
package com.rennevan.medalrace2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 1 and 8: the launch shows the race, and back keeps it for the next launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static final String[] DEFAULT_ORDER = { "GBR", "FRA", "AUS", "NZL", "USA", "ESP", "GER", "ITA", "NED", "SWE" };

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static String text(android.widget.TextView v) {
		return v.getText().toString().trim();
	}

	static String order(List<FlagTeamView> rows) {
		StringBuilder s = new StringBuilder();
		for (FlagTeamView row : rows) s.append(text(row.natLetTextView)).append(' ');
		return s.toString().trim();
	}

	/** The back key pressed and let go, as the phone sends it. */
	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The menu item clicked on the board, and the screen it starts, built from the intent it sent. */
	static <T extends Activity> T menu(LiveViewActivity board, int item, Class<T> screen) {
		shadowOf(board).clickMenuItem(item);
		return started(board, screen);
	}

	static <T extends Activity> T started(LiveViewActivity board, Class<T> screen) {
		Intent intent = shadowOf(board).peekNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs the screen through create, start and resume, so its views exist when the test
		// reads them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands the started screen's result back to the board, as the phone would. */
	static void handBack(LiveViewActivity board, Activity started) {
		ShadowActivity s = shadowOf(started);
		shadowOf(board).receiveResult(shadowOf(board).getNextStartedActivityForResult().intent,
				s.getResultCode(), s.getResultIntent());
	}

	@Test
	public void launchOnEmptyCardShowsDefaultRace() throws Exception {
		// No saved race is on the card, so the board must fall back to its default race.
		assertFalse(new File(MedalRace.getFileName(".temp.med")).exists());
		Start.launch();
		List<FlagTeamView> rows = Start.rows();
		assertEquals(String.join(" ", DEFAULT_ORDER), order(rows));
		float[] before = { 20, 24, 27, 30, 31, 35, 38, 40, 44, 47 };
		for (int i = 0; i < 10; i++) {
			FlagTeamView row = rows.get(i);
			assertEquals(Integer.toString(i + 1), text(row.medRacePositionTextView));
			assertEquals(Float.toString(before[i]), text(row.pointsBeforeTextView));
			// Medal-race places count double: the third row holds 27 + 2 × 3 = 33.
			assertEquals(Float.toString(before[i] + 2 * (i + 1)), text(row.pointsTextView));
			assertEquals(Integer.toString(i + 1), text(row.finalPositionTextView));
			// Only the top three rows show a medal.
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, row.medalView.getVisibility());
		}
		assertEquals("Ashby", text(rows.get(0).helmSurTextView));
		assertEquals("Brook", text(rows.get(0).crewSurTextView));
		assertEquals(Team.gold, rows.get(0).natLetTextView.getCurrentTextColor());
		assertEquals(Team.bronze, rows.get(2).natLetTextView.getCurrentTextColor());
		assertEquals(Team.textColor, rows.get(3).natLetTextView.getCurrentTextColor());
	}

	@Test
	public void backSavesRaceForNextLaunch() throws Exception {
		LiveViewActivity first = Start.launch();
		Team swe = first.medRace.getTeam(9);
		// Giving SWE first place in the medal race makes the saved race differ from the default.
		first.medRace.setMedalResult(swe.getId(), 1);
		pressBack(first);
		assertTrue(first.isFinishing());
		assertTrue(new File(MedalRace.getFileName(".temp.med")).exists());

		// The second launch loads the file left by back, so SWE leads and the rest keep their
		// order.
		Start.launch();
		assertEquals("SWE GBR FRA AUS NZL USA ESP GER ITA NED", order(Start.rows()));
	}
}
