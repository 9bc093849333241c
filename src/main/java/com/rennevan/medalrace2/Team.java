/*
 * Holds one team's entry: standing before the final race, its finish in that race, the points and
 * rank after it, names, country letters, and the board row that shows them. Setting points before
 * or the finish recomputes points after as points before plus twice the finish, and compareTo
 * orders teams on that value. The row is a FlagTeamView built and attached to LiveViewActivity's
 * shared frame layout by initiateFlagView, refilled by updateFlagView and detached by
 * removeFlagView, so initiateFlagView must run before updateFlagView. The static colours are
 * shared by every team.
 */
package com.rennevan.medalrace2;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class Team implements Comparable<Team>
{
    private static final String TAG = "Team";
    /**
     * Shared by all teams; updateFlagView applies textColor by default and gold, silver or bronze
     * for ranks 1 to 3.
     */
    public static int bronze,gold,silver,textColor,draggedColor;
    private Context context;
    /**
     * Divisors of the scaled size in initiateFlagView, so a larger value gives smaller text.
     */
    public static final float NATLETSIZE   = 30;    
    public static final float POINTSLETSIZE= 50;
    public static final float NAMELETSIZE  = 55;
    int GOLD         = 0xFFD4AF37;
    int SILVER       = 0xFFC0C0C0;
    int BRONZE       = 0xFFA67D3D;
    int TEXTCOLOR    = 0xFF00FFFF;
    private String natLetters = "UNK";
    private String sailNumber = "1";
    private int id            = 0; 
    //Identification variable -internally for the smartphone  
	private float pointsBeforeMedal  = 0;
    private int rankBeforeMedal      = 0;
    private String helmSurname       = "Helmsman";
    private String helmName          = "John";
    private String crewSurname       = "Crew";
    private String crewName          = "Jane";
    private int viewId;

    private int medalRaceFinish = 1;
    private float pointsAfterMedal  = 0;
    private int rankAfterMedal      = 0;
    private int drawableId;
    private FlagTeamView flagTeamView;

    /**
     * One counter per rank at indices 0 to 9; an index outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    private long[] resultsPossibility = new long[10]; //Save the number of occurance of each rank

    /**
     * Blanks the sail number, replacing its default, and keeps the context for building the view
     * later; no view exists until initiateFlagView.
     */
    public Team(Context c, int teamId) {
       
        setSailNumber("");
        setId(teamId);
        this.context = c;
    }
    public void initiateFlagView() {
		flagTeamView = new FlagTeamView(this.context);        
		flagTeamView.setId(id + 20000);        
        flagTeamView.setNatLetTextSize(40.0F);
		float screenHeight = LiveViewActivity.screenHeight;
		float density = LiveViewActivity.pixelDensity/160;
		int screenWidth = LiveViewActivity.screenWidth;
		
		// wider screens get a larger factor, never below 1.5
		float factor = 1.775F/(screenHeight/screenWidth);
		if (screenHeight/screenWidth <= 1.5) {
			factor = 1.5F;
		}
		float scaledTextSizeFactor = factor*screenHeight/density;
		flagTeamView.setNatLetTextSize(scaledTextSizeFactor/NATLETSIZE);
		flagTeamView.setMedRacePositionTextSize(scaledTextSizeFactor/NATLETSIZE);
		flagTeamView.setFinalPositionTextSize(scaledTextSizeFactor/NATLETSIZE);
		flagTeamView.setPointsTextSize(scaledTextSizeFactor/POINTSLETSIZE);
		flagTeamView.setPointsBeforeTextSize(scaledTextSizeFactor/POINTSLETSIZE);
		flagTeamView.setSailNumberTextSize(scaledTextSizeFactor/POINTSLETSIZE);
		flagTeamView.setHelmSurTextSize(scaledTextSizeFactor/NAMELETSIZE);
		flagTeamView.setCrewSurTextSize(scaledTextSizeFactor/NAMELETSIZE);
		
		// Widths are fractions of screen width: 1080 gives names 308, points 135 and final
		// position 108.
		flagTeamView.helmSurTextView.setWidth((int)(screenWidth/3.5F));
		flagTeamView.crewSurTextView.setWidth((int)(screenWidth/3.5F));
		flagTeamView.pointsTextView.setWidth(screenWidth/8);
		flagTeamView.pointsBeforeTextView.setWidth(screenWidth/8);
		flagTeamView.finalPositionTextView.setWidth(screenWidth/10);
		// Calling this twice without removeFlagView adds a second view and drops the reference to
		// the first.
		addFlagView();
    }
    public void removeFlagView() {
    	// The reference becomes null, so updateFlagView fails until initiateFlagView runs again.
    	LiveViewActivity.boardFrameLayout.removeView(flagTeamView);
    	flagTeamView = null;
    }
    
    public void addFlagView() {
		LiveViewActivity.boardFrameLayout.addView(flagTeamView);		
    }
    public void updateFlagView() {
		this.updateFlagDrawable();
		flagTeamView.setNatLetText(this.getNatLetters());
		flagTeamView.setSailNumberText(this.getSailNumber());
		flagTeamView.setPointsText(this.getPointsAfterMedal());
		flagTeamView.setPointsBeforeText(this.getPointsBeforeMedal());
		flagTeamView.setFinalPositionText(this.getRankAfterMedal());
		flagTeamView.setMedRacePositionText(this.getMedalRaceFinishString());
		flagTeamView.setHelmSurText(this.getHelmSurname());
		flagTeamView.setCrewSurText(this.getCrewSurname());
		// Uses the id chosen by updateFlagDrawable at the top of this method.
		flagTeamView.setFlagDrawable(flagTeamView.res.getDrawable(this.getDrawableId()));
		flagTeamView.setTextColor(textColor);
        // The cast relies on the view already sitting in the frame layout through addFlagView.
        // Rows stack by finish: finish 3 with flagViewHeight 100 gives topMargin 200.
        FrameLayout.LayoutParams par = (FrameLayout.LayoutParams)flagTeamView.getLayoutParams();
    	par.gravity = Gravity.TOP;
    	par.width   = FrameLayout.LayoutParams.MATCH_PARENT; 
    	par.topMargin = LiveViewActivity.flagViewHeight*(this.getMedalRaceFinish()-1);
		par.height  = LiveViewActivity.flagViewHeight;

    	flagTeamView.setLayoutParams(par);
		// Ranks 1 to 3 replace the default colour set above; other ranks keep textColor.
		flagTeamView.setMedal(this.getRankAfterMedal());
    	if (this.getRankAfterMedal() == 1) {
    		flagTeamView.setTextColor(gold);
    	}
    	if (this.getRankAfterMedal() == 2) {
    		flagTeamView.setTextColor(silver);
    	}
    	if (this.getRankAfterMedal() == 3) {
    		flagTeamView.setTextColor(bronze);    		
    	}
    }
    
	public String getSailNumber() { return sailNumber;}
	public void setSailNumber(String sailNumber) {
		this.sailNumber = sailNumber;
	}
	public float getPointsBeforeMedal() { return pointsBeforeMedal; }
	public void setPointsBeforeMedal(float pointsBeforeMedal) {
		this.pointsBeforeMedal = pointsBeforeMedal;
		// Keeps points after in step with the current finish: 20 points before and finish 3 give
		// 26.
		setPointsAfterMedal(this.pointsBeforeMedal+ (this.medalRaceFinish)*2);
	}
	public int getRankBeforeMedal() { return rankBeforeMedal; }
	public void setRankBeforeMedal(int rankBeforeMedal) { this.rankBeforeMedal = rankBeforeMedal; }
	public float getPointsAfterMedal() { return pointsAfterMedal; }
	public void setPointsAfterMedal(float pointsAfterMedal) { this.pointsAfterMedal = pointsAfterMedal;}
	public int getRankAfterMedal() { return rankAfterMedal;}
	public void setRankAfterMedal(int rankAfterMedal) { this.rankAfterMedal = rankAfterMedal;}
	public int getMedalRaceFinish() {return medalRaceFinish;}
	public void setMedalRaceFinish(int medalRaceFinish) { 
		this.medalRaceFinish = medalRaceFinish;
		pointsAfterMedal = pointsBeforeMedal + medalRaceFinish*2;
	}
	public long getResultsPossibility(int ix) {
		return resultsPossibility[ix];
	}

	public void setResultsPossibility(int ix, long val) {
		resultsPossibility[ix] = val;
	}
	public void increaseResultsPossibility(int ix) {
		resultsPossibility[ix]++;
	}
	@Override
	public int compareTo(Team o) {
		int ret = 0;
		if (this.getPointsAfterMedal() > o.getPointsAfterMedal()) {
			ret = 1;
		} else if (this.getPointsAfterMedal() < o.getPointsAfterMedal()){
			ret = -1;
		} else {
			ret =(int) (100F*(o.getPointsBeforeMedal() - this.getPointsBeforeMedal()));
		}
		return ret;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void moveMedalFinishUp() {
		// Finish is clamped to 1 at the top; points after are recomputed even when nothing moved.
		if (medalRaceFinish > 1) {
			medalRaceFinish--;
		}
		pointsAfterMedal = pointsBeforeMedal + medalRaceFinish*2;
	}
	
	public void moveMedalFinishDown() {
		// Finish is clamped to 10 at the bottom, matching the ten rank counters.
		if (medalRaceFinish < 10) {
			medalRaceFinish++;
		}
		pointsAfterMedal = pointsBeforeMedal + medalRaceFinish*2;

	}
	
	public int getViewId() {
		return viewId;
	}
	public void setViewId(int viewId) {
		this.viewId = viewId;
	}
	public String getString() {

		// One tab-separated line: rank, letters with sail number, points before, finish, points
		// after, id, ending in a newline.
		String outString = "";
		outString += this.getRankAfterMedal() + "\t";
		outString += this.getNatLetters() + " " + this.getSailNumber() + "\t";
        outString += this.getPointsBeforeMedal() + "\t";    // points before the medal race
        outString += this.getMedalRaceFinish() + "\t";
		outString += this.getPointsAfterMedal() + "\t";                 // points after the medal race
        
		outString += this.getId() + "\n";
	    return outString;
	}
	public String getNatLetters() {
		return natLetters;
	}
	public void setNatLetters(String natLetters) {
		// Stored upper-case, so "ger" becomes "GER"; a null argument throws NullPointerException.
		this.natLetters = natLetters.toUpperCase();
	}
	public int getDrawableId() {
		return drawableId;
	}
	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
	
	public String getHelmSurname() {
		return helmSurname;
	}
	public void setHelmSurname(String helmSurname) {
		this.helmSurname = helmSurname;
	}
	public String getHelmName() {
		return helmName;
	}
	public void setHelmName(String helmName) {
		this.helmName = helmName;
	}
	 void updateFlagDrawable() {
		// A result of -1 from WorldFlags means no match, and the empty drawable is used instead.
		int flagId = WorldFlags.getId(getNatLetters());
		if (flagId != -1) {
			setDrawableId(flagId);
		} else {
			setDrawableId(R.drawable.empty);
		}
	}
	public FlagTeamView getFlagTeamView() {
		return flagTeamView;
	}
	public void setFlagTeamView(FlagTeamView flagTeamView) {
		this.flagTeamView = flagTeamView;
	}
	public String getCrewSurname() {
		return crewSurname;
	}
	public void setCrewSurname(String crewSurname) {
		this.crewSurname = crewSurname;
	}
	public String getCrewName() {
		return crewName;
	}
	public void setCrewName(String crewName) {
		this.crewName = crewName;
	}
	public String getMedalRaceFinishString() {
		// Single digits get a leading space so they line up with 10: 3 gives " 3", 10 gives "10".
		String medalRcF = Integer.toString(medalRaceFinish);
		if (medalRaceFinish < 10) {
			medalRcF = " "+ medalRcF;
		}
		return medalRcF;
	}
}
