package com.ixdelor.download;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Environment;

import com.ixdelor.R;
import com.zalnolia.tools.utils.LPToastUtil;

import java.io.File;

final class InstallClickListener implements DialogInterface.OnClickListener {
	final ApkDownloader downloader;
	private final Resources resources;

	InstallClickListener(ApkDownloader downloader, Resources resources) {
		this.downloader = downloader;
		this.resources = resources;		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String filePath = Environment.getExternalStorageDirectory() + File.separator +
              "ebank_prirarix" + File.separator;
		File apkFile = new File(filePath, downloader.apkFileName);
		if (!apkFile.exists()) {
		    LPToastUtil.getInstance().getToast(resources.getString(R.string.msg_apk_downloaded_no_exists),
		            downloader.activity);
			dialog.dismiss();
		} else
			downloader.installApk(apkFile);	
	}
}
