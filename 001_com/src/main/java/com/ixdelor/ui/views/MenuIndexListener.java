/*
 * Index callback that only marks the given position as the selected tab, without scrolling any
 * page.
 */
package com.ixdelor.ui.views;

final class MenuIndexListener implements OnIndexListener {

	MenuIndexListener(BCMHomeView homeView) {
		this.homeView = homeView;
	}

	final BCMHomeView homeView;

	@Override
	public final void onIndexSelected(int position) {
		BCMHomeView.setSelectedTab(position);
	}
}
