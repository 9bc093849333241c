/*
 * Main race screen: onCreate records display sizes in static fields that other screens read, loads
 * the working race from the .temp.med file or a default race, and defers team layout until the
 * board has been laid out. The options menu opens child activities under the request codes below,
 * and onActivityResult applies what each one returns to medRace. The .temp.med file is the working
 * copy. It is rewritten before another race is loaded, so a failed load can restore it, before the
 * odds screen opens, and when Back leaves the screen.
 */
package com.rennevan.medalrace2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;

public class LiveViewActivity extends Activity {
	
	/**
	 * Static, so other classes reach the board and screen metrics without a reference to this
	 * activity; each onCreate overwrites them.
	 */
	public static FrameLayout boardFrameLayout;
	static String TAG = "LiveViewActivity";
	public static Context context;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; each must be
	 * distinct.
	 */
	private static final int FILE_CHOOSER = 0;
	protected static final int TEAM_EDIT_ACTIVITY = 1;
	private static final int RACE_SAVER = 2;
	private static final int ODDS_VIEW = 3;
	private static final int CREATE_NEW = 4;
	public static int screenWidth;
	public static int screenHeight;
	public static int actionBarHeight;

	public static int visibleFrameHeight;
	public static int flagViewHeight;
	public static int pixelDensity;
	public static Activity activityInstance = null;
	public static Activity application;
	public static Resources resources;
	MedalRace medRace;
	String fileName;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resources = getResources();
		boardFrameLayout = new FrameLayout(this);
		makePermutations();
		setContentView(R.layout.live_view);
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		pixelDensity = dm.densityDpi;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		

		boardFrameLayout=(FrameLayout) findViewById(R.id.board);
		boardFrameLayout.setBackgroundColor(Color.TRANSPARENT);
		// Runs once the board has been laid out and the visible window frame is known. It is
		// queued, so it runs after onCreate returns, when medRace has already been created and
		// loaded.
		boardFrameLayout.post(new Runnable(){

			public void run() {
				Rect rect = new Rect();
				Window window = getWindow();
			    window.getDecorView().getWindowVisibleDisplayFrame(rect);
			    visibleFrameHeight = rect.height();	
			    Log.d(TAG, "Rect:"+rect.height()+"x"+rect.width());
			    Log.d(TAG, "Rect top:"+rect.top);
			    
			    actionBarHeight = 0;
			    TypedValue tv = new TypedValue();
			    // If the theme defines no action bar size, the height stays zero and nothing is
			    // subtracted.
			    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			    {
			    	actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
			    }
			    Log.d(TAG, "ActionBarHeight:" + actionBarHeight);
			    
			    // Example: a visible frame of 1200 px with a 96 px action bar gives 1104 px, and
			    // integer division by 10 gives a flagViewHeight of 110 px.
			    visibleFrameHeight -= actionBarHeight;
			    
				flagViewHeight = visibleFrameHeight / 10;
				medRace.showTeams();
				medRace.updateViews();		
			}});

		InternetLoader.getRacesFromInternet();
		context = getApplicationContext();
		activityInstance = this;
		
		Resources res = getResources();
		// Medal and text colours go into static Team fields before the race is loaded below.
		Team.gold = res.getColor(R.color.gold);
		Team.silver = res.getColor(R.color.silver);
		Team.bronze = res.getColor(R.color.bronze);
		Team.textColor = res.getColor(R.color.text);
		Team.draggedColor = res.getColor(R.color.dragged);
		
