/*
 * Loads a photo file into a Bitmap small enough to edit. A bounds-only decode reads the size, a
 * sampling factor is chosen from it, and a second decode produces the pixels. readRotation then
 * reads the EXIF orientation. Results other than the bitmap come back through one-element arrays.
 */
package com.bramerel.collage.musically.grid.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {
	/**
	 * Largest side, in pixels, that a decoded bitmap may have.
	 */
	static final int MAX_SIZE = 2048;

	/**
	 * Decodes a photo file. A relative path is taken inside storagePath. The photo is decoded at the
	 * smallest power-of-two sample size that keeps both sides within MAX_SIZE; that size goes in
	 * sampleSizes[0] and the EXIF rotation in degrees in orientations[0]. Returns null for a file
	 * that is missing or can't be decoded.
	 */
	public static Bitmap loadBitmap(String path, String storagePath, int[] sampleSizes, int[] orientations) {
		File file = new File(path);
		if (!file.isAbsolute()) file = new File(storagePath, path);
		if (!file.isFile()) return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// A file the decoder cannot read leaves no positive size, so the method returns null
		// without a full decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) return null;

		int sampleSize = 1;
		// Each side is divided rounding up. For a 3000x1000 photo, 3000 > 2048 at factor 1, then
		// the width is 1500 at factor 2, so the factor is 2.
		while ((options.outWidth + sampleSize - 1) / sampleSize > MAX_SIZE || (options.outHeight + sampleSize - 1) / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) return null;

		// The out arrays are written only on success, so after a null return they keep their
		// earlier values.
		sampleSizes[0] = sampleSize;
		orientations[0] = readRotation(file.getPath());
		return bitmap;
	}

	static int readRotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90: return 90;
			case ExifInterface.ORIENTATION_ROTATE_180: return 180;
			case ExifInterface.ORIENTATION_ROTATE_270: return 270;
			default: return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
