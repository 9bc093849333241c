/*
 * Turns a list of Option values into rows for the file chooser. Each row comes from the layout id
 * given at construction. It is inflated only when the list has no old row to hand back, and its
 * two text views then take the option's name and data.
 */
package com.rennevan.medalrace2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each Option in a file_viewer row: its name and, under it, its data.
 */
public class FileArrayAdapter extends ArrayAdapter<Option> {

	private int layoutId;

	public FileArrayAdapter(Context context, int textViewResourceId, List<Option> objects) {
		super(context, textViewResourceId, objects);
		layoutId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		Option o = getItem(position);
		((TextView) v.findViewById(R.id.TextView01)).setText(o.getName());
		((TextView) v.findViewById(R.id.TextView02)).setText(o.getData());
		return v;
	}
}
