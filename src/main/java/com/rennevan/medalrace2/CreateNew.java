package com.rennevan.medalrace2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Asks the user for a new medal race in the text format and returns
 * it to the caller in the MEDALRACE extra.
 */
public class CreateNew extends Activity implements View.OnClickListener {

	private EditText medRaceEditText;
	private Button buttonOK;
	private Button buttonCancel;

	public static final String MED_RACE = "MEDALRACE";

	private static final String TAG = "CreateNewActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "Starting create activity");

		setContentView(R.layout.createnew);

		buttonOK = (Button)findViewById(R.id.ok_button);
		buttonCancel = (Button)findViewById(R.id.cancel_button);
		medRaceEditText = (EditText)findViewById(R.id.medalrace_editText);
		medRaceEditText.requestFocus();

		buttonOK.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);


	}

	@Override
	public void onClick(View v)
	{
		// The URI only gives the result intent a target; the caller reads the race text from the
		// MED_RACE extra.
		Uri data = Uri.parse("content://teamEdit/");
		Intent result = new Intent(null,data);

		switch (v.getId())
		{
			case R.id.ok_button:		// If ok.
				// An empty field is returned as an empty string, not left out.
				result.putExtra(MED_RACE, medRaceEditText.getText().toString());
				setResult(Activity.RESULT_OK, result);
				finish();
				break;
			// Any other click, including Cancel, returns RESULT_CANCELED with no race extra.
			default:
				setResult(Activity.RESULT_CANCELED, result);
				finish();
		}
	}
}
