/*
 * Tracks phone call state so that audio work can refuse to start during a call. listen caches the
 * TelephonyManager. It then checks READ_PHONE_STATE on the main thread and registers a
 * PhoneStateListener. That listener updates the shared inCall flag and forwards a reduced state
 * (ringing, off-hook or idle) to the given CallStateListener. ensureNoCall queries the manager
 * directly, while isInCall reads the flag kept by the callback, so both rely on listen having been
 * called first.
 */
package brivono.provider.audio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.io.AKeyException;

/**
 * 电话状态监控。
 * 
 */
public class CallStateMonitor {

	/**
	 * 读取电话状态所需的权限。
	 */
	public static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE };

	/**
	 * Set lazily by listen and shared by every caller; while it is still null, ensureNoCall
	 * returns without checking anything.
	 */
	static TelephonyManager telephonyManager;

	/**
	 * 检测当前是否在电话事件中。
	 * 
	 * @throws AKeyException
	 */
	public static void ensureNoCall() throws AKeyException {
		if (telephonyManager != null)
			if ((telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) || (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING)) {
				// Ringing and off-hook both reject the call; only idle lets the caller continue.
				throw new AKeyException(-1610612727);
			}
	}

	/**
	 * 在主线程检查权限，并注册通话状态监听。
	 */
	static void listen(final Context context, final CallStateListener listener) {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getSystemService("phone");
		}
		// The permission check and registration are posted to the main looper, so listen returns
		// before the phone listener is registered.
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				for (String p : PERMISSIONS) {
					// A single denied permission shows a toast and skips registration entirely, so
					// inCall keeps its last value and the listener is never called.
					if (context.checkPermission(p, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
						Toast.makeText(context, "为了您更好的使用音码U盾请允许程序的读取电话状态的权限", Toast.LENGTH_LONG).show();
						return;
					}
				}
				telephonyManager.listen(new PhoneStateListener() {
					public void onCallStateChanged(int state, String incomingNumber) {
						AKeyLogger.info(this, "[Listener]phone number:" + incomingNumber);
						switch (state) {
						case TelephonyManager.CALL_STATE_RINGING:
							// Ringing and offhook set inCall, so inCall marks the ringing
							// and active call phases.
							setInCall(true);
							listener.onStateChanged(TelephonyManager.CALL_STATE_RINGING);
							context.sendBroadcast(new Intent("com.brivono.akey.CALL_STATE_RINGING"));
							AKeyLogger.info(this, "[Listener]CALL_STATE_RINGING :" + incomingNumber);
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:
							AKeyLogger.info(this, "[Listener]CALL_STATE_OFFHOOK:" + incomingNumber);
							setInCall(true);
							listener.onStateChanged(TelephonyManager.CALL_STATE_OFFHOOK);
							break;
						// There is no break here: idle falls into default, so idle and any
						// unrecognised state both clear inCall and are reported to the listener as
						// CALL_STATE_IDLE.
						case TelephonyManager.CALL_STATE_IDLE:
							AKeyLogger.info(this, "[Listener]CALL_STATE_IDLE :" + incomingNumber);
						default:
							setInCall(false);
							listener.onStateChanged(TelephonyManager.CALL_STATE_IDLE);
							break;
						}
						super.onCallStateChanged(state, incomingNumber);
					}
				}, PhoneStateListener.LISTEN_CALL_STATE);
			}
		});
	}

	/**
	 * Written by the phone callback or by setInCall and read by isInCall and HeadsetComm.test; it
	 * stays false until a ringing or off-hook event arrives.
	 */
	static boolean inCall = false;

	public static void setInCall(boolean b) {
		inCall = b;
	}

	/**
	 * 判断是否在电话事件中。
	 * 
	 * @return 当前是否在电话事件中。
	 */
	public static boolean isInCall() {
		return inCall;
	}
}
