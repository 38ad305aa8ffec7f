package com.mividex.driver.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports ACTION_HEADSET_PLUG broadcasts: connected when the state extra is nonzero, and whether
 * the headset has a microphone. The client id is the AudioComm target.
 */
public class HeadsetPlug extends BroadcastReceiver {

	public interface OnHeadsetChangeListener {
		void onHeadsetChange(String clientId, boolean connect, boolean headsetWithMic);
	}

	private OnHeadsetChangeListener mListener;
	private Context mContext;

	public void setOnHeadsetChangeListener(OnHeadsetChangeListener listener) {
		mListener = listener;
	}

	public void registerReceiver(Context context) {
		mContext = context;
		mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	public void unregisterReceiver() {
		if (mContext != null) {
			mContext.unregisterReceiver(this);
			mContext = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null && Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			mListener.onHeadsetChange(String.valueOf(AudioComm.getInstance().getTargetClientId()),
					intent.getIntExtra("state", 0) != 0, intent.getIntExtra("microphone", 0) != 0);
		}
	}
}
