/*
 * Tap handler for the tab at a fixed position. If icon edit mode is on, it leaves it first; then
 * it selects the tab, scrolls the page scroller to it and records the position in
 * Utils.indexMenuPosition.
 */
package com.ixdelor.ui.views;

import android.view.View;

import com.zalnolia.tools.utils.Utils;

final class MenuTabClickListener implements View.OnClickListener {
	MenuTabClickListener(BCMHomeView homeView, int position) {
		this.homeView = homeView;
		this.position = position;
	}

	final BCMHomeView homeView;
	private final int position;

	@Override
	public final void onClick(View view) {
		if (AppIconAdapter.editMode) {
			this.homeView.restoreItems();
			BCMHomeView.toggleViews(false);
		}
		BCMHomeView.setSelectedTab(position);
		BCMHomeView.pageScrollView.scrollToPage(position);
		Utils.indexMenuPosition = this.position;
	}
}
