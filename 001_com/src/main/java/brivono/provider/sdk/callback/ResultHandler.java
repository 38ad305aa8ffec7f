package brivono.provider.sdk.callback;

import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.AKeyWarning;

/**
 * 加密卡设备操作结果处理抽象类
 */
public abstract class ResultHandler<T> {

    /**
     * 操作结果状态码
     */
    public static final int CODE_ZERO = 0;
    public static final int CODE_0100 = 0x100;
    public static final int CODE_0300 = 0x300;
    public static final int CODE_5300 = 0x5300;
    /**
     * -256 is 0xFFFFFF00 as a 32-bit int, so handleCode receives this status as a negative number.
     * The callbacks below are empty, so a subclass overrides only the ones it needs.
     */
    public static final int CODE_FF00 = -256;

    /**
     * 操作结果状态码回调
     * @param code 状态码
     */
    public void handleCode(int code) {};

    /**
     * 操作结果回调
     * @param result 操作结果
     */
    public void handleResult(T result) {};

    /**
     * 操作消息回调
     * @param msg 消息
     */
    public void handleMessage(String msg) {};

    /**
     * 操作错误回调
     * @param ex 错误信息
     */
    public void handleError(AKeyException ex) {};

    /**
     * 操作警告回调
     * @param warn 警告信息
     */
    public void handleWarning(AKeyWarning warn) {};

}
