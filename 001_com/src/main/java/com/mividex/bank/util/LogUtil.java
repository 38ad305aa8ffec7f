/*
 * Logging wrappers over android.util.Log for the e, i, w, v and d levels. Each one-argument form
 * forwards to the two-argument form with the class's simple name as the tag, and each two-argument
 * form writes only when LOGGABLE is true.
 */
package com.mividex.bank.util;

import android.util.Log;

public class LogUtil { 
	public static final String DEFAULT_TAG = LogUtil.class.getSimpleName();   
	/**
	 * This is a compile-time false constant, so every guarded Log call is skipped and nothing is
	 * written.
	 */
	private static final boolean LOGGABLE = false;   

	public static void e(String toPrint) {   
		e(DEFAULT_TAG, toPrint);   
	}   

	public static void e(String tag, String toPrint) {   
		if (LOGGABLE) {   
			Log.e(tag, toPrint);   
		}   
	}   

	public static void i(String toPrint) {   
		i(DEFAULT_TAG, toPrint);   
	}   

	public static void i(String tag, String toPrint) {   
		if (LOGGABLE) {   
			Log.i(tag, toPrint);   
		}   
	}   

	public static void w(String toPrint) {   
		w(DEFAULT_TAG, toPrint);   
	}   

	public static void w(String tag,String toPrint) {   
		if (LOGGABLE) {   
			Log.w(tag, toPrint);   
		}   
	}   
	public static void v(String toPrint) {   
		v(DEFAULT_TAG, toPrint);   
	}   

	public static void v(String tag, String toPrint) {   
		if (LOGGABLE) {   
			Log.v(tag, toPrint);   
		}   
	}   

	public static void d(String toPrint) {   
		d(DEFAULT_TAG, toPrint);   
	}   

	public static void d(String tag, String toPrint) {   
		if (LOGGABLE) {   
			Log.d(tag, toPrint);   
		}   
	}

}
