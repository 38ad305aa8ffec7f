package com.android.dazhihui.view;

import com.android.dazhihui.WindowsManager;

/**
 * The intraday chart of a stock (job 19, not written yet). So far it holds what the screens that
 * open it use: the screen it was opened from.
 */
public class MinuteScreen extends WindowsManager {
	/** The screen that opened the chart, where back leads. */
	static WindowsManager sourceScreen;

	public static void setSourceScreen(WindowsManager screen) {
		sourceScreen = screen;
	}
}
