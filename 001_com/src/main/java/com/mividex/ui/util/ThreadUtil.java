package com.mividex.ui.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
	/**
	 * Posts to the main looper, so dialogs can be opened from worker threads.
	 */
	public static final Handler UI_THREAD_HANDLER = new Handler(Looper.getMainLooper());
}
