/*
 * Drives CropView directly with synthetic touch gestures and reads the crop back in photo pixels.
 * Touch points are in view coordinates, so photo = (view - 10) * 2. Mode 0 is free and mode 1
 * keeps a square. Each setMode resets the crop to the largest centred rectangle of that mode's
 * ratio.
 */
package com.bramerel.collage.musically.grid.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A 600x400 photo on a 320x470 screen shows at scale 0.5 from (10, 10) to (310, 210) in view
 * coordinates; the smallest crop side is 320 / 6.
 */
@RunWith(RobolectricTestRunner.class)
public class CropViewTest {
	CropView view;

	@Before
	public void setUp() {
		Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		view = new CropView(RuntimeEnvironment.getApplication(), null, 320, 470, photo, 1);
		view.setMode(0);
	}

	void drag(float fromX, float fromY, float toX, float toY) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	int[] crop() {
		return new int[]{view.getLeftPos(), view.getTopPos(), view.getRightPos(), view.getBottomPos()};
	}

	@Test
	public void fixedRatioCornerDragKeepsTheRatioAndStopsAtTheEdge() {
		view.setMode(1);
		assertArrayEquals(new int[]{100, 0, 500, 400}, crop());

		// The top-left corner at view (60, 10) moves 40 right and 20 down, which is 80 and 40
		// photo pixels. The square takes the larger 80 on both sides, giving 180, 80.
		drag(60, 10, 100, 30);
		assertArrayEquals(new int[]{180, 80, 500, 400}, crop());

		// Dragged far up and left, growth stops where the top reaches 0, back at 100, 0.
		drag(100, 50, 20, 10);
		assertArrayEquals(new int[]{100, 0, 500, 400}, crop());
	}

	@Test
	public void freeCornerDragResizesButNotBelowTheMinimum() {
		drag(310, 210, 250, 150);
		assertArrayEquals(new int[]{0, 0, 480, 280}, crop());

		// A 60x60 photo crop would be under the minimum of about 107 photo pixels, so the drag
		// leaves the crop as it was.
		drag(250, 150, 40, 40);
		assertArrayEquals(new int[]{0, 0, 480, 280}, crop());
	}

	@Test
	public void movingTheCropStaysOnThePhoto() {
		view.setMode(1);
		// The centre moves 480 photo pixels right but stops with the right edge at 600.
		drag(160, 110, 400, 300);
		assertArrayEquals(new int[]{200, 0, 600, 400}, crop());

		drag(200, 110, -100, 110);
		assertArrayEquals(new int[]{0, 0, 400, 400}, crop());
	}

	@Test
	public void edgeHandlesWorkOnlyInFree() {
		drag(310, 110, 250, 110);
		assertArrayEquals(new int[]{0, 0, 480, 400}, crop());

		view.setMode(1);
		// In fixed mode an edge drag changes nothing.
		drag(260, 110, 200, 110);
		assertArrayEquals(new int[]{100, 0, 500, 400}, crop());
	}

	@Test
	public void withoutAnImageTheViewDrawsAndIgnoresTouchesAndRatios() {
		CropView empty = new CropView(RuntimeEnvironment.getApplication(), "/missing/photo.jpg", 320, 470, null, 1);
		empty.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
		assertFalse(empty.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		empty.setMode(1);
		assertEquals(1, empty.mode);
	}

	@Test
	public void anOutOfRangeModeKeepsTheMode() {
		view.setMode(2);
		view.setMode(11);
		assertEquals(2, view.mode);
		view.setMode(-1);
		assertEquals(2, view.mode);
		// Mode 2 gives a centred 600x300 crop.
		assertArrayEquals(new int[]{0, 50, 600, 350}, crop());
	}
}
