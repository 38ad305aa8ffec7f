/*
 * Receives every voice-control state change as one VoiceBundle.
 */
package com.drarolor.framework.voicecontrol;

/**
 * 文件名：VoiceControlListener.java
 * 说明 :语音流程接口
 *
 */
public interface VoiceControlListener {
	public void onVoiceControlState(VoiceBundle voiceBundle);
}
