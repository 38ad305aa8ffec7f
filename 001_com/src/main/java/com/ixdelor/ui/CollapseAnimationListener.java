package com.ixdelor.ui;

import android.view.animation.Animation;

import com.ixdelor.R;

final class CollapseAnimationListener implements Animation.AnimationListener {
    final ToggleClickListener activity;

    CollapseAnimationListener(ToggleClickListener listener) {
        this.activity = listener;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.activity.actionButton.setBackgroundResource(R.drawable.collapse_animation_listener_0061);
        this.activity.activity.detailLayout.setVisibility(8);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
