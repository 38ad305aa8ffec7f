package com.zalnolia.tools.utils;

import android.view.View;

/**
 * A Runnable that removes the view's background when run.
 */
class ClearBackgroundTask implements Runnable {
	private final View view;

	ClearBackgroundTask(View view) {
		this.view = view;
	}

	public void run() {
		view.setBackgroundDrawable(null);
	}
}
