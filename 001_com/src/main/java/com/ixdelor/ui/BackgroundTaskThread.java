package com.ixdelor.ui;

import android.os.Handler;

import com.ixdelor.common.AppContext;
import com.ixdelor.common.UpdateManager;

/**
 * Runs the main-menu download on its own thread rather than on the caller's.
 */
final class BackgroundTaskThread extends Thread {
	final HomeActionDialogListener home1;

	BackgroundTaskThread(HomeActionDialogListener homeactiondialoglistener) {
		super();
		home1 = homeactiondialoglistener;
	}

	public final void run() {
		super.run();
		UpdateManager updateManager = AppContext.getInstance().updateManager;
		Handler handler = home1.home.homeHandler;
		// 调用后台取主菜单
		updateManager.downloadMainMenu();
	}

}
