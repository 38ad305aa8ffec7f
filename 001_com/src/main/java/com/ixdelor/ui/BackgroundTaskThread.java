/*
 * Runs the main-menu download off the UI thread. run reads the shared update manager from the
 * application context and calls its downloadMainMenu on this worker thread.
 */
package com.ixdelor.ui;

import android.os.Handler;

import com.ixdelor.common.AppContext;
import com.ixdelor.common.UpdateManager;

final class BackgroundTaskThread extends Thread {
	final HomeActionDialogListener dialogListener;

	BackgroundTaskThread(HomeActionDialogListener homeactiondialoglistener) {
		super();
		dialogListener = homeactiondialoglistener;
	}

	public final void run() {
		super.run();
		UpdateManager updateManager = AppContext.getInstance().updateManager;
		Handler handler = dialogListener.home.homeHandler;
		// 调用后台取主菜单
		updateManager.downloadMainMenu();
	}

}
