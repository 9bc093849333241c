/*
 * Holds one file chooser entry as three fixed strings, and orders entries by name regardless of
 * case, so a sorted list puts "Autumn" before "spring".
 */
package com.rennevan.medalrace2;

/**
 * One row of the file chooser: a name, the text shown under it and the full path.
 */
public class Option implements Comparable<Option> {

	private String name;
	private String data;
	private String path;

	public Option(String name, String data, String path) {
		this.name = name;
		this.data = data;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getPath() {
		return path;
	}

	@Override
	public int compareTo(Option o) {
		return name.toLowerCase().compareTo(o.getName().toLowerCase());
	}
}
