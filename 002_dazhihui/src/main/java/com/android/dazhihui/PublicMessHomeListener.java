/*
 * On a dialog button click, it leaves the message screen. With no warning service it asks
 * WindowsManager to go back; otherwise it starts a fresh screen. Either way the shared message
 * list is emptied and the activity finished.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainScreen;

class PublicMessHomeListener implements DialogInterface.OnClickListener {
	final PublicMessWarnActivity activity;

	PublicMessHomeListener(PublicMessWarnActivity publicmesswarnactivity) {
		activity = publicmesswarnactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		if (!RefreshTimer.getInstance().hasWarningService())
			WindowsManager.getInstance().goBack(1000);
		else {
			Intent intent = new Intent();
			// A homeState above zero selects MainScreen; zero or below selects InitScreen.
			if (AppState.homeState > 0)
				intent.setClass(activity, MainScreen.class);
			else
				intent.setClass(activity, InitScreen.class);
			activity.startActivity(intent);
		}
		AppState.messageList.clear();
		activity.finish();
	}
}
