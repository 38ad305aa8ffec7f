/*
 * Carries one voice-control state to a VoiceControlListener, with either an ask result or a keyed
 * map of extras such as volume, audio bytes, recognised text or error details.
 */
package com.drarolor.framework.voicecontrol;

import com.drarolor.framework.api.AskDataInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件名: VoiceBundle.java
 */
public class VoiceBundle {
	private EnumControlState controlState;

	private AskDataInfo askDataInfo;

	/**
	 * Starts empty for the first two constructors; the map constructor and setData replace it with
	 * the caller's own map, null included.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();


	/**
	 * VoiceControl stores an int volume under this key and the raw byte array under
	 * F_ASR_VOICE_DATA.
	 */
	public static final String F_ASR_VOLUME = "F_ASR_VOLUME";

	public static final String F_ASR_VOICE_DATA = "F_ASR_VOICE_DATA";

	public static final String F_ASR_WORD = "F_ASR_WORD";


	public static final String F_ERROR_CODE = "F_ERROR_CODE";

	public static final String F_ERROR_MSG = "F_ERROR_MSG";

	public VoiceBundle(EnumControlState controlState) {
		this.controlState = controlState;
	}

	public VoiceBundle(EnumControlState controlState, AskDataInfo askDataInfo) {
		this.controlState = controlState;
		this.askDataInfo = askDataInfo;
	}

	public VoiceBundle(EnumControlState controlState, Map<String,Object> data) {
		this.controlState = controlState;
		this.data = data;
	}

	public AskDataInfo getAskDataInfo() {
		return askDataInfo;
	}

	public EnumControlState getControlState() {
		return controlState;
	}
	public Map<String, Object> getData() {
		return data;
	}

	public void setAskDataInfo(AskDataInfo askDataInfo) {
		this.askDataInfo = askDataInfo;
	}

	public void setControlState(EnumControlState controlState) {
		this.controlState = controlState;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
