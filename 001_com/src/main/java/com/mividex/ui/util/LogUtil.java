/*
 * Offers verbose, debug, info, warn, error and byte-dump logging calls whose bodies are all empty,
 * so every call returns without writing anything.
 */
package com.mividex.ui.util;

public class LogUtil {
	/**
	 * Evaluates to "LogUtil".
	 */
	public final static String DEFAULT_TAG = LogUtil.class.getSimpleName();
	private final static boolean LOGGABLE = false;

	public static void v(String msg) {
	}

	public static void v(String tag, String msg) {
	}

	public static void d(String msg) {
	}

	public static void d(String tag, String msg) {
	}

	public static void i(String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void w(String msg) {
	}

	public static void w(String tag, String msg) {
	}

	public static void e(String msg) {
	}

	public static void hexBytes(String tag, byte[] bytes) {
	}

	public static void e(String tag, String msg) {
	}
}
