/*
 * Runs an interactive crop rectangle over a scaled copy of a bitmap. The constructor sizes the
 * border, handles and image scale from the screen size, then places the rectangle over the whole
 * image. On touch, a corner handle, an edge handle (freeform mode only) or the inside of the
 * rectangle is picked, and moveHandle or moveCrop shifts the four corner points. updateHandles
 * then re-derives the edge midpoints and their drawn rectangles from the corners. setMode picks a
 * fixed aspect ratio and resets the rectangle to the largest centered box of that ratio, and the
 * get*Pos methods convert the corners back to source-bitmap pixels.
 */
package com.bramerel.collage.musically.grid.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.kindo.photoeditor.R;
import com.bramerel.collage.musically.grid.storage.StoragePaths;

public class CropView extends View {
	final float touchRangeFactor = 2.0f;
	Bitmap bitmap;
	int bitmapWidth;
	int bitmapHeight;
	Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	float scale = 1.0f;
	/**
	 * Total padding around the image. The constructor replaces it with an even number so that
	 * inset is exactly half of it.
	 */
	int border = 50;
	
	Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * left and top start at inset and mark the image's top-left in view coordinates. right and
	 * bottom mark its far edges, and the crop corners are clamped to this area.
	 */
	int inset = 25;
	int left = inset;
	int top = left;
	int right;
	int bottom;
	float scaledWidth;
	float scaledHeight; 
	PointF anchorTopLeft; 
	/**
	 * These four corners are the crop state. Every move writes both corners that share a side, so
	 * the four points keep forming an axis-aligned rectangle.
	 */
	PointF topLeft;
	PointF bottomLeft;
	PointF topRight; 
	PointF bottomRight;
	Matrix matrix;
	Paint clearPaint;
	
	// UI control support
	float handleRadius = 25f;
	
	/**
	 * The corner or edge midpoint picked on ACTION_DOWN, or null when the touch started elsewhere.
	 */
	PointF activeHandle;
	
	float touchX;
	float touchY;
	boolean moved=false;
	int mode=0; // 0=freeform, otherwise a fixed aspect ratio
	
	boolean dragging=false;
	Paint cropBorderPaint; 
	
	/**
	 * Width divided by height of the crop box in the fixed-ratio modes.
	 */
	float aspectRatio=1.0f;
	/**
	 * Edge midpoints. Dragging leftMid or topMid moves topLeft, and dragging rightMid or bottomMid
	 * moves bottomRight.
	 */
	PointF leftMid;
	PointF topMid;
	PointF rightMid;
	PointF bottomMid;
	Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF topHandle;
	RectF bottomHandle;
	RectF leftHandle;
	RectF rightHandle;
	
	float handleHalfWidth=15f; // half length of the rectangular edge handles along their edge
	float handleCornerRadius=6f;
	float handleHalfHeight=10f;
	
	/**
	 * The factor by which the shown bitmap was downsampled. The get*Pos methods multiply by it to
	 * return full-size coordinates.
	 */
	public int sampleSize = 1;
	int screenWidth;
	int screenHeight;
	int orientation=0;
	float minCropSize=70f; // min size of cropped box in pixels
	/**
	 * Resets the crop to the largest box with aspectRatio that fits the scaled image, centered
	 * along the spare axis. Example: scaledWidth 1008, scaledHeight 504, inset 36, ratio 1 gives
	 * 2.0 > 1, so the box is 504 wide, runs from 36 + (1008-504)/2 = 288 to 792, and spans the
	 * full height.
	 */
	private void applyAspectRatio() {
		topLeft.x = inset; topLeft.y = inset;
		// These reset values remain on the axis where the box fills the image: the top edge in the
		// first branch and the left edge in the second.
		bottomLeft.x = inset; topRight.y = inset;
		
		if (scaledWidth/scaledHeight > aspectRatio) {
			// there is empty space on the left and right, so grow up and down
			bottomLeft.x = topLeft.x = left + (scaledWidth - Math.round(scaledHeight * aspectRatio))/2;
			bottomLeft.y = bottomRight.y = bottom;
			topRight.x = topLeft.x + scaledHeight*aspectRatio;
			bottomRight.x = topLeft.x + scaledHeight*aspectRatio;
		}
		else {
			// there is empty space above and below, so grow left and right
			topRight.y = topLeft.y = top + (scaledHeight - Math.round(scaledWidth/aspectRatio))/2;
			bottomLeft.y = bottomRight.y = topRight.y + scaledWidth/aspectRatio;
			topRight.x = bottomRight.x = right;
		}
		
		// Re-derives the midpoints and edge-handle rectangles from the new corners.
		updateHandles();
	}
	
