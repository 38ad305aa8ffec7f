package com.ixdelor.ui.views;

import com.ixdelor.ui.BOCMainHome;

final class RefreshSecondTabRunnable implements Runnable {
	final MainPageManager owner;
	RefreshSecondTabRunnable(MainPageManager owner){
		this.owner = owner;
	}
	/**
	 * Refreshes the second tab of the static home view held by BOCMainHome.
	 */
	public final void run() {
		BOCMainHome.homeView.refreshSecondTab();
	}
}
