/*
 * Thin wrappers over android.util.Log at five levels, each with or without a tag; the default tag
 * is this class's simple name.
 */
package com.mividex.pboc;

import android.util.Log;

class LogUtil {

    /**
     * Constant false, so every method is a no-op; callers still build their message strings before
     * calling.
     */
    private static final boolean LOGGABLE = false;
	public static final String DEFAULT_TAG = LogUtil.class.getSimpleName();

	public static void v(String msg) {
		if (LOGGABLE)
			Log.v(DEFAULT_TAG, msg);
	}

	public static void d(String msg) {
		if (LOGGABLE)
			Log.d(DEFAULT_TAG, msg);
	}

	public static void i(String msg) {
		if (LOGGABLE)
			Log.i(DEFAULT_TAG, msg);
	}

	public static void w(String msg) {
		if (LOGGABLE)
			Log.w(DEFAULT_TAG, msg);
	}

	public static void e(String msg) {
		if (LOGGABLE)
			Log.e(DEFAULT_TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (LOGGABLE)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (LOGGABLE)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (LOGGABLE)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (LOGGABLE)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (LOGGABLE)
			Log.e(tag, msg);
	}

}
