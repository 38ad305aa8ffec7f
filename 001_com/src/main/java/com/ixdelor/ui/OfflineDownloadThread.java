/*
 * Worker thread that downloads offline resources from the server URI through BaseView's shared
 * offline store, keeping the network call off the UI thread.
 */
package com.ixdelor.ui;

import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.utils.Utils;

/**
 * 开启线程下载离线文件
 */
final class OfflineDownloadThread extends Thread {
	OfflineDownloadThread(
			final OfflineDownloadClickListener offlineDownloadClickListener) {

		this.parent = offlineDownloadClickListener;
	}

	final OfflineDownloadClickListener	parent;

	@Override
	public final void run() {

		super.run();
		BaseView.OFFSTORED.downloadOfflineResource(Utils.SERVER_URI);
	}
}
