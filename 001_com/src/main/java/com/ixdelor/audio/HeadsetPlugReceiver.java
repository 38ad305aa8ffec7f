/*
 * Turns headset plug broadcasts into AudioController state: unplugging shows a toast, clears
 * headsetPlugged and posts MSG_MUTE (1005); plugging sets the flag and posts code 1000, which sets
 * headset volumes.
 */
package com.ixdelor.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixdelor.R;

public class HeadsetPlugReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("state")) {
			// Broadcasts without the state extra, or with a value other than 0 or 1, change
			// nothing.
			if (intent.getIntExtra("state", 0) == 0) {
				AudioController.showToast(context.getString(R.string.ac_toast_notplugged));
				AudioController.headsetPlugged = false;
				Message msg = new Message();
				msg.what = 1005;
				Handler handler = HandlerHolder.instance.handler;
				if (handler != null) {
					handler.sendMessage(msg);
				}
				
			} else if (intent.getIntExtra("state", 0) == 1) {
				AudioController.headsetPlugged = true;
				Message msg = new Message();
				msg.what = 1000;
				Handler handler = HandlerHolder.instance.handler;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}
	}
}
