/*
 * One step of a counted frame-animation repeat: it restarts the drawable and hands the decremented
 * count back to LuaAnimation, which posts the next step or removes the view.
 */
package com.ixdelor.luafuction;

import android.graphics.drawable.AnimationDrawable;

/**
 * 重新播放帧动画，并安排下一次播放
 */
class RepeatTask implements Runnable
{

	private final LuaAnimation luaAnimation;

	private final AnimationDrawable animation;

	private final int repeatNumber;

	private final int delay;

	RepeatTask(LuaAnimation luaAnimation, AnimationDrawable animation, int repeatNumber, int delay)
	{
		this.luaAnimation = luaAnimation;
		this.animation = animation;
		this.repeatNumber = repeatNumber;
		this.delay = delay;
	}

	@Override
	public void run()
	{
		// Stopping first is needed because AnimationDrawable.start does nothing while the drawable
		// is already running.
		animation.stop();
		animation.start();
		luaAnimation.repeatAnimation(animation, repeatNumber - 1, delay);
	}
}
