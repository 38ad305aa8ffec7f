/*
 * On any message, regardless of content, asks the application to exitApp. It then starts
 * BOCMainHome from copy; exitApp runs before the new activity is launched.
 */
package com.ixdelor.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixdelor.IxdelorApplication;

/**
 * 回到主界面
 * 
 */
final class HomeRedirectHandler extends Handler {
	
	final BaseViewCopy copy;

	HomeRedirectHandler(BaseViewCopy baseView) {
		this.copy = baseView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		IxdelorApplication.getInstance2().exitApp();
		Intent intent = new Intent();
		intent.setClass(copy,
				com.ixdelor.ui.BOCMainHome.class);
		copy.startActivity(intent);
	}
}
