package com.ixdelor.ui.views;

import com.ixdelor.ui.BOCMainHome;

/**
 * <p>Description: HomeViewTask</p>
 *
 */
final class BackupItemsRunnable implements Runnable {
	final MainPageManager owner;
	BackupItemsRunnable(MainPageManager owner){
		this.owner = owner;
	}
	/**
	 * Backs up the items of the static home view held by BOCMainHome.
	 */
	public final void run() {
		BOCMainHome.homeView.backupItems();
	}
}
