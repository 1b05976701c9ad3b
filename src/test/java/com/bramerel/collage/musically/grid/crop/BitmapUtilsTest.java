/*
 * Checks BitmapUtils.loadBitmap on JPEGs written into a temporary storage folder. The tests cover
 * how a relative path is resolved, how a large photo is sampled down, how the EXIF rotation is
 * reported, and that a missing file gives null. The two one-element arrays are the out parameters,
 * fresh for each test.
 */
package com.bramerel.collage.musically.grid.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
	@Rule public TemporaryFolder storage = new TemporaryFolder();
	int[] sampleSizes = new int[1];
	int[] orientations = new int[1];

	File writePhoto(String name, int width, int height) throws Exception {
		File file = new File(storage.getRoot(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	@Test
	public void loadsARelativePathInsideTheStorageFolder() throws Exception {
		writePhoto("small.jpg", 600, 400);
		// A relative name is joined to the storage folder. 600x400 is within MAX_SIZE, so the
		// factor stays 1.
		Bitmap bitmap = BitmapUtils.loadBitmap("small.jpg", storage.getRoot().getPath(), sampleSizes, orientations);
		assertEquals(600, bitmap.getWidth());
		assertEquals(400, bitmap.getHeight());
		assertEquals(1, sampleSizes[0]);
		assertEquals(0, orientations[0]);
	}

	@Test
	public void samplesALargePhotoDownToFit() throws Exception {
		File photo = writePhoto("large.jpg", 3000, 1000);
		// An absolute path ignores the storage argument. 3000 exceeds 2048 at factor 1 and 1500
		// fits at factor 2, so both sides halve.
		Bitmap bitmap = BitmapUtils.loadBitmap(photo.getPath(), "/elsewhere", sampleSizes, orientations);
		assertEquals(2, sampleSizes[0]);
		assertEquals(1500, bitmap.getWidth());
		assertEquals(500, bitmap.getHeight());
	}

	@Test
	public void reportsTheExifRotation() throws Exception {
		File photo = writePhoto("rotated.jpg", 60, 40);
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		// Storage may be null when the path is absolute.
		BitmapUtils.loadBitmap(photo.getPath(), null, sampleSizes, orientations);
		assertEquals(90, orientations[0]);
	}

	@Test
	public void aMissingFileGivesNull() {
		assertNull(BitmapUtils.loadBitmap("missing.jpg", storage.getRoot().getPath(), sampleSizes, orientations));
	}
}
