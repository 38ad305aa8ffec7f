/*
 * Pauses and resumes auto-scroll from touches, but only when isBuildChannel is true. With one item
 * or none, any touch pauses. Otherwise a press pauses and a release resumes. Returning false still
 * lets the gallery handle the touch.
 */
package com.ixdelor.ui.views;

import android.view.MotionEvent;
import android.view.View;

import com.zalnolia.tools.utils.LPToastUtil;

  final class TopTouchListener implements View.OnTouchListener{
    final LPTopView topView;
    TopTouchListener(LPTopView topView){
      this.topView=topView;
    }
    public final boolean onTouch(View v, MotionEvent event) {
      final int action = event.getAction();
      if(LPToastUtil.isBuildChannel) {
        if(topView.items.size() <= 1) {
          LPTopView.paused = true;
        } else if(action == MotionEvent.ACTION_DOWN) {
          LPTopView.paused = true;
        } else if(action == MotionEvent.ACTION_UP) {
          LPTopView.paused = false;
        }
      }
      return false;
    }
  }
