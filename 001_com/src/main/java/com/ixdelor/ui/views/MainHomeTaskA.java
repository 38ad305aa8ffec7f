package com.ixdelor.ui.views;

import com.ixdelor.ui.BOCMainHome;

/**
 * <p>Description: HomeViewTask</p>
 *
 */
final class MainHomeTaskA implements Runnable {
	final MainPageManager owner;
	MainHomeTaskA(MainPageManager owner){
		this.owner = owner;
	}
	/**
	 * Loads the snapshot on the static home view held by BOCMainHome.
	 */
	public final void run() {
		BOCMainHome.homeView.loadSnapshot();
	}
}
