/*
 * Worker thread started from the 8015 retry dialog that downloads the main menu through the app's
 * update manager, off the UI thread.
 */
package com.ixdelor.ui;

import android.os.Handler;

import com.ixdelor.common.AppContext;

final class ResetCacheThread extends Thread {
	ResetCacheThread(final OfflineDownloadClickListener offlineDownloadClickListener) {

		this.parent = offlineDownloadClickListener;
	}

	final OfflineDownloadClickListener	parent;

	@Override
	public final void run() {

		super.run();
		AppContext appContext = AppContext.getInstance();
		Handler handler = parent.view.backHandler;
		appContext.updateManager.downloadMainMenu();
	}
}
