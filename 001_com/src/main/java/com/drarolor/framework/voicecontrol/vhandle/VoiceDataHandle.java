package com.drarolor.framework.voicecontrol.vhandle;

import com.drarolor.framework.voicecontrol.recorder.SpeechResultsBean;

import java.io.ByteArrayOutputStream;

public interface VoiceDataHandle {

    void init();

    void uninit();

    void setListener(VoiceDataHandleListener listener);

    /**
     * length is passed apart from data, so it can be smaller than data.length when a buffer is
     * only partly filled.
     */
    void putData(byte[] data, int length);

    void sendVoiceData();

    void sendWordData(String word, boolean valid);

    void sendWordTTS(String word, String tts, boolean isSpoken, boolean isLast);

    void sendWordTTS(String word, boolean isSpoken, boolean isLast);

    void putSpeechData(SpeechResultsBean data);

    ByteArrayOutputStream getByteOutStream();

    int getNoiseCount();

    boolean isSpoken();
}
