package com.ixdelor.ui.views;

import com.ixdelor.ui.BOCMainHome;

import org.json.JSONObject;

/**
 * <p>Description: HomeViewTask</p>
 *
 */
final class BackupItemsRunnable implements Runnable {
	final MainPageManager owner;
	/** The login reply's menu, which replaces the home lists here on the UI thread that reads them. */
	final JSONObject page;
	BackupItemsRunnable(MainPageManager owner, JSONObject page){
		this.owner = owner;
		this.page = page;
	}
	/**
	 * Replaces the home lists with the page, then backs up the items of the static home view held by BOCMainHome.
	 */
	public final void run() {
		owner.displayItems.clear();
		owner.applyPageData(page);
		BOCMainHome.homeView.backupItems();
	}
}
