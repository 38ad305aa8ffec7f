/*
 * Dialog confirm handler that starts a background download chosen by the retry code: 8015 runs
 * ResetCacheThread, 8014 runs OfflineDownloadThread, and any other code does nothing.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

/**
 * 点击确定后开始下载
 */
final class OfflineDownloadClickListener implements DialogInterface.OnClickListener {
	OfflineDownloadClickListener(final EMPView empView, int retryCode) {

		this.view = empView;
		messageWhat = retryCode;
	}

	final EMPView	view;

	private final int		messageWhat;

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		if (8015 == messageWhat) {// 首页菜单、动态资源文件下载
			new ResetCacheThread(this).start();
		}else if (8014 == messageWhat) {// 离线文件下载
			new OfflineDownloadThread(this).start();
		}
	}
}
