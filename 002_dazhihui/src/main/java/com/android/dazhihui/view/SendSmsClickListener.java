/*
 * Sends a registration SMS: it checks that the SIM is ready, reuses or creates the stored user id,
 * records the send time and texts the id to a number from AppUtils.getSmsNumber, then shows
 * warning screen type 17.
 */
package com.android.dazhihui.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.util.AppUtils;

class SendSmsClickListener implements View.OnClickListener {

	final RegisterScreen screen;

	SendSmsClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		try {
			TelephonyManager telMgr = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = telMgr.getSimState();
			// Without a ready SIM, a centered toast is shown and the method returns before any
			// send.
			if (simState != TelephonyManager.SIM_STATE_READY) {
				Toast toast = Toast.makeText(screen,
						screen.getString(R.string.checksimcard), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			PendingIntent sentIntent = PendingIntent.getBroadcast(
					screen, 0, new Intent(), 0);
			SmsManager smsManager = SmsManager.getDefault();
			String ranId;
			// An id whose length is not 33 is replaced by a newly generated one, which is saved
			// under USER_RANID.
			if (AppState.userRanId.length() != 33) {
				ranId = screen.generateDeviceId();
				AppState.userRanId = ranId;
				screen.rmsAdapter.putString("USER_RANID", AppState.userRanId);
				screen.rmsAdapter.close();
			} else {
				ranId = AppState.userRanId;
			}
			// Set before sending, so the five-minute check in RegisterSmsClickListener counts from
			// here even if the send then throws.
			AppState.smsSendTime = System.currentTimeMillis();
			String selfPhone = AppUtils.getSmsNumber(10);
			smsManager.sendTextMessage(selfPhone, null, ranId, sentIntent,
					null);
		} catch (Exception e) {
			// Any exception ends the method silently, so the warning appears only after the send
			// call returns.
			return;
		}
		WarnActivity.prepare(screen);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 17);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(screen, WarnActivity.class);
		screen.startActivity(intent);
	}

}
