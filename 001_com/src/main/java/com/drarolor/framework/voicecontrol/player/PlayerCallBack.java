package com.drarolor.framework.voicecontrol.player;

/**
 * 播放语音结束回调
 */
public interface PlayerCallBack {
    /**
     * 播放api，发起播放语音到播放语音结束总共所产生的时间
     */
    void playerFinish(long time);
}
