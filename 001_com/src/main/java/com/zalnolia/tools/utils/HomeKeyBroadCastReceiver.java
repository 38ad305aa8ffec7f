package com.zalnolia.tools.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalnolia.tools.R;

/**
 * 监听 home 键：用户按 home 键离开应用时记下，并提示应用已转入后台运行。
 * BaseView registers it for Intent.ACTION_CLOSE_SYSTEM_DIALOGS.
 */
public class HomeKeyBroadCastReceiver extends BroadcastReceiver {
	private static final String SYSTEM_REASON = "reason";
	private static final String SYSTEM_HOME_KEY = "homekey";

	/** The "moved to background" toast has been shown; BaseView.onResume clears it. */
	public static boolean isShow = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& SYSTEM_HOME_KEY.equals(intent.getStringExtra(SYSTEM_REASON))) {
			// The user left on purpose, so the background polling stops warning.
			AppAntiService.isPressHomeKey = true;
			if (!isShow) {
				Toast.makeText(context.getApplicationContext(),
						R.string.app_warn_message1, Toast.LENGTH_LONG).show();
				isShow = true;
			}
		}
	}
}
