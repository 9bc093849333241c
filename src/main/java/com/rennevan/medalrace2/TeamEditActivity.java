/*
 * Edits one team in a form. onCreate fills the fields from intent extras keyed by the constants
 * below, and OK sends the edited values back in a result intent under the same keys, with the team
 * id passed through unchanged. The statistics text is only displayed and is not returned. Cancel,
 * the back key and any other click finish without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.rennevan.medalrace2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class TeamEditActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "TeamEditActivity";
	EditText editSailNumber;
	EditText editNatLetters;
	EditText editPointsBefore;
	EditText editHelmSurname;
	EditText editCrewSurname;
	TextView statTextView;
	Button buttonOK;
	Button buttonCancel;
	float   pointsBef;
	int     teamId;
    /**
     * Extra keys shared by the incoming intent and the result intent, so both sides must use these
     * names.
     */
    public static final String NAT_LETTERS     = "NATLETTERS";
    public static final String SAIL_NUMBER     = "SAILNUMBER";
    public static final String POINTS_BEFORE   = "POINTSBEFORE";
    public static final String HELM_SURNAME    = "HELMSURNAME";
    public static final String CREW_SURNAME    = "CREWSURNAME";
    public static final String TEAM_ID         = "TEAMID";
    public static final String TEAM_STATS      = "TEAMSTATS";
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_edit);
        String natLet       = getIntent().getStringExtra(NAT_LETTERS);
        String sailNumber   = getIntent().getStringExtra(SAIL_NUMBER);
        String helmSurn     = getIntent().getStringExtra(HELM_SURNAME);
        String crewSurn     = getIntent().getStringExtra(CREW_SURNAME);
        String teamStats    = getIntent().getStringExtra(TEAM_STATS);
        // When extras are absent, points default to 0 and team id to 1, and missing strings leave
        // their fields empty.
        pointsBef    		= getIntent().getFloatExtra(POINTS_BEFORE, 0);
        teamId      		= getIntent().getIntExtra(TEAM_ID, 1);
        
        buttonOK     = (Button) findViewById(R.id.buttonOK);
        buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonOK.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        
        editNatLetters = (EditText) findViewById(R.id.editTextNatLetters);
        editNatLetters.setText(natLet);
        editSailNumber = (EditText) findViewById(R.id.editTextSailNumber);
        editSailNumber.setText(sailNumber);
        editPointsBefore = (EditText) findViewById(R.id.editTextPointsBefore);
        // Shown in Float's string form, so 12 appears as 12.0.
        editPointsBefore.setText(pointsBef+"");
        editHelmSurname  = (EditText) findViewById(R.id.editTextHelmSurname); 
        editHelmSurname.setText(helmSurn);
        editCrewSurname = (EditText) findViewById(R.id.editTextCrewSurname);
        editCrewSurname.setText(crewSurn);
        statTextView  = (TextView) findViewById(R.id.textStats);        
        statTextView.setText(teamStats);
    }
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean lHandled = false;
		switch (keyCode) {			
		// Finishes without setResult, so nothing edited is returned; other keys go to the default
		// handling.
		case KeyEvent.KEYCODE_BACK:				
			finish();
			lHandled = true;
			break;
		}
		if (!lHandled) {
			lHandled = super.onKeyDown(keyCode, event);
		}
		return lHandled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonOK:
			Uri data = Uri.parse("content://teamEdit/");		
	        // The action is null and the data is a fixed content URI; only the extras carry the
	        // team's values.
	        Intent result = new Intent(null, data);
	        result.putExtra(NAT_LETTERS, editNatLetters.getText().toString());	
	        result.putExtra(TEAM_ID, teamId);
	        try {
	        	// Text that does not parse, such as empty or "abc", falls back to the points
	        	// received, or to 0 if none came in.
	        	result.putExtra(POINTS_BEFORE, Float.parseFloat(editPointsBefore.getText().toString()));
	        } catch (NumberFormatException e) {
	        	result.putExtra(POINTS_BEFORE, getIntent().getFloatExtra(POINTS_BEFORE, 0));
	        }
	        result.putExtra(SAIL_NUMBER, editSailNumber.getText().toString());
	        result.putExtra(HELM_SURNAME, editHelmSurname.getText().toString());
	        result.putExtra(CREW_SURNAME, editCrewSurname.getText().toString());
	        setResult(RESULT_OK, result);
	        finish();
			break;
		// Falls through to default, so Cancel finishes like any other click, leaving the result
		// unset.
		case R.id.buttonCancel:
			
		default:
			finish();
		}
	}
}
