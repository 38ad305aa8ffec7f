/*
 * Filters media button broadcasts: for any key other than play/pause, stop or headset hook, it
 * aborts the ordered broadcast so lower-priority receivers never get it; those three keys pass
 * through.
 */
package brivono.provider.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

class MediaButtonReceiver extends BroadcastReceiver {
	private static String TAG = "China_MBReceiver";

	public void onReceive(Context context, Intent intent) {
		String act = intent.getAction();
		int keyCode = ((KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT")).getKeyCode();
		Log.i(TAG, "keyCode = " + keyCode);
		if (("android.intent.action.MEDIA_BUTTON".equals(act)) && (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE != keyCode)
				&& (KeyEvent.KEYCODE_MEDIA_STOP != keyCode) && (KeyEvent.KEYCODE_HEADSETHOOK != keyCode)) {
			this.abortBroadcast();
		}
	}
}
