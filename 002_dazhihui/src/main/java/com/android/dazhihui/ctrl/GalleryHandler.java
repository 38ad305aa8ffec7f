package com.android.dazhihui.ctrl;

import android.os.Handler;
import android.os.Message;

/**
 * Selects the item given as what on the gallery bar, on the thread of its screen.
 */
class GalleryHandler extends Handler {
	final GalleryBar bar;

	GalleryHandler(GalleryBar bar) {
		this.bar = bar;
	}

	@Override
	public void handleMessage(Message msg) {
		bar.select(msg.what);
	}
}
