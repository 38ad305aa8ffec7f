/*
 * Dialog button handler that ignores which button was pressed and checks whether a fixed package
 * is installed. If it is not, the update manager copies the bundled APK from assets and installs
 * it; otherwise the installed app is launched.
 */
package com.ixdelor.ui.views;

import android.app.Activity;
import android.content.DialogInterface;

import com.zalnolia.tools.utils.Utils;

final class InstallDazhihuiListener implements DialogInterface.OnClickListener {
	final BCMHomeView homeView;

	InstallDazhihuiListener(BCMHomeView view) {
		this.homeView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Downloads the package when it is absent, otherwise launches it; copyApkFromAssets always
		// runs before installApk.
		if (!Utils.isInstalled(homeView.mainHome, "com.android.dazhihui")) {
			homeView.appState.updateManager.copyApkFromAssets(homeView.mainHome);
			homeView.appState.updateManager.installApk(homeView.mainHome);
		} else {
			homeView.appState.updateManager.launchInstalledApp((Activity) homeView.mainHome, "com.android.dazhihui");
		}
	}
}
