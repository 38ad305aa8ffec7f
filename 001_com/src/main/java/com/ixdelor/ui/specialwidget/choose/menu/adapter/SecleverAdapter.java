/*
 * Shows the items of one Selector, picked by index from a list handed in through setSelectorItems,
 * and marks the pending choice in red. Until that call the list is empty. Each draw seeds
 * tempSelectedProp from selectedProp when it is null, and FirleverAdapter fills selectedProp while
 * drawing its own rows, so tempSelectedProp holds a choice kept apart from the committed one.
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

public class SecleverAdapter extends BaseAdapter {

	private Context mContext;
	private int selectorIndex;
	private List<Selector> mSelectors;

	public SecleverAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Returns 0 before setSelectorItems; after it, selectorIndex must be a valid position in
		// mSelectors.
		return mSelectors == null ? 0 : mSelectors.get(selectorIndex).selectorItems.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.proplever_item, null);
			holder.propName = (TextView) convertView.findViewById(R.id.prop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (mSelectors.get(selectorIndex).tempSelectedProp == null) {
			mSelectors.get(selectorIndex).tempSelectedProp = mSelectors.get(selectorIndex).selectedProp;
		}
		holder.propName.setText(mSelectors.get(selectorIndex).selectorItems.get(position).propName);
		// Matches on propName text, not object identity, so any item whose name equals the pending
		// choice's name is highlighted.
		if (mSelectors.get(selectorIndex).tempSelectedProp.propName.equals(mSelectors.get(selectorIndex).selectorItems
				.get(position).propName)) {
			holder.propName.setTextColor(Color.RED);
		} else {
			holder.propName.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	public void setSelectorItems(List<Selector> selectors, int selectorIndex) {
		this.mSelectors = selectors;
		this.selectorIndex = selectorIndex;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public TextView propName;
	}
}
