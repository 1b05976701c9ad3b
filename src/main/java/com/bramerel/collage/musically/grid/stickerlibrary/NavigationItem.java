/*
 * A plain holder for one drawer category's label, icon drawable, id and highlight flag.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * One category in the drawer list.
 */
public class NavigationItem {
	public String name;
	public int iconResId;
	public int id;
	public boolean highlighted = false;

	public NavigationItem(String name, int iconResId, int id) {
		this.name = name;
		this.iconResId = iconResId;
		this.id = id;
	}
}
