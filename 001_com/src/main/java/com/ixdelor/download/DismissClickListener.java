package com.ixdelor.download;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	final ApkDownloader downloader;

	DismissClickListener(ApkDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ApkDownloader.dialogDismissed = true;
		dialog.dismiss();			
	}
}
