/*
 * Rewinds the beep player after each play, so its next start plays from the beginning.
 */
package com.ixdelor.zxing;

import android.media.MediaPlayer;

/**
 * 音频播放结束后的动作
 */
final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

	private final CaptureActivity activity;

	BeepCompletionListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}

}
