/*
 * Worker thread that downloads offline resources through the shared OFFSTORED store. It reads
 * Utils.SERVER_URI when the thread runs, not when it is constructed.
 */
package com.ixdelor.ui;

import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.utils.Utils;

final class HomeOfflineDownloadThread extends Thread {

	final HomeActionDialogListener dialogListener;

	HomeOfflineDownloadThread(HomeActionDialogListener homeactiondialoglistener) {
		super();
		dialogListener = homeactiondialoglistener;
	}

	public final void run() {
		super.run();
		BaseView.OFFSTORED.downloadOfflineResource(Utils.SERVER_URI);
	}
}
