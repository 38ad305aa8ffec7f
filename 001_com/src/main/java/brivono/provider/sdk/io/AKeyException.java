/*
 * Exception carrying either an integer device error code or a free text message, with Chinese
 * texts for the known codes kept in a static map. Each constructor refills that shared map with
 * the same entries, so the map holds them once any instance exists. getMessage prefers the stored
 * text, then the map entry for the code, and otherwise formats the code in hex as an unknown
 * error.
 */
package brivono.provider.sdk.io;

import java.util.HashMap;

public class AKeyException extends Exception
{
    /**
     * The map gets a text for every code here except ERROR_CANCELED, ERROR_GENERIC and ERROR_NONE,
     * so getMessage reports those three as unknown errors unless the int constructor has remapped
     * ERROR_CANCELED.
     */
    public static final int ERROR_DEVICE_NOT_FOUND = -535814143;
    public static final int ERROR_WRONG_HOST_SEQ = -535818231;
    public static final int ERROR_NO_CERT = -535814141;
    public static final int ERROR_DEVICE_MISMATCH = -535814142;
    public static final int ERROR_INVALID_PARAM = -535814139;
    public static final int ERROR_CERT_MISMATCH = -535814140;
    public static final int ERROR_INVALID_CLIENT_ID = -535814137;
    public static final int ERROR_INVALID_KEY = -535814138;
    public static final int ERROR_STORAGE_CORRUPTED = -535814135;
    public static final int ERROR_INVALID_APP_DATA = -535814136;
    public static final int ERROR_DIRTY_DATA = -535810047;
    public static final int ERROR_SW = -522190848;
    public static final int ERROR_SW_CARD = -522125312;
    public static final int ERROR_USER_CONFIRM = -522153974;
    public static final int ERROR_BUTTON_CANCEL = -522153972;
    public static final int ERROR_BUTTON_TIMEOUT = -522153969;
    public static final int ERROR_NEED_INTERACTION = -522153983;
    public static final int ERROR_PIN_WRONG = -522165312;
    public static final int ERROR_PIN_WRONG_MASK = -16;
    public static final int ERROR_PIN_LOCKED = -522163837;
    public static final int ERROR_DEFAULT_PIN = -522163838;
    public static final int ERROR_PUBLIC_KEY_DECODE = -522163930;
    public static final int ERROR_COMM_INTERRUPTED = -534769663;
    public static final int ERROR_SIGN_FAILED = -534769662;

    public static final int ERROR_CHECKSUM = -535818236;
    public static final int ERROR_NO_DATA = -535818237;
    public static final int ERROR_CANCELED = -535818238;
    public static final int ERROR_TIMEOUT = -535818239;
    public static final int ERROR_USER_CANCEL = -535822334;
    public static final int ERROR_OUT_OF_MEMORY = -535822335;
    public static final int ERROR_GENERIC = -535756801;
    public static final int ERROR_BATTERY_EXHAUSTED = -1610612721;
    public static final int ERROR_LOW_BATTERY = -1610612722;
    public static final int ERROR_COMM_BUSY = -1610612730;
    public static final int ERROR_MUSIC_PLAYING = -1610612731;
    public static final int ERROR_BLUETOOTH_CONNECTED = -1610612732;
    public static final int ERROR_SYSTEM_INTERNAL_2 = -1610612734;
    public static final int ERROR_RECORDER_INIT = -1610612726;
    public static final int ERROR_CALL_INTERRUPTED = -1610612728;
    public static final int ERROR_PHONE_BUSY = -1610612727;
    public static final int ERROR_DEVICE_NOT_INSERTED = -1610612729;
    public static final int ERROR_SYSTEM_INTERNAL = -1610612735;
    public static final int ERROR_NO_COMM_AVAILABLE = -1610612733;
    public static final int ERROR_RECORD_PERMISSION = -1342177279;
    public static final int ERROR_NONE = 0;
    public static final int ERROR_DATA_INSUFFICIENT = -535818233;
    public static final int ERROR_WRONG_DEVICE_SEQ = -535818232;
    private static final long SERIAL_VERSION_UID = 1552947017865285390L;
    /**
     * Static and shared by all instances; HashMap.put replaces an equal key, so refilling the map
     * on each construction keeps one entry per code.
     */
    protected static final HashMap<Integer, String> MESSAGES = new HashMap();

    /**
     * Stays -1 when the string constructor gets text that is not a number.
     */
    int errorCode = -1;
    /**
     * Non-null only for non-numeric text from the string constructor; when set it wins over any
     * code lookup.
     */
    String message;

