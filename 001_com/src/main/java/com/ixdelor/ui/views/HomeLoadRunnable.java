package com.ixdelor.ui.views;

import com.ixdelor.ui.BOCMainHome;

import org.json.JSONObject;

final class HomeLoadRunnable implements Runnable {
	HomeLoadRunnable(MainPageManager manager, JSONObject page) {
		owner = manager;
		this.page = page;
	}

	final MainPageManager owner;
	/** The login reply's menu, which replaces the home lists here on the UI thread that reads them. */
	final JSONObject page;

	@Override
	public final void run() {
		owner.displayItems.clear();
		owner.applyPageData(page);
		// Calls backupItems on whatever BOCMainHome.homeView holds at run time.
		BOCMainHome.homeView.backupItems();
	}
}
