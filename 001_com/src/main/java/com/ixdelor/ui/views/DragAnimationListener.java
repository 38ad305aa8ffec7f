/*
 * Tracks the slide animations DragGridView starts during a drag: the start of any slide marks the
 * grid as animating, and only the end of the slide tagged as the last step commits the move in the
 * adapter.
 */
package com.ixdelor.ui.views;

import android.view.animation.Animation;

final class DragAnimationListener implements Animation.AnimationListener
{
	final DragGridView owner;
	DragAnimationListener(DragGridView owner){
		this.owner = owner;
	}
	@SuppressWarnings("all")
    public final void onAnimationEnd(final Animation animation)
    {
        // animationTag holds the string form of the slide that reaches dropPosition, so the ends
        // of earlier slides leave the state untouched.
        if (animation.toString().equalsIgnoreCase(owner.animationTag)) 
        {
        	owner.adapter.moveItem(owner.originPosition, owner.dropPosition);
        	owner.originPosition = owner.dropPosition;
            owner.animating = false;
        }
    }
    
    public final void onAnimationRepeat(Animation animation)
    {}
    
    @SuppressWarnings("all")
    public final void onAnimationStart(Animation animation)
    {
        owner.animating = true;
    }

}
