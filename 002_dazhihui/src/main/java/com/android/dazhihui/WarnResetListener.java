/*
 * On click, replaces the cached and pending item vectors, clears user data, cache and stored trade
 * data, logs out of trading, clears pending requests, finishes the dialog and exits the app.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.TradeDataCleaner;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtils;

import java.util.Vector;

class WarnResetListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnResetListener(WarnActivity warnactivity) {
		activity = warnactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		// An exception at any step silently skips all later steps.
		try {
			AppState.cachedItems = new Vector<>();
			AppState.pendingItems = new Vector<>();
			AppUtils.clearUserData();
			AppUtils.clearCache();
			new TradeDataCleaner(activity.getApplication()).clean();
			TradeSession.logout();
			AppUtils.clearPending();
			activity.finish();
			AppUtils.exitApp();
		} catch (Exception exception) {
		}
	}
}
