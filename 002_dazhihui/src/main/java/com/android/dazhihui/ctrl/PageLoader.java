package com.android.dazhihui.ctrl;

import com.android.dazhihui.WindowsManager;

/**
 * Tells the screen that shows a web page how far the page has loaded.
 */
public class PageLoader {
	final WindowsManager screen;

	public PageLoader(WindowsManager screen) {
		this.screen = screen;
	}

	void onProgress(int progress) {
		screen.updateProgress(progress);
	}
}
