package com.ixdelor.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class ToggleClickListener implements View.OnClickListener {
    final LocationServiceActivity activity;

    ToggleClickListener(LocationServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Animation collapseAnimation = AnimationUtils.loadAnimation(this.activity, 2130968611);
        collapseAnimation.setAnimationListener(new CollapseAnimationListener(this));
        Animation expandAnimation = AnimationUtils.loadAnimation(this.activity, 2130968612);
        expandAnimation.setAnimationListener(new ExpandAnimationListener(this));
        if (this.activity.firstLoad) {
            this.activity.mapOverlayLayout.startAnimation(collapseAnimation);
            this.activity.firstLoad = false;
        } else {
            this.activity.mapOverlayLayout.startAnimation(expandAnimation);
            this.activity.firstLoad = true;
        }
    }
}