	/**
	 * A corner is hit when the squared distance to it is below 2*handleRadius², which is about
	 * 1.41 radii. Corners are checked in the order shown, and the first match wins. With
	 * handleRadius 36, a touch 40 right and 20 below topLeft gives 1600+400 = 2000 < 2592, so
	 * topLeft is picked.
	 */
	PointF findCornerHandle(float x, float y) {
		if ((x - (topLeft.x))*(x - (topLeft.x)) + (y- (topLeft.y))*(y - (topLeft.y)) < handleRadius*handleRadius*2.0f) {
			return topLeft;
		}
		else if ((x - (bottomLeft.x))*(x - (bottomLeft.x)) + (y- (bottomLeft.y))*(y - (bottomLeft.y)) < handleRadius*handleRadius*2.0f)  {
			return bottomLeft;
		}
		else if ((x - (topRight.x))*(x - (topRight.x)) + (y- (topRight.y))*(y - (topRight.y)) < handleRadius*handleRadius*2.0f)  {
			return topRight;
		}
		else if ((x - (bottomRight.x))*(x - (bottomRight.x)) + (y- (bottomRight.y))*(y - (bottomRight.y)) < handleRadius*handleRadius*2.0f)  {
			return bottomRight;
		}
		else
			return null;
	}
	
	/**
	 * Each midpoint sits at the center of its side. Edge handles are handleHalfWidth long along
	 * their side and handleHalfHeight across it, so the left and right rectangles swap the two
	 * half sizes.
	 */
	void updateHandles() {
		leftMid.x=topLeft.x;
		rightMid.x = topRight.x;
		topMid.y = topLeft.y;
		bottomMid.y =  bottomLeft.y;
		rightMid.y=leftMid.y = topLeft.y + (bottomLeft.y - topLeft.y)/2;
		topMid.x=bottomMid.x= topLeft.x + (topRight.x - topLeft.x)/2;
		
		topHandle.set(topMid.x-handleHalfWidth, topMid.y-handleHalfHeight, topMid.x+handleHalfWidth, topMid.y+handleHalfHeight);
		bottomHandle.set(bottomMid.x-handleHalfWidth, bottomMid.y-handleHalfHeight, bottomMid.x+handleHalfWidth, bottomMid.y+handleHalfHeight);
		leftHandle.set(leftMid.x-handleHalfHeight, leftMid.y-handleHalfWidth, leftMid.x+handleHalfHeight, leftMid.y+handleHalfWidth);
		rightHandle.set(rightMid.x-handleHalfHeight, rightMid.y-handleHalfWidth, rightMid.x+handleHalfHeight, rightMid.y+handleHalfWidth);
	}
	
