package com.android.dazhihui.util;

import android.util.Log;

public class ErrorLogger {
	public static void log(String message, Exception e) {
		Log.e("dazhihui", message, e);
	}
}
