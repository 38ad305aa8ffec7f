/*
 * Logs the user out fully. It blanks the phone, id, name, password and random-id fields in
 * AppState and in storage, and stores a one-entry ["null"] list as WEIBO_LOGIN_INFO. It resets
 * limits and synchroAuto to 0, cleans trade data and ends the TradeSession, and replaces the
 * free-stock and mine-name vectors with empty ones. AppUtils state and cache are reset last, after
 * every stored value has been written.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.AppState;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeDataCleaner;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtils;

import java.util.Arrays;
import java.util.Vector;

class SettingFullLogoutListener implements DialogInterface.OnClickListener {
	final SettingScreen screen;
	
	SettingFullLogoutListener(SettingScreen settingScreen) {
		screen = settingScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppState.phoneNumber = "";
		AppState.userId = "";
		AppState.userName = "";
		AppState.userPassword = "";
		AppState.userRanId = "";
		String[] wbInfo = new String[] {"null"};
		// Each put on the shared screen.rmsAdapter is followed by close before the next key is
		// written.
		screen.rmsAdapter.put("PHONE_NUMBER", AppState.phoneNumber);
		screen.rmsAdapter.close();
		screen.rmsAdapter.put("USER_ID", AppState.userId);
		screen.rmsAdapter.close();
		screen.rmsAdapter.put("USER_NAME", AppState.userName);
		screen.rmsAdapter.close();
		screen.rmsAdapter.put("USER_PASSWORD", AppState.userPassword);
		screen.rmsAdapter.close();
		screen.rmsAdapter.put("USER_RANID", AppState.userRanId);
		screen.rmsAdapter.close();
		// Stored in the packet form RmsAdapter.getStringArray reads back.
		RequestPacket wbPacket = new RequestPacket(0);
		wbPacket.writeStringList(Arrays.asList(wbInfo));
		byte[] wbBytes = wbPacket.encode();
		// The first 6 bytes of the encoded packet are dropped and only the rest is stored.
		screen.rmsAdapter.put("WEIBO_LOGIN_INFO", Arrays.copyOfRange(wbBytes, 6, wbBytes.length));
		screen.rmsAdapter.close();
		AppState.limits = 0L;
		screen.rmsAdapter.put("LIMITS", AppState.limits);
		screen.rmsAdapter.close();
		
		//退出交易
		TradeDataCleaner tradeCleaner = new TradeDataCleaner(screen.getApplication());
		tradeCleaner.clean();
		TradeSession.logout();
		
		//退出自选股
		AppState.freeStocks = new Vector<String>();
		// New empty vectors replace the old ones instead of clearing them in place.
		AppState.mineStockNames = new Vector<String>();
		
		AppState.synchroAuto = 0;
		screen.rmsAdapter.put("SYNCHRO_AUTO", AppState.synchroAuto);
		screen.rmsAdapter.close();
		AppUtils.resetState();
		AppUtils.resetCache();
	}
}
