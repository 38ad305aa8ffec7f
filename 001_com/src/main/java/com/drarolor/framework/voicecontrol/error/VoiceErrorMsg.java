/*
 * Declares numeric error codes 1 to 6 for the voice flow, plus one getter per error kind that
 * returns the user-facing message text; implementations supply the texts.
 */
package com.drarolor.framework.voicecontrol.error;

/**
 * 错误提示信息语音中文对应的提示信息接口类
 */
public interface VoiceErrorMsg {

    int ACQUISITION_RESULT_ISBLANK = 1;
    int ASR_VOICE_FAIL = 2;
    int ASK_ANSWER_FAIL = 3;
    int TTS_FAIL = 4;
    int ACQUISITION_HARDWARE_FAIL = 5;
    int NETWORK_TIMEOUT = 6;

    String getAcquisitionHardwareMsg();

    String getAsrVoiceFailMsg();

    String getTtsFailMsg();

    String getNetWorkTimeoutMsg();


    String getAsrResultIsBlank();


    String getAskAnswerFailMsg();


}
