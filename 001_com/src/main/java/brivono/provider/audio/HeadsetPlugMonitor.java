/*
 * Reports headset plug state to an OnDeviceConnectionListener as 0 for plugged or 1 for unplugged,
 * always with type 2. start registers a receiver for ACTION_HEADSET_PLUG. If no state has been
 * seen yet, start also schedules a 300 ms fallback that reports the default state. The pending
 * flag, guarded by the listener's monitor, lets the first broadcast suppress that fallback report.
 */
package brivono.provider.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import brivono.provider.sdk.io.OnDeviceConnectionListener;

public class HeadsetPlugMonitor {
	private Context appContext;
	private Handler handler;
	/**
	 * Cleared by the first plug broadcast; timeoutTask reports only while it is still true.
	 */
	boolean pending = true;
	private boolean registered;
	// 1：未插入，0：已插入
	int headsetState = 1;
	OnDeviceConnectionListener connectionListener;

	private final BroadcastReceiver plugReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
				if (pending) {
					synchronized (connectionListener) {
						pending = false;
					}
				}
				// A missing state extra counts as 0, so it is reported as unplugged (1).
				boolean plugged = intent.getIntExtra("state", 0) == 0 ? false : true;
				headsetState = 1;
				if (plugged) {
					headsetState = 0;
				}
				connectionListener.onConnectionChange(headsetState, 2);
			}
		}
	};

	public HeadsetPlugMonitor(OnDeviceConnectionListener listener) {
		this.connectionListener = listener;
	}

	public int getHeadsetState() {
		return headsetState;
	}

	/**
	 * 注册耳机插拔广播；若300毫秒内未收到广播，则报告当前状态。
	 * 
	 * @param cxt
	 */
	public void start(Context cxt) {
		this.appContext = cxt;
		handler = new Handler(appContext.getMainLooper());
		// registered stops a second start from registering the receiver again, though each call
		// still replaces the handler.
		if (!registered) {
			try {
				if (headsetState == 1) {
					pending = true;
					handler.postDelayed(timeoutTask, 300);
				}
				appContext.getApplicationContext().registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
				registered = true;
			} catch (Exception e) {
			}
		}
	}

	Runnable timeoutTask = new Runnable() {
		public void run() {
			synchronized (connectionListener) {
				if (pending)
					connectionListener.onConnectionChange(headsetState, 2);
			}
		}
	};
}
