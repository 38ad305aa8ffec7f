/*
 * Feeds a list with one row per Selector, showing its name and its chosen prop. Rows reuse
 * recycled views through a ViewHolder stored as the view's tag. Drawing a row whose selectedProp
 * is still null writes the first selectorItems entry into it, so the shared Selector objects
 * change as the list is shown.
 */
package com.ixdelor.ui.specialwidget.choose.menu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.ui.specialwidget.choose.bean.ChooseDatas.Title.Selector;

import java.util.List;

public class FirleverAdapter extends BaseAdapter{
	private Context mContext;
	private List<Selector> mSelectors;

	public FirleverAdapter(Context context, List<Selector> selectors) {
		this.mContext = context;
		this.mSelectors = selectors;
	}

	@Override
	public int getCount() {
		return mSelectors.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.firlever_item, null);
			holder.selectorName = (TextView) convertView.findViewById(R.id.selector_name);
			holder.selected = (TextView) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.selectorName.setText(mSelectors.get(position).selectorName);
		// Each selector needs at least one item here, since the first one is both the default
		// choice and the reference for the gray colour.
		if (mSelectors.get(position).selectedProp == null) {
			mSelectors.get(position).selectedProp = mSelectors.get(position).selectorItems.get(0);
		}
		holder.selected.setText(mSelectors.get(position).selectedProp.propName);
		
		// Compares by reference, so only the very object at index 0 shows gray; any other choice
		// shows red.
		if (mSelectors.get(position).selectedProp == mSelectors.get(position).selectorItems.get(0)) {
			holder.selected.setTextColor(Color.GRAY);
		} else {
			holder.selected.setTextColor(Color.RED);
		}
		return convertView;
	}

	public static class ViewHolder{
		public TextView selectorName;
		public TextView selected;
	}
}
