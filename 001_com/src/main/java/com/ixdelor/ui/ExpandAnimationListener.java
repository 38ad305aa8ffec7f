package com.ixdelor.ui;

import android.view.animation.Animation;

import com.ixdelor.R;

final class ExpandAnimationListener implements Animation.AnimationListener {
    final ToggleClickListener activity;

    ExpandAnimationListener(ToggleClickListener listener) {
        this.activity = listener;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.activity.activity.detailLayout.setVisibility(0);
        this.activity.activity.actionButton.setBackgroundResource(R.drawable.expand_animation_listener_0060);
    }
}
