/*
 * Plain mutable state for one sticker grid cell.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * One sticker of a group: its drawable, and whether it is picked (selectedCount 0 or 1).
 */
public class StickerItem {
	public int resId;
	public int selectedCount = 0;
	/**
	 * When true, the grid cell keeps its placeholder bitmap instead of showing the drawable.
	 */
	public boolean isRemote = false;

	public StickerItem(int resId) {
		this.resId = resId;
	}
}
