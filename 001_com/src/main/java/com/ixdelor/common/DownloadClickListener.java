/*
 * Dialog button handler that starts an APK download. It resolves the stored URL against
 * Utils.SERVER_URI and hands it to the activity's ApkDownloader, creating one on first use.
 */
package com.ixdelor.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixdelor.download.ApkDownloader;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.utils.Utils;

final class DownloadClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	private final String url;

	DownloadClickListener(UpdateManager manager, Activity activity, String apkUrl) {
		owner = manager;
		this.activity = activity;
		url = apkUrl;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {

		String downloadUrl = url;
		Utils.printOutToConsole("下载URL:" + downloadUrl);
		// Only root-relative paths are prefixed: "/app.apk" becomes SERVER_URI + "/app.apk". A
		// full URL, or a path without a leading slash, is used unchanged.
		if (!downloadUrl.startsWith(Utils.SERVER_URI)
				&& downloadUrl.startsWith("/")) {
			downloadUrl = Utils.SERVER_URI.concat(downloadUrl);
		}
		// The cast requires the activity to be a BaseViewCopy. The downloader is kept on it, so
		// later clicks reuse the same helper.
		BaseViewCopy baseViewCopy = (BaseViewCopy) activity;
		if (baseViewCopy.contextHelper == null) {
			baseViewCopy.contextHelper = new ApkDownloader(baseViewCopy);
		}
		baseViewCopy.contextHelper.setDownloadUrl(downloadUrl);
		baseViewCopy.contextHelper.promptOrStart();
	}

	final UpdateManager owner;

}
