package com.drarolor.framework.voicecontrol.recorder;

/**
 * 监听事件 (由于语音采集基本没有数据返回，适合命令形式传递，状态改变，来通知采集的命令如初始化，开始，停止等)
 */
public interface RecordEngineListener {

    /**
     * 监听事件
     *
     * @param recordEvent the record event
     */
    void onRecordEngineState(RecordEvent recordEvent);
}
