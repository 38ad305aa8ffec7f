package com.zalnolia.tools.utils;

import android.widget.ImageView;

/**
 * A Runnable that removes the view's background when run.
 */
class ClearBackgroundTask implements Runnable {
	private final ImageView view;

	ClearBackgroundTask(ImageView view) {
		this.view = view;
	}

	public void run() {
		view.setBackgroundDrawable(null);
	}
}
