/*
 * Holds one album's name, image count and cover path, plus a selection flag the picker can change.
 * incrementCount adds one per call, so a scan can build the count image by image.
 */
package com.dallerio.app.model;

/**
 * One photo album of the device: its bucket name, how many images it counts, the path of its cover
 * image and whether it is the album the picker shows.
 */
public class AlbumItem {

	private String name;
	private int count;
	private String path;
	private boolean selected;

	public AlbumItem(String name, int count, String path) {
		this(name, count, path, false);
	}

	public AlbumItem(String name, int count, String path, boolean selected) {
		this.name = name;
		this.count = count;
		this.path = path;
		this.selected = selected;
	}

	public void incrementCount() {
		count++;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns the flag given to the constructor or to setSelected; the three-argument constructor
	 * starts it false.
	 */
	public boolean isChecked() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
