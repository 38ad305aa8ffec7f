package brivono.provider.sdk.callback;

/**
 * 加密卡设备会话层状态
 */
public interface SessionState {

    // 设备会话层是否已经准备完成
    boolean isReady();

    //  会话层级
    int getLevel();

}