    /**
     * AKey异常
     *
     * @param code
     *            错误码
     */
    public AKeyException(int code)
    {
        super();
        // Both constructors write this same table, so a code added in only one of them would have
        // text only after that constructor has run.
        MESSAGES.put(Integer.valueOf(-1342177279), "请检查软件录音权限是否打开");
        MESSAGES.put(Integer.valueOf(-1610612729), "没有检测到设备插入");
        MESSAGES.put(Integer.valueOf(-1610612727), "电话正忙，请在结束通话后重试");
        MESSAGES.put(Integer.valueOf(-1610612728), "电话接入导致通信中断");
        MESSAGES.put(Integer.valueOf(-1610612726), "录音设备初始化失败，请检查是否有其它应用占用");
        MESSAGES.put(Integer.valueOf(-1610612735), "手机系统内部错误，建议重起手机后重试");
        MESSAGES.put(Integer.valueOf(-1610612734), "手机系统内部错误，建议重起手机后重试");
        MESSAGES.put(Integer.valueOf(-1610612732), "请关闭蓝牙设备连接后重试");
        MESSAGES.put(Integer.valueOf(-1610612731), "请关闭正在播放的音乐后重试");
        MESSAGES.put(Integer.valueOf(-1610612730), "通信正忙");

        // Entries from here through the battery ones start with a space, which getMessage returns
        // as is.
        MESSAGES.put(Integer.valueOf(-535822335), " 内存不足");
        MESSAGES.put(Integer.valueOf(-535822334), " 用户取消");
        MESSAGES.put(Integer.valueOf(-535818239), " 通信超时");
        MESSAGES.put(Integer.valueOf(-535818237), " 没有数据");
        MESSAGES.put(Integer.valueOf(-535818236), " 校验位错误");
        MESSAGES.put(Integer.valueOf(-535818233), " 数据错误（数据不足）");
        MESSAGES.put(Integer.valueOf(-535818232), " 不正确的设备序号");
        MESSAGES.put(Integer.valueOf(-535818231), " 不正确的主机序号");

        MESSAGES.put(Integer.valueOf(-535814143), " 没有找到设备");
        MESSAGES.put(Integer.valueOf(-535814142), " 不匹配设备（外壳号不同）");
        MESSAGES.put(Integer.valueOf(-535814141), " 没有证书");
        MESSAGES.put(Integer.valueOf(-535814140), " 不匹配证书（CN不同）");

        MESSAGES.put(Integer.valueOf(-535814139), " 无效参数");
        MESSAGES.put(Integer.valueOf(-535814138), " 无效密钥");
        MESSAGES.put(Integer.valueOf(-535814137), " 无效客户ID号");
        MESSAGES.put(Integer.valueOf(-535814136), " 无效数据(应用)");
        MESSAGES.put(Integer.valueOf(-535814135), " 存储数据被破坏");
        MESSAGES.put(Integer.valueOf(-535810047), " 脏数据（需要重新加载）");

        MESSAGES.put(Integer.valueOf(-522190848), " 执行指令的SW错误");
        MESSAGES.put(Integer.valueOf(-522125312), " 执行指令的SW错误（卡片）");
        MESSAGES.put(Integer.valueOf(-522153974), " 用户确认");
        MESSAGES.put(Integer.valueOf(-522153972), " 用户取消");
        MESSAGES.put(Integer.valueOf(-522153969), " 等待按键超时");
        MESSAGES.put(Integer.valueOf(-522153983), " 需要用户交互");
        MESSAGES.put(Integer.valueOf(-522165312), " 密钥错误, &0F=剩余密码尝试次数");
        MESSAGES.put(Integer.valueOf(-16), " 密码错误掩码");
        MESSAGES.put(Integer.valueOf(-522163837), " 密码锁定");
        MESSAGES.put(Integer.valueOf(-522163838), " 条件不满足（默认密码）");
        MESSAGES.put(Integer.valueOf(-522163930), " 对公钥加密结果解码失败（公钥不对）");

        MESSAGES.put(Integer.valueOf(-534769663), " 通信中断");
        MESSAGES.put(Integer.valueOf(-534769662), " 签名失败");

        MESSAGES.put(Integer.valueOf(-1610612722), " 设备电量低");
        MESSAGES.put(Integer.valueOf(-1610612721), " 设备电量已耗尽");

        // HashMap keeps no order, so the position of an entry in this list has no effect on
        // lookups.
        MESSAGES.put(Integer.valueOf(-1610612733), "无可用通信");

        // ERROR_CANCELED is stored as ERROR_USER_CANCEL, so this constructor never leaves it as
        // the code and getMessage gives the user-cancel text instead of an unknown error.
        if (code == ERROR_CANCELED) {
            code = ERROR_USER_CANCEL;
        }
        // Any other code, listed or not, is stored unchanged.
        this.errorCode = code;
    }

