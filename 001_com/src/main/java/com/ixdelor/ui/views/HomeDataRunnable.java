/*
 * Runnable that refreshes the top bar images of the static home view held by BOCMainHome.
 */
package com.ixdelor.ui.views;

import com.ixdelor.ui.BOCMainHome;

final class HomeDataRunnable implements Runnable {
	HomeDataRunnable(MainPageManager manager) {
		owner = manager;
	}

	final MainPageManager owner;

	@Override
	public final void run() {
		BOCMainHome.homeView.topBar.refreshImages();
	}
}
