/*
 * Dialog button handler created by UpdateManager. When exitApp is true it calls exitSystem on the
 * activity, which must be a BaseView or the cast fails; otherwise it starts an ExitThread that
 * runs the manager's checkOfflineHashes.
 */
package com.ixdelor.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import com.zalnolia.tools.ui.BaseView;

/**
 * 对话框按钮监听：退出应用或启动后台线程
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
	private final boolean exitApp;
	private final Activity activity;
	private final Handler handler;
	final UpdateManager owner;

	ExitDialogListener(UpdateManager owner, boolean exitApp, Activity activity, Handler handler) {
		super();
		this.owner = owner;
		this.exitApp = exitApp;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(this.exitApp) {
			((BaseView)this.activity).exitSystem();
		}
		else {
			new ExitThread(this, this.handler).start();
		}
	}
}
