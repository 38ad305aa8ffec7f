package com.ixdelor.ui.views;

import com.ixdelor.ui.BOCMainHome;

final class HomeLoadRunnable implements Runnable {
	HomeLoadRunnable(MainPageManager manager) {
		owner = manager;
	}

	final MainPageManager owner;

	@Override
	public final void run() {
		// Calls backupItems on whatever BOCMainHome.homeView holds at run time.
		BOCMainHome.homeView.backupItems();
	}
}
