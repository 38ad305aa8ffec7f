package com.ixdelor.download;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
	final ApkDownloader downloader;

	RetryClickListener(ApkDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    
		ApkDownloader.keepExistingFile = false;
		downloader.resuming = true;
		downloader.startDownload();				
	}
}