		application = this;
		medRace = new MedalRace();
		fileName = MedalRace.getFileName(".temp.med");
		// The extension is taken as the last three characters, so the name needs at least three. A
		// name ending in med, in any case, is read as a .med file and anything else as a text
		// race. A failed load falls back to the default race.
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
			
	}
	
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		switch (item.getItemId()) {		
		case R.id.open_file:
			Intent open = new Intent(this, FileChooser.class);
			startActivityForResult(open, FILE_CHOOSER);
			return true;		
		
		case R.id.save:
			Intent save = new Intent(this, MedalSaveActivity.class);
			// The current race details prefill the save form; the year travels as a string.
			save.putExtra(MedalSaveActivity.NAME, medRace.getName());
			save.putExtra(MedalSaveActivity.PLACE, medRace.getPlace());
			save.putExtra(MedalSaveActivity.CLASS, medRace.getSailClass());
			save.putExtra(MedalSaveActivity.YEAR, Integer.toString(medRace.getYear()));
			startActivityForResult(save, RACE_SAVER);
			return super.onOptionsItemSelected(item);
			
		case R.id.odds:
			
			Intent odds = new Intent(this, OddsActivity.class);
			// The odds screen reads the race from a file rather than from memory, so the current
			// state is written to the temp file first and its path is passed along.
			medRace.saveMedalRaceXml(MedalRace.getFileName(".temp.med"));
			odds.putExtra(OddsActivity.MEDAL_RACE, MedalRace.getFileName(".temp.med"));
			startActivityForResult(odds, ODDS_VIEW);
			return super.onOptionsItemSelected(item);
		
		case R.id.create_new:
			Intent createNew = new Intent(this, CreateNew.class);		
			startActivityForResult(createNew, CREATE_NEW);
			return true;		
			
		default:
			
			return super.onOptionsItemSelected(item);	
	}
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String fileName = null;
		switch (requestCode) {
		case FILE_CHOOSER: 
			// Teams are hidden first and the current race is saved to the temp file. If the chosen
			// file fails to load, that saved copy is read back, so a failed load restores the
			// previous race.
			if(resultCode == RESULT_OK) {
				medRace.hideTeams();
				File file = new File(data.getStringExtra("CHOOSEN_FILE_NAME"));
				fileName = data.getStringExtra("CHOOSEN_FILE_NAME");
				String extension = fileName.substring(fileName.length()-3 , fileName.length());
				if(extension.equalsIgnoreCase("med")){
					medRace.saveMedalRaceXml(MedalRace.getFileName(".temp.med"));
					if(medRace.loadFromMedFile(fileName) == false){
						medRace.loadFromMedFile(MedalRace.getFileName(".temp.med"));
					}
					medRace.showTeams();
				}
				else{
					medRace.saveMedalRaceXml(MedalRace.getFileName(".temp.med"));
					// For text files the race name is set from the file's own name, without its
					// directory, before loading.
					medRace.setName(file.getName());
					if(medRace.loadFromTxtFile(fileName) == false){
						medRace.loadFromMedFile(MedalRace.getFileName(".temp.med"));
					}
					medRace.showTeams();
				}
				medRace.recalculateResults();	
			}
			break;

		case TEAM_EDIT_ACTIVITY:
			if(resultCode == RESULT_OK) {

								
				// The team id defaults to 1 when the extra is missing, and getTeamById must find a
				// team for it.
				int teamID = data.getIntExtra("TEAMID", 1);
				Team team = medRace.getTeamById(teamID);
				Resources res = getResources();
				team.setNatLetters(data.getStringExtra("NATLETTERS"));
				// The flag drawable id is refreshed from the new nation letters before the view is
				// given that drawable.
				team.updateFlagDrawable();
				team.getFlagTeamView().setFlagDrawable(res.getDrawable(team.getDrawableId()));
				team.setSailNumber(data.getStringExtra("SAILNUMBER"));
				team.setHelmSurname(data.getStringExtra("HELMSURNAME"));
				team.setCrewSurname(data.getStringExtra("CREWSURNAME"));
				// Points before the medal race default to 0, and results are recalculated once all
				// fields have changed.
				team.setPointsBeforeMedal(data.getFloatExtra("POINTSBEFORE", 0));
					
				medRace.recalculateResults();
			}
			break;

		case RACE_SAVER:
			if(resultCode == RESULT_OK) {
				String name = data.getStringExtra(MedalSaveActivity.NAME);
				String place = data.getStringExtra(MedalSaveActivity.PLACE);
				String clazz = data.getStringExtra(MedalSaveActivity.CLASS);
				String year = data.getStringExtra(MedalSaveActivity.YEAR);				
				fileName = data.getStringExtra(MedalSaveActivity.FILENAME);
				
				// Blank fields become unknown, and a blank or non-numeric year is replaced by a
				// fixed fallback year.
				if(name.trim().equals("")==true){
					name = "unknown";
				}
				if(place.trim().equals("")==true){
					place = "unknown";
				}
				if(clazz.trim().equals("")==true){
					clazz = "unknown";
				}
				if(year.trim().equals("")==true){
					year = "2012";
				}
				
				
				medRace.setName(name);
				medRace.setPlace(place);
				medRace.setSailClass(clazz);
				try {
					medRace.setYear(Integer.parseInt(year));
				}
				catch (NumberFormatException e) {
					medRace.setYear(2012);
				}
				
				// The entered file name gets .med appended and is resolved through
				// MedalRace.getFileName.
				medRace.saveMedalRaceXml(MedalRace.getFileName(fileName + ".med"));
				Log.d(TAG, "Saved: " + fileName);
				medRace.updateViews();
				
			}
			break;
			
		case CREATE_NEW:
			if(resultCode == RESULT_OK) {
				medRace.hideTeams();
				// Uses the same save-then-restore pattern as FILE_CHOOSER, but the race arrives as
				// text in the MEDALRACE extra; teams are ordered with sortTeamsBefore before they
				// are shown.
				String createdRace = data.getStringExtra("MEDALRACE");
				medRace.saveMedalRaceXml(MedalRace.getFileName(".temp.med"));
				if(medRace.loadFromTxtString(createdRace) == false){
					medRace.loadFromMedFile(MedalRace.getFileName(".temp.med"));
				}
				medRace.sortTeamsBefore();
				medRace.showTeams();
				medRace.updateViews();
			}
			break;
			}
	}
	
	@SuppressWarnings("deprecation")
	public static int getStatusBarOffset(Activity act) 
	{
	    // Returns display height minus the content view's bottom, plus the visible frame's top.
	    // Example: a 1280 px display, a content bottom of 1232 and a frame top of 48 give 96.
	    // Returns 0 when the activity has no window.
	    Rect rectangle = new Rect();
	    Window window = act.getWindow();
	    if (window != null)
	    {
	        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
	        View v=window.findViewById(Window.ID_ANDROID_CONTENT);
	        WindowManager w = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
	        Display d = w.getDefaultDisplay();
	        return (d.getHeight()-v.getBottom())+rectangle.top;
	    }
	return 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the race to the temp file, which the next onCreate loads, then finishes the
		// activity; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			medRace.saveMedalRaceXml(MedalRace.getFileName(".temp.med"));
			this.finish();
			
			return(true);

		}
		
		
		return super.onKeyDown(keyCode, event);
	}
	
	void makePermutations () {
		Permutation8maker.weave7();
	}
	
}
