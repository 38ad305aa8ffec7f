/*
 * Listens for the end of the collapse animation that ToggleClickListener starts, then swaps the
 * action button's background and hides the detail layout through the activity that listener holds.
 */
package com.ixdelor.ui;

import android.view.View;
import android.view.animation.Animation;

import com.ixdelor.R;

final class CollapseAnimationListener implements Animation.AnimationListener {
    final ToggleClickListener toggle;

    CollapseAnimationListener(ToggleClickListener listener) {
        this.toggle = listener;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Runs only once the animation has finished, so the detail layout stays visible while it
        // slides away.
        this.toggle.activity.actionButton.setBackgroundResource(R.drawable.collapse_animation_listener_0061);
        this.toggle.activity.detailLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
