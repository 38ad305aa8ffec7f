package com.ixdelor.download;

import com.zalnolia.tools.utils.Utils;

final class DownloadRunnable implements Runnable {
	final ApkDownloader downloader;
	
	DownloadRunnable(ApkDownloader downloader){
		this.downloader = downloader;
	}
	
	@Override
	public final void run() {
		downloader.cancelled = false;
		ApkDownloader.progress = 0;

		while (ApkDownloader.progress < 100 && !downloader.cancelled) {			
            if (downloader.progressDialog == null) {
            	downloader.handler.sendEmptyMessage(0);
            } else {
                Utils.printOutToConsole("begin download file.");
                // 下载文件
                downloader.downloadFile();
            }
		}
				
		if (downloader.progressDialog != null && downloader.progressDialog.isShowing()) {
		   downloader.progressDialog.dismiss();
		}
	}
}
