package com.drarolor.framework.voicecontrol.vhandle;

import com.drarolor.framework.voicecontrol.recorder.SpeechResultsBean;

import java.io.ByteArrayOutputStream;

/**
 * Declares what a voice data handler offers: setup and teardown, a listener, taking raw voice
 * bytes and speech results, sending voice, word or TTS data, and reading back the buffered bytes,
 * noise count and spoken state.
 */
public interface VoiceDataHandle {

    void init();

    void uninit();

    void setListener(VoiceDataHandleListener listener);

    void putData(byte[] data, int length);

    void sendVoiceData();

    void sendWordData(String word, boolean callBackPlayer);

    void sendWordTTS(String ttsWord, String playWord, boolean isTTSCallBack, boolean isCallBackPlayer);

    void sendWordTTS(String word, boolean isTTSCallBack, boolean isCallBackPlayer);

    void putSpeechData(SpeechResultsBean data);

    ByteArrayOutputStream getByteOutStream();

    int getNoiseCount();

    boolean isSpoken();
}
