package com.mividex.driver.cpu;

import android.util.Log;

/**
 * Call-site logging for the drivers: each call writes the calling class, method and line.
 */
public class DebugLog {
	private static final String TAG = "EsDriver";

	public static void d() {
		Log.d(TAG, caller());
	}

	public static void debug() {
		Log.d(TAG, caller());
	}

	public static void trace() {
		Log.v(TAG, caller());
	}

	public static void log() {
		Log.i(TAG, caller());
	}

	public static void error() {
		Log.e(TAG, caller());
	}

	private static String caller() {
		// 0 VM frame, 1 getStackTrace, 2 caller(), 3 the DebugLog method, 4 its caller
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		if (stack.length < 5) {
			return "";
		}
		StackTraceElement e = stack[4];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}
}
