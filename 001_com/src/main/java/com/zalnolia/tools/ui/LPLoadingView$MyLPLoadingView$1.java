package com.zalnolia.tools.ui;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it must use postInvalidate rather than invalidate.
 */
class LPLoadingView$MyLPLoadingView$1 extends TimerTask {
    final LPLoadingView$MyLPLoadingView view;

    LPLoadingView$MyLPLoadingView$1(LPLoadingView$MyLPLoadingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.postInvalidate();
    }
}
