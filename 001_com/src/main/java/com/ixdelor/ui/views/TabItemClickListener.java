/*
 * List item click handler bound to one section; it forwards that section and the clicked row index
 * to the home view's onTabItemClick, ignoring the view and the id.
 */
package com.ixdelor.ui.views;

import android.view.View;
import android.widget.AdapterView;

final class TabItemClickListener implements AdapterView.OnItemClickListener {
	TabItemClickListener(BCMHomeView homeView, int section) {
		this.homeView = homeView;
		this.section = section;
	}

	final BCMHomeView homeView;
	private final int section;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int itemRowIndex, long itemId) {
		homeView.onTabItemClick(section, itemRowIndex);
	}
}
