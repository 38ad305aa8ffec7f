/*
 * On click, clears stored trade data through a TradeDataCleaner built on the screen's Application,
 * then logs the TradeSession out. Login and stock settings are left as they are.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.trade.TradeDataCleaner;
import com.android.dazhihui.trade.protocol.TradeSession;

class SettingTradeLogoutListener implements DialogInterface.OnClickListener {
	final SettingScreen screen;
	
	SettingTradeLogoutListener(SettingScreen settingScreen) {
		screen = settingScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TradeDataCleaner tradeCleaner = new TradeDataCleaner(screen.getApplication());
		tradeCleaner.clean();
		TradeSession.logout();
	}
}