    /**
     * AKey异常
     *
     * @param message
     *            异常信息
     */
    public AKeyException(String message)
    {
        super();
        MESSAGES.put(Integer.valueOf(-1342177279), "请检查软件录音权限是否打开");
        MESSAGES.put(Integer.valueOf(-1610612729), "没有检测到设备插入");
        MESSAGES.put(Integer.valueOf(-1610612727), "电话正忙，请在结束通话后重试");
        MESSAGES.put(Integer.valueOf(-1610612728), "电话接入导致通信中断");
        MESSAGES.put(Integer.valueOf(-1610612726), "录音设备初始化失败，请检查是否有其它应用占用");
        MESSAGES.put(Integer.valueOf(-1610612735), "手机系统内部错误，建议重起手机后重试");
        MESSAGES.put(Integer.valueOf(-1610612734), "手机系统内部错误，建议重起手机后重试");
        MESSAGES.put(Integer.valueOf(-1610612732), "请关闭蓝牙设备连接后重试");
        MESSAGES.put(Integer.valueOf(-1610612731), "请关闭正在播放的音乐后重试");
        MESSAGES.put(Integer.valueOf(-1610612730), "通信正忙");
        MESSAGES.put(Integer.valueOf(-535822335), " 内存不足");
        MESSAGES.put(Integer.valueOf(-535822334), " 用户取消");
        MESSAGES.put(Integer.valueOf(-535818239), " 通信超时");
        MESSAGES.put(Integer.valueOf(-535818237), " 没有数据");
        MESSAGES.put(Integer.valueOf(-535818236), " 校验位错误");
        MESSAGES.put(Integer.valueOf(-535818233), " 数据错误（数据不足）");
        MESSAGES.put(Integer.valueOf(-535818232), " 不正确的设备序号");
        MESSAGES.put(Integer.valueOf(-535818231), " 不正确的主机序号");
        MESSAGES.put(Integer.valueOf(-535814143), " 没有找到设备");
        MESSAGES.put(Integer.valueOf(-535814142), " 不匹配设备（外壳号不同）");
        MESSAGES.put(Integer.valueOf(-535814141), " 没有证书");
        MESSAGES.put(Integer.valueOf(-535814140), " 不匹配证书（CN不同）");
        MESSAGES.put(Integer.valueOf(-535814139), " 无效参数");
        MESSAGES.put(Integer.valueOf(-535814138), " 无效密钥");
        MESSAGES.put(Integer.valueOf(-535814137), " 无效客户ID号");
        MESSAGES.put(Integer.valueOf(-535814136), " 无效数据(应用)");
        MESSAGES.put(Integer.valueOf(-535814135), " 存储数据被破坏");
        MESSAGES.put(Integer.valueOf(-535810047), " 脏数据（需要重新加载）");
        MESSAGES.put(Integer.valueOf(-522190848), " 执行指令的SW错误");
        MESSAGES.put(Integer.valueOf(-522125312), " 执行指令的SW错误（卡片）");
        MESSAGES.put(Integer.valueOf(-522153974), " 用户确认");
        MESSAGES.put(Integer.valueOf(-522153972), " 用户取消");
        MESSAGES.put(Integer.valueOf(-522153969), " 等待按键超时");
        MESSAGES.put(Integer.valueOf(-522153983), " 需要用户交互");
        MESSAGES.put(Integer.valueOf(-522165312), " 密钥错误, &0F=剩余密码尝试次数");
        MESSAGES.put(Integer.valueOf(-16), " 密码错误掩码");
        MESSAGES.put(Integer.valueOf(-522163837), " 密码锁定");
        MESSAGES.put(Integer.valueOf(-522163838), " 条件不满足（默认密码）");
        MESSAGES.put(Integer.valueOf(-522163930), " 对公钥加密结果解码失败（公钥不对）");
        MESSAGES.put(Integer.valueOf(-534769663), " 通信中断");
        MESSAGES.put(Integer.valueOf(-534769662), " 签名失败");
        MESSAGES.put(Integer.valueOf(-1610612722), " 设备电量低");
        MESSAGES.put(Integer.valueOf(-1610612721), " 设备电量已耗尽");

        MESSAGES.put(Integer.valueOf(-1610612733), "无可用通信");
        // Numeric text such as "-1610612729" becomes the error code, here giving the
        // device-not-inserted text; unlike the int constructor, no cancel remapping is done.
        try {
            this.errorCode = Integer.parseInt(message);
        } catch (Exception e) {
            // Text that is not a decimal int is kept as the message with errorCode left at -1;
            // null also lands here, leaving message null so getMessage reports 未知错误(ffffffff).
            this.message = message;
        }
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * 获取异常错误信息
     */
    public String getMessage() {
        // The Throwable message is never set, because the constructors call super() without one,
        // so this class's own field is checked first.
        if (this.message != null) {
            return this.message;
        }

        // Looks up the code through getErrorCode, so a subclass override changes which text is
        // found.
        String error = MESSAGES.get(Integer.valueOf(getErrorCode()));

        if (error != null) {
            return error;
        }
        // Fallback for unmapped codes, printing the two's complement hex of the code: -1 gives
        // 未知错误(ffffffff) and ERROR_NONE gives 未知错误(0).
        return String.format("未知错误(%s)", new Object[] { Integer.toHexString(getErrorCode()) });
    }
}
