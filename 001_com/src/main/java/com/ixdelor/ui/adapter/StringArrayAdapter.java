/*
 * Shows a string array as a list, one row per item, each with a fixed text size and colour.
 */
package com.ixdelor.ui.adapter;

import com.ixdelor.R;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class StringArrayAdapter extends BaseAdapter {
	private String[] items;
	private Context context;

	public StringArrayAdapter(Context context, String[] textArray) {
		this.context = context;
		this.items = textArray;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so no row view is
		// reused.
		View simpleView = LayoutInflater.from(context).inflate(
				R.layout.layout_city_item, null);
		TextView nameView = (TextView) simpleView.findViewById(R.id.string_array_adapter_name_view);
		nameView.setText(items[position]);
		// setTextSize(float) uses scaled pixels, so 15 means 15sp.
		nameView.setTextSize(15);
		nameView.setTextColor(Color.rgb(127, 157, 227));

		return simpleView;

	}
}
