/*
 * Odds screen: loads the race from the file path in the MEDAL_RACE extra, builds a square grid
 * with one more cell than the fleet size on each side, and starts MedalRace.calcOdds on a
 * background thread. A Handler task on the main thread redraws the grid every 500 ms from each
 * team's result counts and shows progress in the last cell of row 0. It stops rescheduling once
 * the thread reports completion. Back sets MedalRace's static flags so the calculation can stop.
 */
package com.rennevan.medalrace2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.Locale;

public class OddsActivity extends Activity {

	protected static final String TAG = "OddsActivity";
	private MedalRace medRace;
	private TableLayout oddsTable;
	private String fileName;
	/**
	 * Eleven rows and columns hold a fleet of up to ten teams plus the header row and the position
	 * column; a larger fleet would index past these arrays.
	 */
	private TableRow oddsTableRows[] = new TableRow[11];
	private VerticalTextView oddsTableTextView[][] = new VerticalTextView[11][11];
	private Handler mHandler = new Handler();
	/**
	 * Set by the calculation thread when it finishes; the timer task reads it to decide whether to
	 * reschedule.
	 */
	private boolean stopTimer;

	public static final String MEDAL_RACE = "choosenRace";
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oddsTable = new TableLayout(this);
		setContentView(oddsTable);
		fileName = getIntent().getStringExtra(MEDAL_RACE);
		medRace = new MedalRace();
		
		// Cleared before loading, so a stop requested by an earlier odds screen does not end this
		// calculation.
		MedalRace.stopOddThread = false;
		String extension = fileName.substring(fileName.length()-3 , fileName.length());
		if(extension.equalsIgnoreCase("med")){
			if(medRace.loadFromMedFile(fileName) == false){
				medRace.getDefaultRace();
			}
		}
		else{
			if(medRace.loadFromTxtFile(fileName) == false){
				medRace.getDefaultRace();
			}
		}
		medRace.sortTeamsBefore();

		addOddsTable();
		updateOddsTable();

