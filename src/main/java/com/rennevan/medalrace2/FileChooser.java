/*
 * Lets the user pick a race file by browsing folders, starting in a Medalrace folder on external
 * storage. fill lists a folder's subfolders and then the .med and .txt files that MedalRace can
 * load, each with a one-line team summary, and gives the list to a FileArrayAdapter. Clicking a
 * folder or the parent entry refills the list in place. Clicking a file returns its absolute path
 * to the caller in the CHOOSEN_FILE_NAME extra with RESULT_OK.
 */
package com.rennevan.medalrace2;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooser extends ListActivity
{

	private File currentDir;
	private FileArrayAdapter adapter;
	private static final String TAG = "FileChooser";
	public static final String CHOOSEN_FILE_NAME = "CHOOSEN_FILE_NAME";

	/**
	 * Created once in onCreate and reused when a file is picked, so onFileClick relies on onCreate
	 * having run.
	 */
	Intent result;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String folderName =
				Environment.getExternalStorageDirectory().toString() + "/Medalrace";

		File currentDir = new File(folderName);
		fill(currentDir);

		Uri data = Uri.parse("content://result/");

		result = new Intent(null, data);

	}


	private void fill(File f)
	{
		// listFiles gives null when f is not a readable folder; the loop then throws, the catch
		// below logs it, and only the parent entry can be listed.
		File[] dirs = f.listFiles();

		this.setTitle("Current Dir: " + f.getName());
		List<Option> dir = new ArrayList<Option>();
		List<Option> fls = new ArrayList<Option>();

		try
		{
			for (File ff : dirs)
			{
				if (ff.isDirectory())
					dir.add(new Option(ff.getName(), "Folder", ff.getAbsolutePath()));
				else
				{
					String fileName = ff.getAbsolutePath();
					String visibleFileName = ff.getName();
					MedalRace tempMed;

					// Dot-prefixed .med files are skipped, and a file is listed only if it loads,
					// so races that fail to load never appear.
					if (fileName.substring(fileName.length()-3).equalsIgnoreCase("med") &&
								!visibleFileName.substring(0,1).equals("."))
					{
						tempMed = new MedalRace();
						String teams = "";
						if (tempMed.loadFromMedFile(fileName))
						{
							for (int i = 0; i < tempMed.getFleetSize(); i++)
							{
								// Summary is national letters plus sail number, comma-separated
								// and ending with a period; teams GBR 12 and USA 5 give "GBR12,
								// USA5."
								teams = teams + tempMed.getTeam(i).getNatLetters() + tempMed.getTeam(i).getSailNumber();
								if(i == tempMed.getFleetSize() - 1){
									teams = teams + ".";
								}else{
									teams = teams + ", ";
								}
							}

							fls.add(new Option(ff.getName(), teams, ff.getAbsolutePath()));
						}
					}

					// .txt files are parsed with the text-format loader and summarised the same
					// way.
					if (fileName.substring(fileName.length()-3).equalsIgnoreCase("txt"))
					{
						tempMed = new MedalRace();
						String teams = "";
						if (tempMed.loadFromTxtFile(fileName))
						{
							for (int i = 0; i < tempMed.getFleetSize(); i++)
							{
								teams = teams + tempMed.getTeam(i).getNatLetters() + tempMed.getTeam(i).getSailNumber();
								if(i == tempMed.getFleetSize() - 1){
									teams = teams + ".";
								}else{
									teams = teams + ", ";
								}
							}

							fls.add(new Option(ff.getName(), teams, ff.getAbsolutePath()));
						}
					}

				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error", e);
		}

		// Folders and files are sorted separately and then joined, so every folder comes before
		// every file.
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);
		// The parent entry goes first, after sorting, and is left out in a folder named sdcard, so
		// browsing stops there, and at the root, which has no parent.
		if (!f.getName().equalsIgnoreCase("sdcard") && f.getParent() != null)
			dir.add(0, new Option("..", "Parent Directory", f.getParent()));

		adapter = new FileArrayAdapter(FileChooser.this, R.layout.file_viewer, dir);
		this.setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		Option o = adapter.getItem(position);
		// Only the two labels that fill gives to folders and the parent entry cause navigation;
		// any other entry is returned as the chosen file.
		if (o.getData().equalsIgnoreCase("folder") ||
				o.getData().equalsIgnoreCase("parent directory"))
		{
			currentDir = new File(o.getPath());
			fill(currentDir);
		}
		else
		{
			onFileClick(o);
		}
	}


	private void onFileClick(Option o)
	{
		result.putExtra(CHOOSEN_FILE_NAME, o.getPath());
		setResult(RESULT_OK, result);
		finish();

	}
}
