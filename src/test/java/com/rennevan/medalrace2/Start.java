/*
 * Runs the app on a Robolectric device. The test mounts external storage, launch starts whichever
 * activity the manifest's launch intent names and drains the main looper, and rows reads the
 * static board layout's children in on-screen order for printing.
 */
package com.rennevan.medalrace2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: Robolectric plays the phone. It mounts the SD card, launches the manifest's launcher
 * activity, lets the posted layout run and prints the board as its rows show it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Mounted before launch so the activity finds external storage available while it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch();
		System.out.println("finish nation sail before after rank");
		for (FlagTeamView row : rows()) {
			System.out.println(String.join(" ", row.medRacePositionTextView.getText(),
					row.natLetTextView.getText(), row.sailNumberTextView.getText(),
					row.pointsBeforeTextView.getText(), row.pointsTextView.getText(),
					row.finalPositionTextView.getText()));
		}
	}

	/** Starts the activity that the launcher intent names, as the phone would. */
	@SuppressWarnings("unchecked")
	static LiveViewActivity launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		// Going through the launch intent exercises the manifest's launcher entry rather than a
		// fixed class.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(c, intent).setup().get();
		// setup only runs the lifecycle; tasks posted during it, such as the board layout, run
		// when the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		// Throws ClassCastException if the launcher is some other activity.
		return (LiveViewActivity) activity;
	}

	/** The board's rows, top to bottom. */
	static List<FlagTeamView> rows() {
		List<FlagTeamView> rows = new ArrayList<FlagTeamView>();
		for (int i = 0; i < LiveViewActivity.boardFrameLayout.getChildCount(); i++) {
			rows.add((FlagTeamView) LiveViewActivity.boardFrameLayout.getChildAt(i));
		}
		// Child order need not match the screen; each row is placed by its top margin, so sorting
		// on it gives top-to-bottom order.
		rows.sort((a, b) -> Integer.compare(top(a), top(b)));
		return rows;
	}

	static int top(View v) {
		// Every child must carry FrameLayout params, or this cast fails.
		return ((android.widget.FrameLayout.LayoutParams) v.getLayoutParams()).topMargin;
	}
}
