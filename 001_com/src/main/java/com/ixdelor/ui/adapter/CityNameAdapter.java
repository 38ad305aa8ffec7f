/*
 * Feeds one group's child cities into a grid, one TextView per city showing the node's id. A null
 * list is replaced by an empty one, so the count is 0 instead of failing.
 */
package com.ixdelor.ui.adapter;

import com.ixdelor.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

public final class CityNameAdapter extends BaseAdapter {
	private List<TreeNode> cityList;
	private Context context;

	public CityNameAdapter(List<TreeNode> list, Context context) {
		if (list != null) {
			cityList = list;
		} else {
			cityList = new ArrayList<TreeNode>();
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView itemView = null;
		if (convertView == null) {
			itemView = (TextView) LayoutInflater.from(context).inflate(
					R.layout.view_text, null);
		} else {
			// Recycled views are reused as they are. The layout's root must be a TextView for
			// either cast to succeed.
			itemView = (TextView) convertView;
		}

		itemView.setText(cityList.get(position).id);
		return itemView;
	}

}
