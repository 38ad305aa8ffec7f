/*
 * Tap handler for the menu button at a fixed position. If icon edit mode is active, it restores
 * the saved items and collapses the views, then selects the tab and scrolls to its page.
 */
package com.ixdelor.ui.views;

import android.view.View;

final class MenuButtonClickListener implements View.OnClickListener {
	MenuButtonClickListener(BCMHomeView homeView, int position) {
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
	}
}
