/*
 * Carries out, on the thread that built it, the work asked for by message codes from the audio
 * receivers and AudioController.showToast, acting on its owning controller. Each code is tested by
 * its own if, and a null message does nothing.
 */
package com.ixdelor.audio;

import android.os.Handler;
import android.os.Message;

import com.ixdelor.R;
import com.zalnolia.tools.utils.LPToastUtil;

final class AudioMessageHandler extends Handler {
	
	final AudioController owner;

	AudioMessageHandler(AudioController audioController) {
		super();
		this.owner = audioController;
	}

	@Override
	public final void handleMessage(Message msg) {
	    // Code 1000 has no named constant; HeadsetPlugReceiver sends it on plug-in, and volumes
	    // are set before the listener's check starts with its device name.
	    if (msg != null && msg.what == 1000) {  // 耳机已插上
	        owner.setHeadsetVolumes();
	        if (owner.listener != null) {
	            owner.listener.startCheck(owner.listener.deviceName);
	        }
	    }
	    if (msg != null && msg.what == AudioController.MSG_DISMISS_DIALOG) {
	        if (owner.dialog.isShowing()) {
	            owner.dialog.dismiss();
	        }
	    }
	    if (msg != null && msg.what == AudioController.MSG_SHOW_DIALOG) {
	        owner.dialog.show();
	    }
	    if (msg != null && msg.what == AudioController.MSG_SHOW_TOAST) {
	        String text = (String) msg.obj;
	        LPToastUtil.getInstance().getToast(text, owner.context);
	    }
	    if (msg != null && msg.what == AudioController.MSG_SHOW_NOTIFICATION) {
	        owner.showNotification(owner.context.getString(R.string.ac_notification_warning),
	                owner.context.getString(R.string.app_name),
	                owner.context.getString(R.string.ac_notification_warning));
	    }
	    // Unregistering both receivers stops further plug and call handling for this controller;
	    // nulling the fields keeps a later MUTE or RESTORE from unregistering twice, which Android
	    // rejects with an exception.
	    if (msg != null && msg.what == AudioController.MSG_MUTE) {
	        owner.muteAllStreams();
	        if (owner.headsetReceiver != null) {
	            owner.context.unregisterReceiver(owner.headsetReceiver);
	            owner.headsetReceiver = null;
	        }
	        if (owner.phoneStateReceiver != null) {
	            owner.context.unregisterReceiver(owner.phoneStateReceiver);
	            owner.phoneStateReceiver = null;
	        }
	    }
	    // Receivers are released before volumes are restored; with no earlier capture,
	    // restoreVolumes changes nothing.
	    if (msg != null && msg.what == AudioController.MSG_RESTORE) {
	        if (owner.headsetReceiver != null) {
	            owner.context.unregisterReceiver(owner.headsetReceiver);
	            owner.headsetReceiver = null;
	        }
	        if (owner.phoneStateReceiver != null) {
	            owner.context.unregisterReceiver(owner.phoneStateReceiver);
	            owner.phoneStateReceiver = null;
	        }
	        owner.restoreVolumes();
	    }
	}
}
