/*
 * Listens for the start of the expand animation that ToggleClickListener starts, then shows the
 * detail layout and swaps the action button's background through that listener's activity.
 */
package com.ixdelor.ui;

import android.view.View;
import android.view.animation.Animation;

import com.ixdelor.R;

final class ExpandAnimationListener implements Animation.AnimationListener {
    final ToggleClickListener toggle;

    ExpandAnimationListener(ToggleClickListener listener) {
        this.toggle = listener;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Made visible at the start, not the end, so the layout can be seen while it animates in.
        this.toggle.activity.detailLayout.setVisibility(View.VISIBLE);
        this.toggle.activity.actionButton.setBackgroundResource(R.drawable.expand_animation_listener_0060);
    }
}