		calcOdds();
				


	}


	void addOddsTable() {
		oddsTable.removeAllViews();
		for (int i=0; i < medRace.getFleetSize()+1; i++) {
			oddsTableRows[i] = new TableRow(this);
			oddsTable.addView((oddsTableRows[i]));
			for (int j=0; j < medRace.getFleetSize()+1; j++) {		
				oddsTableTextView[i][j] = new VerticalTextView(this);
				// Ids stay unique while i and j are below 20.
				oddsTableTextView[i][j].setId(20000+i*20+j);
				oddsTableRows[i].addView(this.oddsTableTextView[i][j]);
				// Even columns get a gray background and black text, which stripes the columns.
				if(j % 2 == 0){
					oddsTableTextView[i][j].setBackgroundColor(Color.GRAY);
				}
				if(j % 2 == 0){
					oddsTableTextView[i][j].setTextColor(Color.BLACK);
				}
				oddsTableTextView[i][j].setTypeface(Typeface.DEFAULT_BOLD);
				oddsTableTextView[i][j].setGravity(Gravity.CENTER);
				// Cell height is screenWidth per column and width is visibleFrameHeight divided by
				// the fleet size plus two. Example: screenWidth 720 and a fleet of 10 give height
				// 65 and text size 9; a visibleFrameHeight of 1104 gives width 92.
				oddsTableTextView[i][j].setTextSize((LiveViewActivity.screenWidth/(medRace.getFleetSize()+1))/7);
				oddsTableTextView[i][j].setHeight(LiveViewActivity.screenWidth/(medRace.getFleetSize()+1));
				oddsTableTextView[i][j].setWidth(LiveViewActivity.visibleFrameHeight/(medRace.getFleetSize()+2));
			}
		}
	}

	void updateOddsTable() {
		medRace.sortTeamsBefore();
		for (int i=0; i < medRace.getFleetSize()+1; i++) {
			for (int j=0; j < medRace.getFleetSize()+1; j++) {
				// Columns run in reverse team order: column 0 shows team fleetSize-1, column
				// fleetSize-1 shows team 0, and the last column holds the positions.
				int dPos = (medRace.getFleetSize()-j-1);
				if(i == 0 || j == medRace.getFleetSize()){

				}
				else {
					// Row i gives the percentage of permutations in which the team finishes in
					// position i; for example, 250 of 1000 permutations gives 25.
					double odds = 100.0F * medRace.getTeam(dPos).getResultsPossibility(i-1) / medRace.getTotalPermutations();

					this.oddsTableTextView[i][j].setText(getRoundString(odds));
				}
				if(i == 0 && j <= medRace.getFleetSize()) {
					oddsTableTextView[i][j].setGravity(Gravity.LEFT);
					oddsTableTextView[i][j].setSingleLine();					
					if(j != medRace.getFleetSize()){
						oddsTableTextView[i][j].setText(
								medRace.getTeam(dPos).getNatLetters() +
								medRace.getTeam(dPos).getSailNumber());
					}
					// Row 0 cells are twice as wide, so nation letters and sail number fit on one
					// line.
					oddsTableTextView[i][j].setWidth( (LiveViewActivity.visibleFrameHeight/(medRace.getFleetSize()+2))*2);
					oddsTableTextView[i][j].setHeight(LiveViewActivity.screenWidth/(medRace.getFleetSize()+1));
				}
				if(j == medRace.getFleetSize() && i > 0){
					oddsTableTextView[i][j].setText( i  + ".");
				}
				
			}
		}
	}

	/**
	 * Formats a percentage with more decimals the smaller it is, using the French locale's comma
	 * separator: 42.6 gives 43, 3.14 gives 3,1 and 0.0456 gives 0,05. Exactly 0 and 100 print as
	 * whole numbers.
	 */
	public static String getRoundString(double number) {
		
		if( number == 0) {
			return("0");
		}
		if( number == 100) {
			return("100");
		}
		if ( number >= 10){

			return(Long.toString(Math.round(number)));
		}
		if ( number >= 1){
			return(String.format(Locale.FRANCE, "%3.1f", number));
		}
		if ( number >= 0.01){
			return(String.format(Locale.FRANCE, "%1.2f", number));
		}
		if ( number >= 0.001){
			return(String.format(Locale.FRANCE, "%1.3f", number));
		}
		if ( number >= 0.0001){
			return(String.format(Locale.FRANCE, "%1.4f", number));
		}
		if ( number >= 0.00001){
			return(String.format(Locale.FRANCE, "%1.5f", number));
		}
		if ( number >= 0.000001){
			return(String.format(Locale.FRANCE, "%1.6f", number));
		}
		if ( number >= 0.0000001){
			return(String.format(Locale.FRANCE, "%1.7f", number));
		}
		return(String.format(Locale.FRANCE, "%1.8f", number));
	}

	
	public void calcOdds () {
		stopTimer = false;	
		// The first redraw is posted 500 ms ahead. The thread sets stopTimer only after calcOdds
		// returns true and the odds sheet has been written; if calcOdds returns false, the timer
		// keeps running.
		mHandler.postDelayed(mUpdateTimeTask, 500);
		Thread thr = new Thread() {
			public void run() {
				long time = System.currentTimeMillis();	
				if(medRace.calcOdds()) {
					medRace.writeOddsXls(MedalRace.getFileName("odds.xls"));
					stopTimer = true;
					Log.d(TAG, "Time to calc: " + (System.currentTimeMillis()-time));						
				}
			}
		};
		thr.start();
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			
			updateOddsTable();

			// Progress is the counter as a percentage of the total permutations.
			oddsTableTextView[0][medRace.getFleetSize()].setText(
					medRace.getCounter() * 100 / medRace.getTotalPermutations()+ "%");

			long start = SystemClock.uptimeMillis();
			// Reschedules 500 ms after this run began. The run that finds stopTimer set has
			// already drawn the final counts and does not reschedule.
			if (!stopTimer) {				
				mHandler.postAtTime(this, start + 500);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Only signals the calculation to stop; super still handles Back and finishes the
			// activity.
			MedalRace.calculatingOdds = false;
			MedalRace.stopOddThread = true;
		}
		return super.onKeyDown(keyCode, event);
	}



}
