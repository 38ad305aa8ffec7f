/*
 * Contract for a speech capture engine. initRecord, startRecord, stopRecord or
 * stopRecordSendVoice, and closeThread drive it. It reports progress to the RecordEngineListener
 * as RecordEvents carrying the state constants from -1 to 3, and hands captured audio to the
 * VoiceDataHandle.
 */
package com.drarolor.framework.voicecontrol.recorder;

import com.drarolor.framework.voicecontrol.vhandle.VoiceDataHandle;

/**
 * 采集引擎
 */
public interface RecordEngine {
    /** 初始化 */
    public void initRecord();

    /** 开始 */
    public void startRecord();

    /** 发起停止命令,语音采集引擎仍然在工作，反馈结果后回调接口 */
    public void stopRecord();

    /** 立即语音停止采集回调接口,语音采集引擎仍然在工作,反馈结果后回调接口 */
    public void stopRecordSendVoice();

    /**
     * 关闭
     */
    public void closeThread();

    /** 获取当前状态 */
    public int getRecordStart();

    /** 设置监听事件 */
    public void setListener(RecordEngineListener listener);

    /** 设置语音数据处理接口 */
    public void setVoiceDataHandle(VoiceDataHandle voiceDataHandle);

    /** 启动状态失败 */
    public static int RECORD_STARE_FAIL = -1;
    /** 初始化 */
    public static int RECORD_STATE_INIT = 0;
    /** 采集语音开始 */
    public static int RECORD_STATE_START = 1;
    /** 发起采集停止命令 */
    public static int RECORD_STATE_STOP = 2;
    /** 语音采集完成 */
    public static int RECORD_SEND_AND_STOP = 3;

    public boolean isStart();
}
