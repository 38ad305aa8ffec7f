package com.drarolor.framework.util;

/**
 * 框架日志：包装 android.util.Log，ENABLE_LOG 为 false 时什么也不输出。
 */
public class Log {
	/** Set by XIAOIApplication from the debuggable flag through setDebug. */
	public static boolean ENABLE_LOG = false;

	public static void setDebug(boolean debug) {
		ENABLE_LOG = debug;
	}

	public static void d(String tag, String msg) {
		if (ENABLE_LOG) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (ENABLE_LOG) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (ENABLE_LOG) {
			android.util.Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (ENABLE_LOG) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (ENABLE_LOG) {
			android.util.Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
