package com.ixdelor.ui;

import android.view.animation.Animation;

/**
 * 翻转动画后半段的监听：翻转结束后图片已是切换后的版本，无后续动作
 */
final class FlipOutListener implements Animation.AnimationListener
{

	FlipOutListener(BCMEditionChange bcmeditionchange)
	{
		change = bcmeditionchange;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{}

	@Override
	public final void onAnimationStart(Animation animation)
	{}

	final BCMEditionChange change;
}
