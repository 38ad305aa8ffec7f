/*
 * Clears the stored login. It blanks phone, id, name, password and random id in AppState and
 * storage, and resets limits and synchroAuto to 0. Unlike the full logout, it leaves trade data,
 * stock lists, WEIBO_LOGIN_INFO and AppUtils state untouched.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.AppState;

class SettingLogoutListener implements DialogInterface.OnClickListener {
	final SettingScreen screen;
	
	SettingLogoutListener(SettingScreen settingScreen) {
		screen = settingScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		{
			AppState.phoneNumber = "";
			AppState.userId = "";
			AppState.userName = "";
			AppState.userPassword = "";
			AppState.userRanId = "";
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
			AppState.limits = 0L;
			screen.rmsAdapter.put("LIMITS", AppState.limits);
			screen.rmsAdapter.close();
			AppState.synchroAuto = 0;
			screen.rmsAdapter.put("SYNCHRO_AUTO", AppState.synchroAuto);
			screen.rmsAdapter.close();
		}
		
	}
}
