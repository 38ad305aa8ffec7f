package com.android.dazhihui.util;

import com.android.dazhihui.RefreshTimer;
import com.android.dazhihui.WindowsManager;

/**
 * Makes a screen the one the refresh timer ticks and hands answers to, from its first request on.
 */
public class WindowHelper {
	public static void attach(WindowsManager screen, int screenId) {
		RefreshTimer.getInstance().setScreen(screen);
	}
}