	/**
	 * Clamps the target to the image area first. left and top hold the same value, so comparing y
	 * with left bounds the top.
	 */
	void moveHandle(PointF handle, float x, float y) {
		if (x < left) x = left;
		if (x > right) x = right;
		if (y < left) y = left;
		if (y > bottom) y = bottom;
		
		// An edge midpoint is redirected to a corner with its other coordinate pinned, so dragging
		// an edge moves only that one side.
		if (handle == leftMid) {
			handle = topLeft;
			y = topLeft.y;
		}
		else if (handle == topMid) {
			handle = topLeft;
			x = topLeft.x;
		}
		else if (handle == rightMid) {
			handle = bottomRight;
			y = bottomRight.y;
		}
		else if (handle == bottomMid) {
			handle = bottomRight;
			x = bottomRight.x;
		}
		
		if (handle == topLeft) {
			// In fixed modes, y is recomputed from the change in x to keep the ratio. If that
			// would cross the top, the corner stops at the top and x is solved back from the
			// current height. Example: ratio 2, topLeft at (300,100), dragged to x 200 gives y =
			// 100 + (200-300)/2 = 50.
			if (mode != 0) {
				y = topLeft.y + (x - topLeft.x)/aspectRatio;
				if (y < left) {
					y = top;
					x = topRight.x - (bottomLeft.y-top)*aspectRatio;
				}
			}
			// A move that would make the box narrower or shorter than minCropSize is dropped
			// entirely rather than clamped.
			if ((x <= topRight.x-minCropSize) && (y <= bottomLeft.y-minCropSize)) {
				topLeft.x = bottomLeft.x= leftMid.x=x;
				topRight.y = topLeft.y= topMid.y=y;
			} 

		}
		else if (handle == bottomLeft) {
			// Moving bottomLeft to the left grows the box, so y grows by that change in x divided
			// by the ratio.
			if (mode != 0) {
				y = bottomLeft.y + (bottomLeft.x - x)/aspectRatio;
				if (y > bottom) {
					y = bottom;
					x = bottomRight.x - aspectRatio*(bottom-topLeft.y);
				}
			}
			if ((x <= bottomRight.x-minCropSize) && (y >= topLeft.y+minCropSize)) {
				bottomLeft.x = topLeft.x = leftMid.x=x;
				bottomRight.y = bottomLeft.y  = bottomMid.y=y;
			} 

		}
		else if (handle == topRight) {
			// Moving topRight to the right grows the box, so y moves up by the change in x divided
			// by the ratio.
			if (mode != 0) {
				y = topRight.y + (topRight.x - x)/aspectRatio;
				if (y < top) {
					y = top;
					x = topLeft.x + (bottomRight.y-top)*aspectRatio;
				}
			}
			if ((x >= topLeft.x+minCropSize) && (y <= bottomRight.y-minCropSize)) {
				topRight.x = bottomRight.x = rightMid.x=x;
				topRight.y = topLeft.y =topMid.y=y;
			}
			

		}
		else if (handle == bottomRight) {
			// Moving bottomRight to the right grows the box, so y moves down proportionally. At
			// the bottom edge, x is solved from the height instead.
			if (mode != 0) {
				y = bottomRight.y + (x - bottomRight.x)/aspectRatio;
				if (y > bottom) {
					y = bottom;
					x = bottomLeft.x + aspectRatio*(bottom-topRight.y);
				}
			}
			if ((x >= bottomLeft.x+minCropSize) && (y >= topRight.y+minCropSize)) {
				bottomRight.x = topRight.x=rightMid.x = x;
				bottomRight.y =bottomLeft.y=bottomMid.y = y;
			}

		}
		updateHandles();
	}
	
	/**
	 * Uses the same distance test as the corner handles. onTouchEvent calls it only in freeform
	 * mode.
	 */
	PointF findEdgeHandle(float x, float y) {
		if ((x - (leftMid.x))*(x - (leftMid.x)) + (y- (leftMid.y))*(y - (leftMid.y)) < handleRadius*handleRadius*2.0f)
			return leftMid;
		else if ((x - (topMid.x))*(x - (topMid.x)) + (y- (topMid.y))*(y - (topMid.y)) < handleRadius*handleRadius*2.0f)
			return topMid;
		else if ((x - (rightMid.x))*(x - (rightMid.x)) + (y- (rightMid.y))*(y - (rightMid.y)) < handleRadius*handleRadius*2.0f)
			return rightMid;
		else if ((x - (bottomMid.x))*(x - (bottomMid.x)) + (y- (bottomMid.y))*(y - (bottomMid.y)) < handleRadius*handleRadius*2.0f)
			return bottomMid;
		else 
			return null;
	}
	
