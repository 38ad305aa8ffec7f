package com.ixdelor.common;

/**
 * 会话：信道重建（会话恢复）后通知监听者
 */
public final class Session {

    // 会话恢复的监听者，未设置时为null
    public SessionListener sessionListener = null;

    public interface SessionListener {
        // 会话已恢复
        void onSessionRestored();
    }
}
