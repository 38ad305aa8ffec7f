/*
 * Callbacks from the voice data handler: a level and a copy of each audio frame, the start and
 * result of recognition, the start of an answer request, and the answer.
 */
package com.drarolor.framework.voicecontrol.vhandle;

import com.drarolor.framework.api.jsonbean.Response;

public interface VoiceDataHandleListener {
	/**
	 * @param level
	 *            活动等级 (0-100)
	 * @param activeFrameBuf
	 *            活动一帧
	 */
	public void onActivate(int level, byte[] activeFrameBuf);


	/**
	 * 开始请求服务器进行语音识别
	 */
	public void onRecognitionStart();

	public void onVoiceRecognitionSucceed(String word);

	/**
	 * 语音识别失败
	 */
	public void onNotRecognition(int errCode, String word);

	/**
	 * 开始发送自然语言
	 */
	public void onBeginAsk();

	public void onWordAnswerSucceedJson(Response response);

}
