/*
 * Full-size Gallery for the top banner with no spacing and no fading edge. Each fling is turned
 * into a single left or right key press, so a swipe steps one item instead of scrolling freely.
 * With one item or none, the fling is consumed and nothing moves.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public final class TopGallery extends Gallery {
    final LPTopView topView;
    public TopGallery(LPTopView topView,Context context) {
        super(context);
        this.topView=topView;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(layoutParams);
        this.setGravity(Gravity.CENTER);
        this.setSpacing(0);
        this.setFadingEdgeLength(0);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
          if(topView.itemCount > 1) {
              // A rightward swipe (end x greater than start x) sends DPAD_LEFT, which moves to the
              // previous item.
              this.onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
          }
          return true;
    }
}
