/*
 * Builds the navigation drawer's rows from a list of items, kept in the order they were added,
 * plus a separate checked flag for each row position. Every change to the items or to the flags
 * calls notifyDataSetChanged, so the list redraws. getView reuses a recycled row when one is
 * passed in, fills its icon and title from the item at that position, and colours its background
 * by that position's flag.
 */
package com.elvodex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrezo.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's rows, each an icon and a title; a checked row is highlighted.
 */
public class NavigationAdapter extends BaseAdapter {

	private final List<NavigationItemAdapter> items = new ArrayList<>();
	/**
	 * Keyed by row position, not by item; a position that was never set reads as false, so rows
	 * start unchecked.
	 */
	private final SparseBooleanArray checked = new SparseBooleanArray();
	private final Context context;

	public NavigationAdapter(Context context) {
		this.context = context;
	}

	public void addItem(NavigationItemAdapter item) {
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Unchecks every row.
	 */
	public void resetarCheck() {
		checked.clear();
		notifyDataSetChanged();
	}

	public void setChecked(int position, boolean isChecked) {
		checked.put(position, isChecked);
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public NavigationItemAdapter getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.navigation_list_item, parent, false);
		}
		NavigationItemAdapter item = getItem(position);
		((ImageView) convertView.findViewById(R.id.nav_item_icon)).setImageResource(item.icon);
		((TextView) convertView.findViewById(R.id.nav_item_title)).setText(item.title);
		// Set on both branches because a recycled row would otherwise keep the highlight of the
		// row it showed before.
		convertView.setBackgroundColor(checked.get(position)
				? context.getResources().getColor(R.color.blue_light) : Color.TRANSPARENT);
		return convertView;
	}
}
