package com.drarolor.framework.voicecontrol;

/**
 * 说明 : 语音控制流程状态
 *
 */
public enum  EnumControlState {

    /**
     * 等待录音
     */
    WAIT_ACQUISITION,

    /**
     * 开始录音
     */
    START_ACQUISITION,

    /**
     * 结束录音
     */
    STOP_ACQUISITION,

    /**
     * 开始语音识别
     */
    BEGIN_ASR,

    /**
     * 语音识别中
     */
    RUN_ASR,

    /**
     * 语音识别结束
     */
    END_ASR,

    /**
     * 开始查询答案
     */
    BEGIN_ASK,

    /**
     * 结束查询答案
     */
    END_ASK,

    /**
     * 开始语音播放
     */
    BEGIN_TTS,

    /**
     * 结束语音播放
     */
    END_TTS,

    /**
     * 异常，在某一步出错
     */
    ERROR
}
