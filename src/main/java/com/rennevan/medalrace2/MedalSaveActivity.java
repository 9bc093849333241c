/*
 * Save form: onCreate fills the fields from the NAME, PLACE, CLASS and YEAR extras and suggests a
 * file name that joins those four values with no separator. OK returns every field as a string
 * extra under the same keys, plus FILENAME, but only when the file name is non-empty. Otherwise,
 * and on Cancel, the form finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.rennevan.medalrace2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class MedalSaveActivity extends Activity implements View.OnClickListener {


	private static final String TAG = "MedalSaveActivity";
	EditText editFileName;
	EditText editName;
	EditText editPlace;
	EditText editClass;
	EditText editYear;
	Button buttonOK;
	Button buttonCancel;
	/**
	 * Extra keys shared with LiveViewActivity, which sends them in and reads them back when the
	 * save result returns.
	 */
	public static final String NAME = "NAME";
	public static final String PLACE = "PLACE";
	public static final String CLASS = "CLASS";
	public static final String YEAR = "YEAR";
	public static final String FILENAME = "FILENAME";
			
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "Starting saver activity");
		setContentView(R.layout.race_save);
		buttonOK = (Button) findViewById(R.id.buttonOK);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonOK.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
		editFileName = (EditText) findViewById(R.id.editTextFileName);
		editName = (EditText) findViewById(R.id.editTextName);
		editPlace = (EditText) findViewById(R.id.editTextPlace);
		editClass = (EditText) findViewById(R.id.editTextClass);
		editYear = (EditText) findViewById(R.id.editTextYear);
		// Example: name A, place B, class C and year 7 give the suggested file name ABC7.
		editFileName.setText(getIntent().getStringExtra(NAME)+
				getIntent().getStringExtra(PLACE)+
				getIntent().getStringExtra(CLASS)+
				getIntent().getStringExtra(YEAR));
		editName.setText(getIntent().getStringExtra(NAME));
		editPlace.setText(getIntent().getStringExtra(PLACE));
		editClass.setText(getIntent().getStringExtra(CLASS));
		editYear.setText(getIntent().getStringExtra(YEAR));
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.buttonOK:
			Uri data = Uri.parse("content://raceSave/");
			// The Uri is only the intent's data; the caller reads just the extras.
			Intent returnData = new Intent(null, data);
			if(!editFileName.getText().toString().equals("")) {
				returnData.putExtra(FILENAME, editFileName.getText().toString());
				returnData.putExtra(NAME, editName.getText().toString());
				returnData.putExtra(PLACE, editPlace.getText().toString());
				returnData.putExtra(CLASS, editClass.getText().toString());
				returnData.putExtra(YEAR, editYear.getText().toString());
				setResult(RESULT_OK,returnData);
			}
			finish();
			break;
		default:
			finish();
		}
		
	}

}
