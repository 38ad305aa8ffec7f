/*
 * Callback that CallStateMonitor invokes with a TelephonyManager call state constant.
 */
package brivono.provider.audio;

/**
 * 电话事件状态。
 * 
 */
public interface CallStateListener {
	void onStateChanged(int state);
}
