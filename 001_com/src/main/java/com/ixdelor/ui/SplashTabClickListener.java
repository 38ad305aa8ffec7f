/*
 * On a click of a guide page indicator, reads the page index from the view's tag, highlights that
 * dot and snaps the scroll layout to the same page.
 */
package com.ixdelor.ui;

import android.view.View;

final class SplashTabClickListener implements View.OnClickListener {
    final SplashScreenActivity activity;

    SplashTabClickListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The tag must hold an Integer; the same index drives both the dot and the page.
        int which = ((Integer)view.getTag()).intValue();
        this.activity.selectDot(which);
        this.activity.scrollLayout.snapToPage(which);
    }
}
