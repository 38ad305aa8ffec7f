/*
 * Toggles the detail panel of the location screen with an animation on each click. Clicks
 * alternate between a collapse animation, whose listener hides the panel at the end, and an expand
 * animation, whose listener shows it at the start. The activity's firstLoad flag picks which one
 * runs next.
 */
package com.ixdelor.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixdelor.R;

final class ToggleClickListener implements View.OnClickListener {
    final LocationServiceActivity activity;

    ToggleClickListener(LocationServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Animation collapseAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.sidebar_dismiss);
        collapseAnimation.setAnimationListener(new CollapseAnimationListener(this));
        Animation expandAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.sidebar_show);
        expandAnimation.setAnimationListener(new ExpandAnimationListener(this));
        // When firstLoad is true the next click collapses. Each click flips the flag, so clicks
        // alternate collapse, expand, collapse.
        if (this.activity.firstLoad) {
            this.activity.mapOverlayLayout.startAnimation(collapseAnimation);
            this.activity.firstLoad = false;
        } else {
            this.activity.mapOverlayLayout.startAnimation(expandAnimation);
            this.activity.firstLoad = true;
        }
    }
}
