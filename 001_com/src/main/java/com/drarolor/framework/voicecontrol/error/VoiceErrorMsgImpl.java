/*
 * Supplies a fixed Chinese message string for each VoiceErrorMsg getter, one literal per error
 * kind, so every call returns the same text with no lookup or state.
 */
package com.drarolor.framework.voicecontrol.error;

/**
 * 错误提示信息语音中文对应的提示信息接口实体类
 */
public class VoiceErrorMsgImpl implements VoiceErrorMsg {

    //语音采集硬件启动失败
    public String getAcquisitionHardwareMsg() {
        return "语音采集硬件启动失败";
    }

    public String getAsrVoiceFailMsg() {
        return "语音识别失败";
    }

    public String getTtsFailMsg() {
        return "语音合成失败";
    }

    public String getNetWorkTimeoutMsg() {
        return "网络连接超时";
    }

    public String getAsrResultIsBlank() {
        return "你什么都没说";
    }

    public String getAskAnswerFailMsg() {
        return "智能回答失败";
    }


}
