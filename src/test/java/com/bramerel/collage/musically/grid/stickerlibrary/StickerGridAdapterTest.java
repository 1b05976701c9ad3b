/*
 * Tests StickerGridAdapter's per-cell image loading. AsyncTask work is captured in a list instead
 * of run, so each test decides when a load's background step happens. A cell's current load task
 * is found through the AsyncDrawable it shows.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.kindo.photoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class StickerGridAdapterTest {
	List<Runnable> background = new ArrayList<>();
	StickerGridAdapter adapter;
	ImageView cell;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		Context context = RuntimeEnvironment.getApplication();
		adapter = new StickerGridAdapter(context, new StickerItem[0], null);
		cell = new ImageView(context);
	}

	StickerGridAdapter.ImageLoadTask task(ImageView view) {
		return ((StickerGridAdapter.AsyncDrawable) view.getDrawable()).getLoadTask();
	}

	@Test
	public void aLoadStartsOnlyWhenTheCellIsNotLoadingTheSamePosition() {
		// A cell with no load in flight lets any load start.
		assertTrue(StickerGridAdapter.cancelPotentialLoad(3, cell));

		adapter.loadBitmap(3, cell, R.drawable.sticker_hat_1);
		StickerGridAdapter.ImageLoadTask notStarted = task(cell);
		// Even for the same position, a load not yet started is cancelled and replaced.
		assertTrue(StickerGridAdapter.cancelPotentialLoad(3, cell));
		assertTrue(notStarted.isCancelled());

		adapter.loadBitmap(3, cell, R.drawable.sticker_hat_1);
		StickerGridAdapter.ImageLoadTask older = task(cell);
		// Once its background step has run, the load for the same position is kept and no new one
		// starts.
		background.get(1).run();
		assertFalse(StickerGridAdapter.cancelPotentialLoad(3, cell));
		assertFalse(older.isCancelled());

		// A different position cancels the running load. The new load's result reaches the cell
		// after the looper idles.
		adapter.loadBitmap(4, cell, R.drawable.sticker_hat_2);
		assertTrue(older.isCancelled());
		background.get(2).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.sticker_hat_2, shadowOf(((BitmapDrawable) cell.getDrawable()).getBitmap()).getCreatedFromResId());
	}

	@Test
	public void aRemoteStickerDoesNotKeepOrGetTheCellsEarlierImage() {
		StickerItem remote = new StickerItem(R.drawable.sticker_hat_2);
		remote.isRemote = true;
		adapter.setStickers(new StickerItem[]{new StickerItem(R.drawable.sticker_hat_1), remote});
		android.view.View view = adapter.getView(0, null, null);
		ImageView image = view.findViewById(R.id.imageView);

		// The cell is rebound to the remote sticker. Even after the load queued for position 0
		// runs and the looper idles, the cell shows the placeholder bitmap.
		adapter.getView(1, view, null);
		background.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(adapter.placeholderBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}
}
