/*
 * Defines two short key strings and four action strings that share one dotted prefix. Senders and
 * receivers must use these same constants, because a string that differs by one character will not
 * match.
 */
package brivono.provider.sdk.io;

public class AKeyIntent {
	public static final String KEY_TYPE = "type";
	public static final String KEY_STATE = "state";

	/**
	 * 当有通话连接时展示
	 */
	public static final String CALL_STATE_RINGING = "com.brivono.akey.CALL_STATE_RINGING";
	/**
	 * 当低电量时展示
	 */
	public static final String BATTERY_LEVEL_LOW = "com.brivono.akey.BATTERY_LEVEL_LOW";
	/**
	 * 插入设备的意图
	 */
	public static final String ACTION_DEVICE_PLUG = "com.brivono.akey.ACTION_DEVICE_PLUG";
	/**
	 * 拔出设备的意图
	 */
	public static final String UNPLUGIN_DEVICE = "com.brivono.akey.UNPLUGIN_DEVICE";
}
