/*
 * Tests the sticker gallery inside MainActivity started with no data, with async loads run inline.
 * tap clicks a grid cell by position, passing the position as the id, and badge finds that cell's
 * selected marker. The tests cover three things: the selection limit, which counts stickers
 * already placed; the menu button, which opens the drawer or clears the picks; and the OK button
 * when no listener is set.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.kindo.photoeditor.R;

import com.bramerel.collage.musically.grid.MainActivity;
import com.bramerel.collage.musically.grid.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class StickerGalleryFragmentTest {
	MainActivity activity;
	StickerGalleryFragment gallery;
	GridView grid;
	TextView header;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no intent data, the gallery is the fragment in android.R.id.content.
		gallery = (StickerGalleryFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		grid = activity.findViewById(R.id.gridView);
		header = activity.findViewById(R.id.textView_header);
	}

	void tap(int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	View badge(int position) {
		return grid.getChildAt(position).findViewById(R.id.image_view_item_selected);
	}

	@Test
	public void theLimitCountsStickersAlreadyPlacedAndStillAllowsDeselecting() {
		// A base count of 11 leaves room for one pick under the limit of 12.
		gallery.setBaseSelectionCount(11);
		assertEquals("11/12 selected", header.getText().toString());
		tap(0);
		assertEquals("12/12 selected", header.getText().toString());

		// A second pick would go over the limit: an alert shows, and neither the header nor the
		// badge changes.
		tap(1);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("You can choose up to 12 stickers.", shadowOf(alert).getMessage().toString());
		assertEquals("12/12 selected", header.getText().toString());
		assertEquals(View.INVISIBLE, badge(1).getVisibility());

		// Deselecting still works at the limit.
		tap(0);
		assertEquals("11/12 selected", header.getText().toString());
		assertEquals(View.INVISIBLE, badge(0).getVisibility());
	}

	@Test
	public void menuOpensTheClosedDrawerAndDiscardsThePicksWhenOpen() {
		DrawerLayout drawer = activity.findViewById(R.id.layout_gallery_fragment_drawer);
		tap(0);
		assertEquals(View.VISIBLE, badge(0).getVisibility());

		activity.findViewById(R.id.imb_fragment_sticker_menu).performClick();
		MainActivityTest.showFrames(activity);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// Opening the drawer keeps the pick.
		assertEquals(1, gallery.selectedStickers.size());

		// A second press with the drawer open clears every pick and its selectedCount.
		// onSelectionCleared then sets RESULT_CANCELED without finishing the activity.
		activity.findViewById(R.id.imb_fragment_sticker_menu).performClick();
		assertTrue(gallery.selectedStickers.isEmpty());
		assertEquals(0, gallery.stickerGroups[0][0].selectedCount);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertFalse(activity.isFinishing());
		assertEquals("0/12 selected", header.getText().toString());
		// The badge hides only after the main looper runs the grid's redraw.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, badge(0).getVisibility());
	}

	@Test
	public void okWithoutAListenerRemovesTheGalleryAndResetsThePicks() {
		// With no listener, OK removes the gallery fragment and resets the picked stickers'
		// counts, and the activity keeps running.
		gallery.setSelectionListener(null);
		tap(1);
		activity.findViewById(R.id.sticker_gallery_ok).performClick();
		// The removal stays a pending fragment transaction until this runs.
		activity.getSupportFragmentManager().executePendingTransactions();

		assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
		assertEquals(0, gallery.stickerGroups[0][1].selectedCount);
		assertFalse(activity.isFinishing());
	}
}
