/*
 * Voice screen that shows a TalkFragment bound to the inherited voice control as its root fragment
 * and turns on automatic voice dialog. It routes the volume keys to the music stream, and starts a
 * fresh voice session when it is destroyed.
 */
package com.ixdelor.voice;

import android.media.AudioManager;
import android.os.Bundle;

import com.ixdelor.R;
import com.drarolor.framework.voicecontrol.VcSession;

public class IxdeLorVoiceActivity extends VoiceFrameActivity {

	public static final String TAG = IxdeLorVoiceActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    
		pushFragment(
				getResources().getString(R.string.ROOT_FRAGMENT),
				new TalkFragment(vc));
		// 打开语音自动对话
		disWordOrPlayer(getResources().getString(R.string.VOICE_CONTROL_SWITCH), true, true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VcSession.getInstance().onCreateSession();
	}
	

}
