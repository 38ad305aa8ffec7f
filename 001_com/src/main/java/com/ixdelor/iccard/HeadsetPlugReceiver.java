/*
 * Tracks plugging of the audio-jack card reader. It casts the context to BaseActivity, so it works
 * only when a BaseActivity registers it. State 0 clears headsetPlugged and cachedObject and sends
 * code 1005; state 1 sets the flag and sends 1000. Intents without a "state" extra are ignored.
 */
package com.ixdelor.iccard;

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
			if (intent.getIntExtra("state", 0) == 0) {
				BaseActivity.showErrorDialog(context.getString(R.string.bwtyofushwabnwoz));
    		    ((BaseActivity)context).headsetPlugged = false;
    		    ((BaseActivity)context).cachedObject = null;
    			Message msg = new Message();
    			msg.what = 1005;
    			Handler handler = HandlerHolder.instance.handler;
    			if (handler != null)
    				handler.sendMessage(msg);
			} else if (intent.getIntExtra("state", 0) == 1) {
				((BaseActivity)context).headsetPlugged = true;
				Message msg = new Message();
				msg.what = 1000;
				Handler handler = HandlerHolder.instance.handler;
    			if (handler != null)
    				handler.sendMessage(msg);
			}
		}
	}
}
