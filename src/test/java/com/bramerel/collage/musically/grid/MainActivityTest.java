/*
 * Drives MainActivity end to end under Robolectric. A JPEG written to a temporary folder and
 * passed as the intent data opens the crop screen; starting with no data opens the sticker
 * gallery. Each test clicks real views, then reads the result code and extras the activity set.
 * showFrames advances the paused main looper while drawing frames, which the drawer's slide needs;
 * StickerGalleryFragmentTest uses it too.
 */
package com.bramerel.collage.musically.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import app.kindo.photoeditor.R;

import com.bramerel.collage.musically.grid.stickerlibrary.NavigationItem;

/** Starts the app as a user does: with a photo it opens the crop editor, without one the sticker gallery. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	static File writePhoto(File file, int width, int height) throws Exception {
		// An all-black JPEG of the given size; only its dimensions matter here.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Runs half a second of the main looper, drawing a frame every 50 ms as a screen does, so that the drawer slides open or shut. */
	public static void showFrames(Activity activity) {
		// A 1x1 target is enough, since only the draw pass is wanted, not its pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 10; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	MainActivity startWithPhoto() throws Exception {
		File photo = writePhoto(folder.newFile("photo.jpg"), 600, 400);
		// A file URI, so data.getPath() gives an absolute path and the storage folder is not
		// consulted.
		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.fromFile(photo));
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void cropsThePhotoWithTheChosenRatio() throws Exception {
		MainActivity activity = startWithPhoto();
		// This button picks the square ratio. On the 600x400 photo that is a centred 400x400 crop
		// starting (600 - 400) / 2 = 100 from the left, hence 100, 0, 500, 400.
		Button square = activity.findViewById(R.id.button2);
		square.performClick();
		activity.findViewById(R.id.button_ok).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertArrayEquals(new int[]{100, 0, 500, 400}, shadowOf(activity).getResultIntent().getIntArrayExtra("crop"));
	}

	@Test
	public void cancelEndsWithoutACrop() throws Exception {
		MainActivity activity = startWithPhoto();
		activity.findViewById(R.id.button_cancel_action).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void picksStickersInTwoCategories() {
		// Runs AsyncTask work inline on the calling thread, so the sticker grid fills without
		// manual stepping.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView header = activity.findViewById(R.id.textView_header);
		ListView categories = activity.findViewById(R.id.sticker_nav_drawer);
		GridView grid = activity.findViewById(R.id.gridView);
		View toggle = activity.findViewById(R.id.toggle_button);
		// Twelve is the selection limit, and nothing is picked yet.
		assertEquals("0/12 selected", header.getText().toString());
		assertEquals(12, categories.getCount());
		// Position 4 (emoji) starts highlighted.
		assertTrue(((NavigationItem) categories.getItemAtPosition(4)).highlighted);

		DrawerLayout drawer = activity.findViewById(R.id.layout_gallery_fragment_drawer);
		assertFalse(drawer.isDrawerOpen(categories));
		// The drawer starts shut and opens by itself once 600 ms pass and frames run. When it is
		// open, the toggle sits exactly its own width left of zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		showFrames(activity);
		assertTrue(drawer.isDrawerOpen(categories));
		assertEquals(-toggle.getWidth(), toggle.getX(), 0);

		// Choosing a category closes the drawer and fills the grid with that group.
		categories.performItemClick(null, 4, 0); // emoji
		showFrames(activity);
		assertFalse(drawer.isDrawerOpen(categories));
		ImageView sticker = grid.getChildAt(1).findViewById(R.id.imageView);
		assertEquals(R.drawable.sticker_emoji_2, shadowOf(((BitmapDrawable) sticker.getDrawable()).getBitmap()).getCreatedFromResId());
		// Picks emoji 2, then switches to cat faces. The idle lets the grid rebind before cat face
		// 1 is picked.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		categories.performItemClick(null, 2, 0); // cat face
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Picks from different categories count together.
		assertEquals("2/12 selected", header.getText().toString());

		activity.findViewById(R.id.sticker_gallery_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Stickers come back in the order they were picked.
		assertArrayEquals(new int[]{R.drawable.sticker_emoji_2, R.drawable.sticker_cat_face_1},
				shadowOf(activity).getResultIntent().getIntArrayExtra("stickers"));
	}
}
