/*
 * Returns extra sticker groups and their drawer items. Each method returns null rather than an
 * empty array, so callers have to check for null.
 */
package com.bramerel.collage.musically.grid.catalog;

import android.content.Context;

import com.bramerel.collage.musically.grid.stickerlibrary.NavigationItem;

/**
 * Sticker groups beyond the built-in ones, shown before them. This build has none, so both return
 * null.
 */
public class StickerCatalog {

	public static int[][] getExtraGroups() {
		return null;
	}

	public static NavigationItem[] getExtraNavItems(Context context) {
		return null;
	}
}
