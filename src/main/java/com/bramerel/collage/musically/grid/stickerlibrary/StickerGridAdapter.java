/*
 * Binds StickerItem arrays to grid cells, decoding each local sticker's drawable on a background
 * task at reduced size while a placeholder is shown. Each ImageView holds an AsyncDrawable that
 * weakly references its ImageLoadTask. cancelPotentialLoad uses that reference to decide whether
 * to start a new load, and onPostExecute sets the bitmap only if the view still points to the same
 * task, so a recycled cell does not receive a stale image. The selection badge in each cell
 * follows the sticker's selectedCount.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import app.kindo.photoeditor.R;

import com.bramerel.collage.musically.grid.async.BackgroundTask;

import java.lang.ref.WeakReference;

public class StickerGridAdapter extends BaseAdapter {

	LayoutInflater inflater;
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	GridView gridView;
	Bitmap placeholderBitmap;
	Context context;
	/**
	 * Reassigned on every getView call, so it only holds the row currently being bound.
	 */
	ViewHolder holder;
	StickerItem stickers[];

	public StickerGridAdapter(Context context, StickerItem stickers[], GridView gridView){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gridView = gridView;
		placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
		this.context = context;
		// Decodes at half width and half height, a quarter of the pixels. Example: a 200x200
		// drawable becomes 100x100.
		decodeOptions.inSampleSize = 2;
		this.stickers = stickers;
	}

	/**
	 * Returns true when a new load should start. With no task on the view it returns true. With a
	 * task whose id is 0 (doInBackground not yet run) or a different id, it cancels that task and
	 * returns true. With the same id it returns false, because that load is already running.
	 */
	public static boolean cancelPotentialLoad(long taskId, ImageView imageView) {
		ImageLoadTask task = getLoadTask(imageView);

		if (task != null) {
			long loadingTaskId = task.taskId;
			if ((loadingTaskId == 0) || (loadingTaskId != taskId)) {
				task.cancel(true);
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns null for a null view, for a drawable that is not an AsyncDrawable, or when the weak
	 * reference has been cleared.
	 */
	private static ImageLoadTask getLoadTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getLoadTask();
			}
		}

		return null;
	}

	public StickerItem getSticker(int position){
		return stickers[position];
	}

	/**
	 * getView passes the position as taskId. The placeholder drawable is set before execute, so it
	 * already points to the new task.
	 */
	public void loadBitmap(long taskId, ImageView imageView, int resId) {
		if (cancelPotentialLoad(taskId, imageView)) {
			final ImageLoadTask task = new ImageLoadTask(imageView, context.getResources(), resId);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), placeholderBitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(new Long[]{taskId});
		}
	}


	static class ViewHolder {
		ImageView imageView;
		ImageView selectedIcon;
	}

	/**
	 * This does not notify the grid, so callers follow it with notifyDataSetChanged.
	 */
	public void setStickers(StickerItem stickers[]){
		this.stickers = stickers;
	}

	@Override
	public int getCount() {
		return stickers.length;
	}

	@Override
	public Object getItem(int position) {
		return getSticker(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_sticker_grid, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.image_view_item_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Remote stickers get only the placeholder and no decode.
		if(!stickers[position].isRemote){
			loadBitmap(position, holder.imageView, stickers[position].resId);
		} else {
			// Replacing a recycled cell's drawable also stops its pending task from setting it.
			holder.imageView.setImageBitmap(placeholderBitmap);
		}

		// Recycled cells keep their previous badge state, so it is set both ways here.
		if(stickers[position].selectedCount>0){
			if(holder.selectedIcon.getVisibility() == View.INVISIBLE){
				holder.selectedIcon.setVisibility(View.VISIBLE);
			}
		} else if(holder.selectedIcon.getVisibility() == View.VISIBLE) {
			holder.selectedIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class AsyncDrawable extends BitmapDrawable {
		/**
		 * A weak reference, so the drawable does not keep a finished or cancelled task alive.
		 */
		private final WeakReference<ImageLoadTask> taskRef;

		public AsyncDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
			super(res, bitmap);
			taskRef = new WeakReference<ImageLoadTask>(task);
		}

		public ImageLoadTask getLoadTask() {
			return taskRef.get();
		}
	}

	class ImageLoadTask extends BackgroundTask<Long, Void, Bitmap> {

		private final WeakReference<ImageView> imageViewRef;
		private int resId = -1;
		private long taskId = 0;
		private Resources resources;

		public ImageLoadTask(ImageView v, Resources resources, Integer resource) {
			imageViewRef = new WeakReference<ImageView>(v);
			this.resId = resource;
			this.resources = resources;
		}

		@Override
		protected Bitmap doInBackground(Long... params) {
			// taskId is recorded here on the background thread and stays 0 until then.
			taskId = params[0];
			return BitmapFactory.decodeResource(resources, resId, decodeOptions);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task drops its result.
			if(isCancelled())
				bitmap = null;

			ImageView imageView = null;
			if(imageViewRef!=null && bitmap!=null){
				imageView = imageViewRef.get();
				final ImageLoadTask task = getLoadTask(imageView);

				// Sets the bitmap only if the view's current drawable still refers to this task.
				// This means a cell rebound to another position is left alone.
				if (this == task && imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
