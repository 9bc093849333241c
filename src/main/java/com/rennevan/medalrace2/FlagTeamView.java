/*
 * Builds one row of a results list in code, as a RelativeLayout whose child views are placed by
 * relative rules rather than an XML layout. The constructor creates each child, adds it, and then
 * edits its layout parameters to tie it to siblings created earlier by id, so children have to be
 * built in dependency order. Callers then fill the row through the paired text and text-size
 * setters, supply a flag drawable, choose a text colour, and call setMedal with a finishing
 * position.
 */
package com.rennevan.medalrace2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Handles the display of a team and its flag according to this layout:
 * 
 *    flagDrawable | natLetterText			Points before      Points
 *                      sailNumberText		Helmsman	Points final position    
 *                      Crew
 * 
 * 
 */


public class FlagTeamView extends RelativeLayout {
		
	
	
	static private final String TAG = "FlagTeamView";
	
	// Number of views created by this class since the app has started.
	// Used to ensure each view has a unique id.
	
	static private int viewCounter = 0;
	
	// The resource bundle
	
	public Resources res;
	
	// The flag drawable 
	
	public Drawable flagDrawable;	
	
	// Medal drawable
	
	public Drawable medalDrawable;
	
	// The flag and medal views
	
	public ImageView flagView;		
	/**
	 * Has no image until setMedal shows gold, silver or bronze.
	 */
	public ImageView medalView;		
	
	// The views displaying text
	
	public TextView natLetTextView;
	public TextView sailNumberTextView;
	public TextView helmSurTextView;
	public TextView crewSurTextView;
	public TextView pointsTextView;
	public TextView finalPositionTextView;
	public TextView pointsBeforeTextView;
	public TextView medRacePositionTextView;
	
	/**
	 * A one-pixel white separator drawn across the row.
	 */
	public View topLineView;
	

	//---------------------------------------------------------------------------
	// FlagTeamView
	//---------------------------------------------------------------------------		
		
	public FlagTeamView(Context context)
	{				
		super(context);		

		// The counter goes up before any id is made, so the first row uses 1 and its ids run from
		// 30100 to 30109, and the second row's run from 30200 to 30209. Offsets 0 to 9 keep the
		// ids within one row distinct.
		viewCounter++;

		// An alpha byte of zero makes the row background fully transparent.
		this.setBackgroundColor(0x00000000);

		res = this.getResources();
		
		// Medal Race Placement started view
		
        medRacePositionTextView = new TextView(context);
        medRacePositionTextView.setTypeface(null, Typeface.BOLD);
        // Each child needs an id because later siblings name it in RIGHT_OF, LEFT_OF and ABOVE
        // rules.
        medRacePositionTextView.setId(viewCounter*100 + 30009);
        // addView with no parameters gives the child default RelativeLayout parameters, which is
        // why the getLayoutParams cast below works; read before adding, the parameters would be
        // null.
        this.addView(medRacePositionTextView);

        RelativeLayout.LayoutParams medRaceRankParams = (RelativeLayout.LayoutParams)
        	medRacePositionTextView.getLayoutParams(); 
        medRaceRankParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        medRaceRankParams.height = LayoutParams.FILL_PARENT;
        // The column fills the row height with the text pushed to the bottom right, against the
        // flag. Adding gravity constants works like OR here because their bits do not overlap.
        medRacePositionTextView.setGravity(Gravity.BOTTOM + Gravity.RIGHT);
        
        medRaceRankParams.addRule(RelativeLayout.ALIGN_LEFT);
        
        medRacePositionTextView.setLayoutParams(medRaceRankParams);
        medRacePositionTextView.setSingleLine();
        
		// Prepare flag view. 

		flagDrawable = res.getDrawable(R.drawable.empty);			
		flagView = new ImageView(context);
		flagView.setId(viewCounter*100 + 30000);
		flagView.setImageDrawable(flagDrawable);

		//deliberately override the theme default paddings
		flagView.setPadding(0,0,0,0);
		
		this.addView(flagView);

		
		LayoutParams flagParams = (LayoutParams) flagView.getLayoutParams(); 
		// The flag spans the full row height and takes its natural width, so later columns start
		// at its right edge.
		flagParams.height = LayoutParams.FILL_PARENT;
		flagParams.width = LayoutParams.WRAP_CONTENT;
		
		// The race position column is anchored to the left edge, and the flag sits just right of
		// it.
		flagParams.addRule(RIGHT_OF, medRacePositionTextView.getId());
		
		flagView.setLayoutParams(flagParams);
		
		
		// Prepare national letters view. 
		
        natLetTextView = new TextView(context);
        natLetTextView.setTypeface(null, Typeface.BOLD);
        natLetTextView.setId(viewCounter*100 + 30001);
        natLetTextView.setSingleLine();
        this.addView(natLetTextView);
        
        // National letters and sail number share the column right of the flag. Both fill the row
        // height, so top gravity here and bottom gravity on the sail number stack them as two
        // lines.
        natLetTextView.setGravity(Gravity.TOP);
        RelativeLayout.LayoutParams natLetParams = (RelativeLayout.LayoutParams) natLetTextView.getLayoutParams(); 
        natLetParams.height = LayoutParams.FILL_PARENT;
        natLetParams.width = LayoutParams.WRAP_CONTENT;
        natLetParams.addRule(RIGHT_OF, flagView.getId());
        natLetTextView.setLayoutParams(natLetParams);		
        
        // Prepare Sail Number view. 
        
        sailNumberTextView = new TextView(context);
        sailNumberTextView.setId(viewCounter*100 + 30002);
        sailNumberTextView.setTypeface(null, Typeface.BOLD);
        this.addView(sailNumberTextView);

        RelativeLayout.LayoutParams sailNumParams = (RelativeLayout.LayoutParams)
        	sailNumberTextView.getLayoutParams(); 
        sailNumParams.height = LayoutParams.FILL_PARENT;
        sailNumParams.addRule(RIGHT_OF, flagView.getId());
        sailNumberTextView.setGravity(Gravity.BOTTOM);
        sailNumberTextView.setLayoutParams(sailNumParams);
        sailNumberTextView.setSingleLine();		  
        
        

        // Prepare final position view. 
        
        finalPositionTextView = new TextView(context);
        finalPositionTextView.setTypeface(null, Typeface.BOLD);
        finalPositionTextView.setId(viewCounter*100 + 30003);
        this.addView(finalPositionTextView);

        RelativeLayout.LayoutParams finalParams = (RelativeLayout.LayoutParams)
        	finalPositionTextView.getLayoutParams(); 
        
        // The final position is pinned to the right edge, and the points column is then placed to
        // the left of it.
        finalParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);       
        finalParams.height = LayoutParams.FILL_PARENT;
        finalPositionTextView.setGravity(Gravity.BOTTOM + Gravity.RIGHT);
        finalPositionTextView.setLayoutParams(finalParams);
        finalPositionTextView.setSingleLine();	            
        
