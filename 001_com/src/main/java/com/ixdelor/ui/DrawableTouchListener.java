/*
 * Splits taps on the search input by where the finger lifts. Over the right-hand drawable it runs
 * a search with the loaded options and chosen city, and anywhere else it shows the self-service
 * nodes.
 */
package com.ixdelor.ui;

import android.view.MotionEvent;
import android.view.View;

final class DrawableTouchListener implements View.OnTouchListener {
	final SearchLayoutBuilder parent;
    /**
     * Drawable width plus the input's left padding, measured in from the input's right edge as the
     * hit zone.
     */
    private final float drawableWidth;

    DrawableTouchListener(SearchLayoutBuilder searchLayoutBuilder, float drawableWidth) {
        super();
        this.parent = searchLayoutBuilder;
        this.drawableWidth = drawableWidth;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // With an input 400 wide and drawableWidth 60, a lift at x 350 searches and a lift at x
        // 300 shows the nodes.
        float x = event.getX();
        switch(event.getAction()) {
            case MotionEvent.ACTION_UP:
                // a touch on the right-hand drawable starts the search
                if(x > parent.parent.activity.searchInput.getWidth() - this.drawableWidth) {
                    parent.parent.activity.searchFromInput(parent.parent.activity.nodeMap, parent.parent.activity.cityChooser);
                } else {
                    parent.parent.activity.showSelfServiceNode();
                }
            // ACTION_UP falls through to here, so every event returns false and the view's own
            // touch handling still gets the event.
            default:
                return false;
        }
    }
}