	/**
	 * The comparisons are strict, so a touch exactly on the border counts as outside.
	 */
	boolean isInsideCrop(float x, float y) {
		if (x <= topLeft.x) return false;
		if (x >= bottomRight.x) return false;
		if (y <= topLeft.y) return false;
		if (y >= bottomRight.y) return false;
		
		return true;
	}
	
	/**
	 * Shifts the whole box without resizing it, after shrinking the offset so no side leaves the
	 * image. Example: with topLeft.x 50, left 36 and x -30, x becomes -14 and the box lands at 36.
	 */
	void moveCrop(float x, float y) {
		if (topLeft.x + x < left) x = left - topLeft.x;
		if (topLeft.y + y < left) y = left - topLeft.y;
		if (bottomRight.x + x > right) x = right - bottomRight.x;
		if (bottomRight.y + y > bottom) y = bottom - bottomRight.y;
		
		topLeft.x+=x;
		topLeft.y+=y;
		bottomLeft.x += x;
		bottomLeft.y += y;
		topRight.x += x;
		topRight.y += y;
		bottomRight.x += x;
		bottomRight.y += y;
		updateHandles();
	}
	
	/**
	 * Removes the inset, divides by the display scale, rounds, multiplies by sampleSize and raises
	 * negative results to 0. Example: topLeft.y 136, top 36, scale 0.5, sampleSize 2 gives 200*2 =
	 * 400.
	 */
	public int getTopPos() {
		int result = sampleSize*(Math.round((topLeft.y-top)/scale));
		if (result < 0) result = 0;
		return result;
	}
	
	public int getLeftPos() {
		int result = sampleSize*(Math.round((topLeft.x-left)/scale));
		if (result < 0) result = 0;
		return result;
	}
	
	/**
	 * Right and bottom use the same mapping, applied to bottomRight.
	 */
	public int getRightPos() {
		int result = sampleSize*(Math.round(((bottomRight.x-left)/scale)));
		if (result < 0) result = 0;
		return result;
	}
	
	public int getBottomPos() {
		int result = sampleSize*(Math.round(((bottomRight.y-top)/scale)));
		if (result < 0) result = 0;
		return result;
	}
	
