/*
 * Adjusts the phone's music, notification and ring volumes for a headset-jack accessory and shows
 * related prompts. The constructor publishes an AudioMessageHandler through a new HandlerHolder,
 * registers the headset-plug and phone-state receivers, and prepares a loading dialog. Receivers
 * and showToast then post message codes to that handler, which calls back into this class.
 */
package com.ixdelor.audio;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.UsbKeyController;
import com.ixdelor.ui.EMPView;

/**
 * 控制音量
 */
public final class AudioController {

	/**
	 * Static, so all instances share it; the constructor assumes true and HeadsetPlugReceiver
	 * overwrites it from each plug broadcast.
	 */
	public static boolean headsetPlugged;
	
	/**
	 * Codes dispatched by AudioMessageHandler; HeadsetPlugReceiver and CallStateListener send 1005
	 * and 1004 as literals, so changing these values breaks those senders.
	 */
	static int MSG_DISMISS_DIALOG = 1001;
	static int MSG_SHOW_DIALOG = 1002;
	static int MSG_SHOW_TOAST = 1003;
	static int MSG_SHOW_NOTIFICATION = 1004;
	static int MSG_MUTE = 1005;
	static int MSG_RESTORE = 1006;
	
	private int savedMusicVolume, savedNotificationVolume, savedRingVolume;
	NotificationManager nm;
	Notification not;
	public Dialog dialog;
	Context context;
	UsbKeyController listener;
	/**
	 * Null until setHeadsetVolumes or muteAllStreams runs; until then restoreVolumes does nothing.
	 */
	private AudioManager audioManager;
	PhoneStateReceiver phoneStateReceiver;
	public BroadcastReceiver headsetReceiver;
	
	public AudioController(Context context, UsbKeyController listener) {
		this.context = context;
		this.listener = listener;
		AudioController.headsetPlugged = true;
		
		// The HandlerHolder constructor stores itself in HandlerHolder.instance, which is how
		// receivers find this handler; the no-argument Handler binds to the calling thread's
		// looper.
		new HandlerHolder().handler = new AudioMessageHandler(this);

		if (headsetReceiver == null) {
			headsetReceiver = new HeadsetPlugReceiver();
		}
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		this.context.registerReceiver(headsetReceiver, headsetFilter);
		
		if (phoneStateReceiver == null) {
			phoneStateReceiver = new PhoneStateReceiver();
		}
		IntentFilter phoneStateFilter = new IntentFilter();
		phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		this.context.registerReceiver(phoneStateReceiver, phoneStateFilter);
		
		// Casts the context to EMPView, so the controller must be constructed from an EMPView.
		dialog = AppContext.getInstance().createLoadingDialog(this.context.getString(R.string.toast_soundcard_noplugged), (EMPView) this.context);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	void showNotification(String ticker, String title, String text) {
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		not = new Notification(R.drawable.icon, ticker, System.currentTimeMillis());
		not.flags = Notification.FLAG_AUTO_CANCEL;
		not.setLatestEventInfo(context, title, text, null);
		// Using the app_name resource id as the notification id makes each call replace the
		// previous notification instead of adding another.
		nm.notify(R.string.app_name, not);
	}
	
	public static void showToast(String text) {
		Message msg = new Message();
		msg.what = AudioController.MSG_SHOW_TOAST;
		msg.obj = text;
		HandlerHolder.instance.handler.sendMessage(msg);
	}
	
	/**
	 * Levels are read before any change so restoreVolumes can undo them; if the music maximum is
	 * 15, music goes to 15 while notification and ring go to 0.
	 */
	protected final void setHeadsetVolumes() {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		savedNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		savedRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int targetVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
	}
	
	protected final void muteAllStreams() {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		savedNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		savedRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}
	
	/**
	 * Writes back whichever set of levels was captured last, by this method's two counterparts.
	 */
	final void restoreVolumes() {
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, 0);
		}
	}
}
