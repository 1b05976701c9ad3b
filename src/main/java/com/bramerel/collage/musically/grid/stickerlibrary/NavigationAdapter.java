/*
 * Backs the drawer's ListView with a fixed NavigationItem array. It inflates one row layout per
 * item and reuses rows the list hands back. Item ids come from NavigationItem.id, not from the
 * position.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.kindo.photoeditor.R;

/**
 * The drawer's category list: each item's icon and name, a highlighted item on its own background.
 */
public class NavigationAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * Held by reference, so a changed item shows the next time its row is bound.
	 */
	NavigationItem[] items;

	public NavigationAdapter(Context context, NavigationItem[] items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return items[position].id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and every field is rebound below, so nothing from an earlier item
		// survives.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sticker_navigation, parent, false);
		}
		NavigationItem item = items[position];
		((ImageView) convertView.findViewById(R.id.navigation_icon)).setImageResource(item.iconResId);
		((TextView) convertView.findViewById(R.id.navigation_name)).setText(item.name);
		if (item.highlighted) {
			convertView.setBackgroundResource(R.color.navigation_highlight);
		} else {
			// Clears any highlight left on a recycled row.
			convertView.setBackground(null);
		}
		return convertView;
	}
}