	/**
	 * path is read only when inputBitmap is null. In that case loadBitmap returns the sample size
	 * and orientation through one-element arrays.
	 */
	public CropView(Context context, String path, int width, int height, Bitmap inputBitmap, int inputSampleSize) {
		super(context);
		
		gridPaint.setStrokeWidth(3.0f);
		gridPaint.setColor(Color.WHITE);
		cropBorderPaint = new Paint(gridPaint);
		cropBorderPaint.setStrokeWidth(4f);
		
		handlePaint.setColor(Color.WHITE);
		
		// sizes of the border, handles and touch ranges follow the smaller screen dimension
		clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		clearPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OUT));

		// Example for a 1080x1920 screen: border 72, inset 36, minCropSize 180, handle half sizes
		// 27 and 36, corner radius 21.6.
		float smallerSide = Math.min(height, width);
		border = (int)(smallerSide/15f);
		// Keeps border even so that inset = border/2 splits it exactly.
		if (border % 2 == 1) border--;
		inset = top = left = border/2;
		handleRadius = inset;
		minCropSize=smallerSide/6f;
		handleHalfHeight=smallerSide/40f;
		handleHalfWidth=smallerSide/30f;
		handleCornerRadius=smallerSide/50f;
		screenWidth = width;
		screenHeight = height;

		if (inputBitmap == null) {
			
			int[] sampleSizes = new int[1];
			int[] orientations = new int[1];
			bitmap = BitmapUtils.loadBitmap(path, StoragePaths.getStoragePath(context), sampleSizes, orientations);
			sampleSize= sampleSizes[0];
			orientation = orientations[0];
		}
		else {
			bitmap = inputBitmap;
			sampleSize = inputSampleSize;
		}

		// Space below the image is reserved for 1.2 times the crop-button size plus the toolbar
		// height.
		float cropButtonSize = context.getResources().getDimension(R.dimen.crop_button_size)*1.2f;
		float toolbarHeight = context.getResources().getDimension(R.dimen.toolbar_height);
		
		// With a null bitmap, no points, matrix or handle rectangles are created. onDraw and
		// onTouchEvent return early in that case, and setMode skips applyAspectRatio.
		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			
			// Fits the bitmap inside the screen minus the border horizontally, and minus the
			// border, buttons and toolbar vertically. Example: a 2000-wide bitmap on a 1080 screen
			// gives (1080-72)/2000 = 0.504, unless the height limit is smaller.
			scale = Math.min((float)(width-border)/bitmapWidth, (height-border-cropButtonSize-toolbarHeight)/bitmapHeight);
			matrix = new Matrix();
			matrix.postScale(scale, scale);
			// Scaling first and translating second puts bitmap pixel (0,0) at (inset,inset).
			matrix.postTranslate(inset, inset);

			// Rounded to whole pixels so that right and bottom fall on integers.
			scaledWidth = Math.round(bitmapWidth*scale); 
			scaledHeight= Math.round(bitmapHeight*scale); 
			anchorTopLeft = new PointF(left, top);
			topLeft = new PointF(left, top);
			bottomLeft = new PointF(left, top + scaledHeight);
			topRight = new PointF(left + scaledWidth, top); 
			bottomRight = new PointF(left + scaledWidth, top + scaledHeight);
			right = (int) (scaledWidth+left);
			bottom =  (int) (scaledHeight+left);
			
			leftMid = new PointF(left, top + scaledHeight/2f);
			rightMid = new PointF(right, top + scaledHeight/2f);
			topMid = new PointF(left + scaledWidth/2f, top);
			bottomMid  = new PointF(left + scaledWidth/2f, bottom);
			
			topHandle = new RectF(topMid.x-handleHalfWidth, topMid.y-handleHalfHeight, topMid.x+handleHalfWidth, topMid.y+handleHalfHeight);
			bottomHandle = new RectF(bottomMid.x-handleHalfWidth, bottomMid.y-handleHalfHeight, bottomMid.x+handleHalfWidth, bottomMid.y+handleHalfHeight);
			leftHandle = new RectF(leftMid.x-handleHalfHeight, leftMid.y-handleHalfWidth, leftMid.x+handleHalfHeight, leftMid.y+handleHalfWidth);
			rightHandle = new RectF(rightMid.x-handleHalfHeight, rightMid.y-handleHalfWidth, rightMid.x+handleHalfHeight, rightMid.y+handleHalfWidth);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {	
		if (bitmap != null && !bitmap.isRecycled()) {

			canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		}
		// Without an image there is no crop rectangle to draw.
		if (bitmap == null) return;

		// darken the image outside the crop rectangle
		int saveCount = canvas.saveLayer(left, top, right, bottom, null, Canvas.ALL_SAVE_FLAG);
		// Inside a layer limited to the image, this fills translucent black, then DST_OUT erases
		// the crop box from it, so after restoring only the area outside the crop is dimmed.
		canvas.drawColor(0x95000000);
		canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, clearPaint);

		canvas.restoreToCount(saveCount);
		float x = topLeft.x;
		float y = topLeft.y;
		float dx =  ( topRight.x - topLeft.x) / 3.0f;
		float dy = (bottomLeft.y - topLeft.y)/3.0f;
		
		// Draws four vertical and four horizontal lines at thirds. Steps 0 and 3 are the outer
		// sides, drawn with the thicker border paint; steps 1 and 2 form the grid.
		for (int i = 0; i < 4; ++i) {
			if ((i==0) || (i==3)) {
				canvas.drawLine(x, topLeft.y, x, bottomLeft.y, cropBorderPaint);
				canvas.drawLine(topLeft.x, y, topRight.x, y, cropBorderPaint);
			}
			else {
				canvas.drawLine(x, topLeft.y, x, bottomLeft.y, gridPaint);
				canvas.drawLine(topLeft.x, y, topRight.x, y, gridPaint);
			}
			
			y+=dy;
			x+=dx;
		}
		
		canvas.drawCircle(topLeft.x, topLeft.y, handleRadius, handlePaint);
		canvas.drawCircle(bottomLeft.x, bottomLeft.y, handleRadius, handlePaint);
		canvas.drawCircle(topRight.x, topRight.y, handleRadius, handlePaint);
		canvas.drawCircle(bottomRight.x, bottomRight.y, handleRadius, handlePaint);
		
		// Edge handles are drawn only in freeform mode, which is the only mode where they can be
		// grabbed.
		if (mode == 0) {		
			canvas.drawRoundRect(leftHandle, handleCornerRadius, handleCornerRadius, handlePaint);
			canvas.drawRoundRect(topHandle, handleCornerRadius, handleCornerRadius, handlePaint);
			canvas.drawRoundRect(rightHandle, handleCornerRadius, handleCornerRadius, handlePaint);
			canvas.drawRoundRect(bottomHandle, handleCornerRadius, handleCornerRadius, handlePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Reports the scaled image plus the whole border, which leaves inset on each side,
		// whatever the parent's measure specs.
		setMeasuredDimension(Math.round(bitmapWidth*scale) + border, Math.round(bitmapHeight*scale) + border);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (bitmap == null) return false;
		float x = ev.getX();
		float y = ev.getY();
		moved = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Corners take priority over edges, and edges over the interior.
			activeHandle = this.findCornerHandle(x, y);
			if (activeHandle == null) {
				// check for edge handles
				if (mode == 0) activeHandle = this.findEdgeHandle(x, y);
				if (activeHandle == null) {
					// dragging records whether the touch started inside the box. touchX and touchY
					// become the reference point for relative moves.
					dragging =this.isInsideCrop(x,y);
					touchX=x;
					touchY=y;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// move the touched handle, or the whole crop rectangle when dragging inside it
			if ((activeHandle != null) || !dragging) {
				moved = true;
				// With no handle and no drag, moveHandle matches no branch and only re-derives the
				// handles.
				moveHandle(activeHandle, x, y);
			}
			else {
				// Moves by the change since the previous event, then takes this point as the new
				// reference.
				moveCrop(x-touchX, y-touchY);
				touchX=x;
				touchY=y;
			}

			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger ends a drag in both branches.
			if (activeHandle != null)
				dragging = false;
			else
				dragging = false;

		}
		// Redraws after every event. Returning true keeps later events of the gesture coming to
		// this view.
		postInvalidate();
		return true;
	}	
	
	public void setMode(int newMode) {
		// An out-of-range mode keeps the current one, but the ratio for that mode is still
		// reapplied.
		if ((newMode >= 0) && (newMode < 11)) {
			mode = newMode;
		}
		
		
		
		// Mode 0 also sets the ratio to 1, but it leaves the current box in place.
		if (mode == 0)
			aspectRatio = 1f;
		// pre-set aspect ratios
		if (mode==1) { aspectRatio=1f; }
		else if (mode==2) { aspectRatio=2f; }
		else if (mode==3) { aspectRatio=0.5f; }
		else if (mode==4) { aspectRatio=1.5f; }
		else if (mode==5) { aspectRatio=0.6666667f; }
		else if (mode==6) { aspectRatio=1.3333334f; } 
		else if (mode==7) { aspectRatio=0.75f; }
		else if (mode==8) { aspectRatio=0.8f; }
		else if (mode==9) { aspectRatio=0.71428573f; }
		else if (mode==10) {aspectRatio=1.7777778f; }

		// Fixed modes replace the current crop with the centered maximum box.
		if (mode != 0 && bitmap != null) applyAspectRatio();
		
		postInvalidate();
	}
}
