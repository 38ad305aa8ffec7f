/*
 * Shows cities grouped under headings. Each row holds one group TreeNode, drawn as a title
 * TextView above a GridView of its children filled by CityNameAdapter. A row shows its title only
 * if it is the first row for its initial, as found by findSectionPosition. A tap on a grid cell
 * goes through CityItemClickListener to the CityItemCallback given at construction.
 */
package com.ixdelor.ui.adapter;

import com.ixdelor.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdelor.model.TreeNode;

import java.util.List;

public final class CityGroupAdapter extends BaseAdapter {
	List<TreeNode> cities = null;
	CityItemCallback listener;
	private Context context;
	private int columns = 0;

	public CityGroupAdapter(Context context, List<TreeNode> list,
			CityItemCallback callback, int columns) {
		this.context = context;
		this.cities = list;
		this.listener = callback;
		this.columns = columns;
	}

	/**
	 * Linear scan that returns the first position whose tip, uppercased, starts with the given
	 * char code, or -1 if there is none. For example, with tips "Beijing" and "Baoding", section
	 * 'B' gives 0.
	 */
	public int findSectionPosition(int section) {
		for (int position = 0; position < getCount(); position++) {
			if (cities.get(position).tip.toUpperCase().charAt(0) == section)
				return position;
		}
		return -1;
	}

	public void setCities(List<TreeNode> list) {
		cities = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNode city = cities.get(position);
		CityGroupViewHolder holder = null;
		// Inflation and view lookup happen only for new rows. Recycled rows reuse the holder
		// stored in the view's tag.
		if (convertView == null) {
			holder = new CityGroupViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_group_member_item, null);
			holder.gridView = ((GridView) convertView
					.findViewById(R.id.city_group_adapter_000d));
			holder.gridView.setNumColumns(columns);
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.city_group_adapter_000c));

			convertView.setTag(holder);
		} else {
			holder = ((CityGroupViewHolder) convertView.getTag());
		}
		// The heading shows the tip text only when this row is the first match for its initial. In
		// the example above, row 1 ("Baoding") gets 0 back, so its title is hidden.
		if (position == findSectionPosition(cities.get(position).tip
				.charAt(0))) {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(city.tip);
		} else {
			holder.titleView.setVisibility(View.GONE);
		}
		// When children is null, the grid's adapter and listener are cleared so a recycled row
		// shows no cities from a previous group.
		if (cities != null && cities.size() > position
				&& cities.get(position).children != null) {
			holder.gridView.setAdapter(new CityNameAdapter(
					cities.get(position).children, context));
			holder.gridView.setOnItemClickListener(new CityItemClickListener(
					this, position));

		} else {
			holder.gridView.setAdapter(null);
			holder.gridView.setOnItemClickListener(null);
		}
		return convertView;
	}

}
