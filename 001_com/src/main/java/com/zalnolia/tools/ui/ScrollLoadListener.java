package com.zalnolia.tools.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

class ScrollLoadListener implements View.OnTouchListener {
    View view;

    Component c;

    String nexturl;

    ViewParent vp;

    private final Component contain;

    ScrollLoadListener(Component contain) {
        this.contain = contain;
    }

    @Override
    public boolean onTouch(View scrollView, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                view = ((ScrollView) scrollView).getChildAt(0);
                c = contain.getComponent(view);
                // 滚动到底部时加载下一页
                if (scrollView.getScrollY() == view.getMeasuredHeight()
                        - scrollView.getHeight()) {
                    nexturl = c.getPropertyByName("nextUrl").trim();
                    if (!nexturl.equals("")
                            && nexturl.startsWith("lp")) {
                        nexturl = "http".concat(nexturl.substring(2,
                                nexturl.length()));
                        contain.throwPage(c, nexturl);
                    }
                }
        }
        // Returning false leaves the event unconsumed, so the ScrollView still scrolls normally.
        return false;
    }
}
