/*
 * Maps a tap in one group's grid to its city. The group row index fixed at construction selects
 * the group, and the tapped cell index selects the child, which is passed to the adapter's
 * listener.
 */
package com.ixdelor.ui.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.model.TreeNode;

final class CityItemClickListener implements AdapterView.OnItemClickListener {

	final CityGroupAdapter groupAdapter;

	private final int position;

	CityItemClickListener(
			CityGroupAdapter adapter, int rowPosition) {
		groupAdapter = adapter;
		position = rowPosition;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int childPosition, long id) {
		groupAdapter.listener
				.cityItemClick(groupAdapter.cities
						.get(position).children.get(childPosition));
	}
}
