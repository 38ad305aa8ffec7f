package com.android.dazhihui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the gestures on a screen into its touch and scroll hooks: a finger going down is a tap,
 * a fling down scrolls up and a fling up scrolls down.
 */
class ScreenGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WindowsManager host;

	ScreenGestureListener(WindowsManager host) {
		this.host = host;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		host.onSingleTap(e);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (velocityY > 0)
			host.onScrollUp();
		else if (velocityY < 0)
			host.onScrollDown();
		return true;
	}
}
