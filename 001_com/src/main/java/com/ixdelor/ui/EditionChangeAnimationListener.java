/*
 * When the first animation ends, it refreshes the BCMEditionChange version display and then starts
 * the switch animation on the version image, chaining the two animations.
 */
package com.ixdelor.ui;

import android.view.animation.Animation;

final class EditionChangeAnimationListener implements Animation.AnimationListener
{

	EditionChangeAnimationListener(BCMEditionChange bcmeditionchange)
	{
		change = bcmeditionchange;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		change.showVersionState();
		change.versionImage.startAnimation(change.switchAnimation);
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{}

	@Override
	public final void onAnimationStart(Animation animation)
	{}

	final BCMEditionChange change;
}