        // Prepare points view. 
        
        pointsTextView = new TextView(context);
        pointsTextView.setTypeface(null, Typeface.BOLD);
        pointsTextView.setId(viewCounter*100 + 30004);
        this.addView(pointsTextView);

        RelativeLayout.LayoutParams pointsParams  = (RelativeLayout.LayoutParams)
        	pointsTextView.getLayoutParams(); 
        pointsParams.height = LayoutParams.FILL_PARENT;
        pointsParams.width = LayoutParams.WRAP_CONTENT;
        pointsParams.addRule(RelativeLayout.LEFT_OF, finalPositionTextView.getId());
        pointsTextView.setGravity(Gravity.BOTTOM + Gravity.RIGHT);
        pointsTextView.setLayoutParams(pointsParams);
        pointsTextView.setSingleLine();        
        
        // Prepare points before medal view. 
        
        pointsBeforeTextView = new TextView(context);
        pointsBeforeTextView.setTypeface(null, Typeface.BOLD);
        pointsBeforeTextView.setId(viewCounter*100 + 30008);
        this.addView(pointsBeforeTextView);

        RelativeLayout.LayoutParams pointsBeforeParams  = (RelativeLayout.LayoutParams)
        	pointsBeforeTextView.getLayoutParams(); 
        pointsBeforeParams.height = LayoutParams.FILL_PARENT;
        pointsBeforeParams.width = LayoutParams.WRAP_CONTENT;
        pointsBeforeParams.addRule(RelativeLayout.ABOVE, pointsTextView.getId());
        // Centre gravity puts this text on the middle line of its column, while the points text
        // sits at the bottom.
        pointsBeforeTextView.setGravity(Gravity.CENTER_VERTICAL + Gravity.RIGHT);
        pointsBeforeTextView.setLayoutParams(pointsParams);
        pointsBeforeTextView.setSingleLine();         
        
        // Prepare  Helmsman view. 
        
        helmSurTextView = new TextView(context);
        helmSurTextView.setTypeface(null, Typeface.BOLD);
        helmSurTextView.setId(viewCounter*100 + 30005);
        this.addView(helmSurTextView);

