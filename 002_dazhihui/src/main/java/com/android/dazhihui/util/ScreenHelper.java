package com.android.dazhihui.util;

import com.android.dazhihui.WindowsManager;

/**
 * Gives a screen its number before it sends anything.
 */
public class ScreenHelper {
	public static void attach(WindowsManager screen, int screenId) {
		screen.screenId = screenId;
	}
}
