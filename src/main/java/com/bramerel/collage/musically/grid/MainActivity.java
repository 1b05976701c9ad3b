/*
 * Chooses one of two screens at start. A file URI in the launching intent is decoded and given to
 * a CropFragment; with no data, a StickerGalleryFragment is shown instead. The activity registers
 * itself as that fragment's listener. Each callback turns the user's outcome into an activity
 * result: crop bounds under "crop", picked drawable ids under "stickers", or cancelled. Every
 * callback except onSelectionCleared also finishes the activity.
 */
package com.bramerel.collage.musically.grid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bramerel.collage.musically.grid.crop.BitmapUtils;
import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerGalleryFragment;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerItem;
import com.bramerel.collage.musically.grid.storage.StoragePaths;

/**
 * Opens the crop editor on the photo that the intent's data names, or the sticker gallery when it
 * names none, and returns what the user chose as the result.
 */
public class MainActivity extends FragmentActivity implements CropFragment.CropListener, StickerGalleryFragment.StickerSelectionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		Fragment fragment;
		if (data != null) {
			// Only the intent's path is used here. The one-element arrays receive the sample size
			// and rotation, which are then dropped.
			Bitmap bitmap = BitmapUtils.loadBitmap(data.getPath(), StoragePaths.getStoragePath(this), new int[1], new int[1]);
			// A missing or undecodable file ends the activity at once, so no fragment is ever
			// added.
			if (bitmap == null) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			CropFragment crop = new CropFragment();
			crop.setBitmap(bitmap);
			crop.setListener(this);
			fragment = crop;
		} else {
			StickerGalleryFragment gallery = new StickerGalleryFragment();
			gallery.setSelectionListener(this);
			fragment = gallery;
		}
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	public void onCrop(int left, int top, int right, int bottom) {
		setResult(RESULT_OK, new Intent().putExtra("crop", new int[]{left, top, right, bottom}));
		finish();
	}

	@Override
	public void onCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onStickersSelected(StickerItem[] selectedStickers) {
		int[] resIds = new int[selectedStickers.length];
		for (int i = 0; i < resIds.length; i++) {
			resIds[i] = selectedStickers[i].resId;
		}
		setResult(RESULT_OK, new Intent().putExtra("stickers", resIds));
		finish();
	}

	@Override
	public void onSelectionCleared() {
		// The activity stays open here, and a later onStickersSelected replaces this result.
		setResult(RESULT_CANCELED);
	}
}
