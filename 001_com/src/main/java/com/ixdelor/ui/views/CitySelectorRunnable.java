/*
 * Replaces the shared static city selector with a new one bound to the main home, loading city
 * groups before showing them.
 */
package com.ixdelor.ui.views;

final class CitySelectorRunnable implements Runnable {

	CitySelectorRunnable(BCMHomeView homeView) {
		this.homeView = homeView;
	}

	final BCMHomeView homeView;

	@Override
	public final void run() {
		BCMHomeView.cityView = new LPCitySelectView(homeView.mainHome,
				BCMHomeView.cityNameText, homeView);
		BCMHomeView.cityView.loadCityGroups();
		BCMHomeView.cityView.showGroups();
	}
}
