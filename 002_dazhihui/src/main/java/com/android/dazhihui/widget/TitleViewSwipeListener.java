/*
 * Swipe handler that sends action code 3 to the TitleView's screen on a RIGHT swipe and ignores
 * other directions.
 */
package com.android.dazhihui.widget;

class TitleViewSwipeListener implements OnSwipeListener {
    final TitleView titleView;

    TitleViewSwipeListener(TitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onSwipe(SwipeDirection direction) {
        if (direction == SwipeDirection.RIGHT) {
            this.titleView.screen.onTitleAction(3);
        }
    }
}
