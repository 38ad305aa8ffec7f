package com.zalnolia.tools.utils;

import android.widget.LinearLayout;

import com.zalnolia.tools.ui.LPLayout;
import com.zalnolia.tools.ui.LPLayout.MyLPLayout;
import com.zalnolia.tools.ui.LPScrollView;

class ScrollRunnable implements Runnable {

	private final Object main;
	private final int height;

	ScrollRunnable(Object main, int height) {
		this.main = main;
		this.height = height;
	}

	public void run() {
		if (main != null) {
			// Stores the offset so that it can later be undone by negating it.
			Utils.height_ = height;
			// A scroll view scrolls its parent layout's realView_. A LinearLayout scrolls itself.
			if (main instanceof LPScrollView) {
				((MyLPLayout) ((LPLayout) ((LPScrollView) main).getParent())
						.realView_).scrollBy(0, height);
			} else if (main instanceof LinearLayout) {
				((LinearLayout) main).scrollBy(0, height);
			}
		}
	}
}