        RelativeLayout.LayoutParams helmSurParams  = (RelativeLayout.LayoutParams)
        helmSurTextView.getLayoutParams(); 
        helmSurParams.height = LayoutParams.FILL_PARENT;
        // The helmsman's name goes right of the national letters, centred vertically on the middle
        // line.
        helmSurParams.addRule(RIGHT_OF, natLetTextView.getId());
        helmSurTextView.setGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);
        helmSurTextView.setLayoutParams(helmSurParams);
        helmSurTextView.setSingleLine();         
        
        
        // Prepare  Crew view. 
        
        crewSurTextView = new TextView(context);
        crewSurTextView.setTypeface(null, Typeface.BOLD);
        crewSurTextView.setId(viewCounter*100 + 30006);
        this.addView(crewSurTextView);

        RelativeLayout.LayoutParams crewSurParams  = (RelativeLayout.LayoutParams)
			crewSurTextView.getLayoutParams(); 
        crewSurParams.height = LayoutParams.FILL_PARENT;
        crewSurParams.addRule(RIGHT_OF, sailNumberTextView.getId());
        crewSurParams.addRule(RIGHT_OF, natLetTextView.getId());
        // Bottom gravity puts the crew name on the lower line, below the centred helmsman.
        crewSurTextView.setGravity(Gravity.BOTTOM + Gravity.LEFT);
        crewSurTextView.setLayoutParams(crewSurParams);
        crewSurTextView.setSingleLine();         
        
        // Prepare line view. 
        
        topLineView = new View(context);
        this.addView(topLineView);
        
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams)
		    	topLineView.getLayoutParams(); 
        
        lineParams.height = 1;
        lineParams.width = LayoutParams.FILL_PARENT;
        topLineView.setPadding(0, 0, 0, 0);
        topLineView.setBackgroundColor(Color.WHITE);
        topLineView.setLayoutParams(lineParams);
	
		
		
		// Prepare medal view. 

		medalView = new ImageView(context);
		medalView.setId(viewCounter*100 + 30007);
		
		//deliberately override the theme default paddings
		medalView.setPadding(0,0,0,0);
		
		this.addView(medalView);
		
		LayoutParams medalParams = (LayoutParams) medalView.getLayoutParams(); 
		medalParams.height = LayoutParams.FILL_PARENT;
		medalParams.width = LayoutParams.WRAP_CONTENT;
		
		// The medal is drawn just right of the helmsman's name.
		medalParams.addRule(RIGHT_OF, helmSurTextView.getId());
		
		medalView.setLayoutParams(medalParams);     	        
	}


	public void setFlagDrawable(Drawable drawable)
	{
		flagView.setImageDrawable(drawable);
	}
	
	public void setNatLetText(String teamText)
	{
		natLetTextView.setText(teamText);
	}


	
	public void setNatLetTextSize(float size)
	{
		// setTextSize with a bare float uses scaled sp units, and the other size setters below
		// behave the same way.
		natLetTextView.setTextSize(size);
	}	
	
	public void setSailNumberText(String teamText)
	{
		sailNumberTextView.setText(teamText);
	}
		
	public void setSailNumberTextSize(float size)
	{
		sailNumberTextView.setTextSize(size);
	}	
			
	public void setHelmSurText(String teamText)
	{
		helmSurTextView.setText(teamText);
	}
		
	public void setHelmSurTextSize(float size)
	{
		helmSurTextView.setTextSize(size);
	}
	
	public void setCrewSurText(String teamText)
	{
		crewSurTextView.setText(teamText);
	}
		
	public void setCrewSurTextSize(float size)
	{
		crewSurTextView.setTextSize(size);
	}

	public void setPointsText(String text)
	{
		pointsTextView.setText(text);
	}
	
	public void setPointsTextSize(float size)
	{
		pointsTextView.setTextSize(size);		
	}
	
	public void setPointsBeforeText(String text)
	{
		pointsBeforeTextView.setText(text);
	}
	
	public void setPointsBeforeTextSize(float size)
	{
		pointsBeforeTextView.setTextSize(size);		
	}	
	public void setFinalPositionText(String text)
	{
		finalPositionTextView.setText(text);
	}
	
	public void setFinalPositionTextSize(float size)
	{
		finalPositionTextView.setTextSize(size);		
	}	

	public void setMedRacePositionText(String text)
	{
		medRacePositionTextView.setText(text);
	}
	
	public void setMedRacePositionTextSize(float size)
	{
		medRacePositionTextView.setTextSize(size);		
	}		
	
	/**
	 * Float overload: 12f shows as "12.0", so whole points keep one decimal place.
	 */
	public void setPointsText(float points)
	{
		pointsTextView.setText(Float.toString(points));
	}
	
	public void setPointsBeforeText(float points)
	{
		pointsBeforeTextView.setText(Float.toString(points));
	}	

	/**
	 * Int overload: position 3 shows as "3".
	 */
	public void setFinalPositionText(int pos)
	{
		finalPositionTextView.setText(Integer.toString(pos));
	}
	
	/**
	 * Colours six text views; the points-before and race-position texts keep whatever colour they
	 * already have.
	 */
	public void setTextColor(int color)
	{
		sailNumberTextView.setTextColor(color);
		natLetTextView.setTextColor(color);
		pointsTextView.setTextColor(color);
		finalPositionTextView.setTextColor(color);
		helmSurTextView.setTextColor(color);
		crewSurTextView.setTextColor(color);		
	}
	
	/**
	 * Positions 1, 2 and 3 show gold, silver and bronze. Any other value, including 0 or a
	 * negative number, hides the medal with GONE so it takes up no space in the row.
	 */
	public  void setMedal(int position)
	{

		if (position == 1) {
			medalView.setImageDrawable(getResources().getDrawable(R.drawable.medalgold));
			medalView.setVisibility(VISIBLE);
		}
		else if(position==2){

			medalView.setImageDrawable(getResources().getDrawable(R.drawable.medalsilver));
			medalView.setVisibility(VISIBLE);
		}
		else if(position==3){
			medalView.setImageDrawable(getResources().getDrawable(R.drawable.medalbronze));
			medalView.setVisibility(VISIBLE);
		}
		else
			medalView.setVisibility(GONE);

	}
	
}
