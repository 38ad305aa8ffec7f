/*
 * TranslateAnimation that also carries a terminal point, set by setTerminal and read through the
 * getters; that point does not affect the motion, and both coordinates default to 0.
 */
package com.zalnolia.tools.animation;

import android.view.animation.TranslateAnimation;

/**
 * 移动的Animation
 *
 */
public class MoveAnimation extends TranslateAnimation {
    private float mTerminalX = 0;
    private float mTerminalY = 0;
	public MoveAnimation(float fromXDelta, float toXDelta, 
			float fromYDelta, float toYDelta) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
	}
	
	public float getTerminalX() {
		return mTerminalX;
	}
	
	public float getTerminalY() {
		return mTerminalY;
	}
	
	public void setTerminal(float x, float y) {
		mTerminalX = x;
		mTerminalY = y; 
	}
}
