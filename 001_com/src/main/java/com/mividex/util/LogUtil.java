/*
 * Static logging facade offering each level with or without a tag, plus saveSd, used by FileUtil
 * and LibUtil.
 */
package com.mividex.util;

import android.os.Environment;

public class LogUtil {

	public static final String DEFAULT_TAG = LogUtil.class.getSimpleName();
	public static final String DEFAULT_FILE_NAME = "EsLog.txt";
	/**
	 * Computed at class load, for example "/sdcard/EsLog.txt" when external storage is "/sdcard".
	 */
	public static final String DEFAULT_PATH = Environment
			.getExternalStorageDirectory().toString() + "/" + DEFAULT_FILE_NAME;
	/**
	 * Created during class initialization, so the first call to any LogUtil method also constructs
	 * this FileOpt.
	 */
	private static FileOpt fOpt = new FileOpt(DEFAULT_PATH);

	private static final boolean LOGGABLE = false;

	private static final boolean SAVEABLE = false;

	private static final boolean SAVESDABLE = false;

	// Logging is disabled: all methods are no-ops.
	public static void d(String msg) {
	}
	
	public static void d(String tag, String msg) {
	}

	public static void e(String msg) {
	}
	
	public static void e(String tag, String msg) {
	}

	public static void i(String msg) {
	}
	
	public static void i(String tag, String msg) {
	}

	public static void saveSd(String msg) {
	}

	public static void v(String msg) {
	}
	
	public static void v(String tag, String msg) {
	}

	public static void w(String msg) {
	}
	
	public static void w(String tag, String msg) {
	}

}
