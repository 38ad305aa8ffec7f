/*
 * Runnable that returns a PullDownView to its resting layout. Its first and third children get
 * their iv_arrow shown and pb hidden and are then hidden themselves; each child is shifted back to
 * its resting offset, both notice texts are restored, headerState and footerState go to 0, and the
 * view is invalidated. It relies on the PullDownView having at least three children in that order.
 */
package com.android.dazhihui.widget;

import android.view.View;

import com.android.dazhihui.R;

class PullDownResetTask implements Runnable {
    final PullDownView pullDownView;

    PullDownResetTask(PullDownView pullDownView) {
        this.pullDownView = pullDownView;
    }

    @Override
    public void run() {
        View topContainer = this.pullDownView.getChildAt(0);
        View contentContainer = this.pullDownView.getChildAt(1);
        View bottomContainer = this.pullDownView.getChildAt(2);
        topContainer.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        topContainer.findViewById(R.id.pb).setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
        bottomContainer.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        bottomContainer.findViewById(R.id.pb).setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        // offsetTopAndBottom moves by a delta, so subtracting the current top and headerHeight
        // leaves the top at -headerHeight; top 30 with headerHeight 60 gives a shift of -90,
        // ending at -60.
        topContainer.offsetTopAndBottom((-topContainer.getTop()) - this.pullDownView.headerHeight);
        // Content goes back to top 0 whatever its current offset.
        contentContainer.offsetTopAndBottom(-contentContainer.getTop());
        // The bottom child ends with its bottom at bottomEdge plus headerHeight.
        bottomContainer.offsetTopAndBottom(this.pullDownView.bottomEdge - bottomContainer.getBottom() + this.pullDownView.headerHeight);
        this.pullDownView.topNoticeView.setText(R.string.top_slide_notice);
        this.pullDownView.bottomNoticeView.setText(R.string.bottom_slide_notice);
        // States are reset only after the views, and invalidate then asks for a redraw.
        this.pullDownView.headerState = 0;
        this.pullDownView.footerState = 0;
        this.pullDownView.invalidate();
    }
}
