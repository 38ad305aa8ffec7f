/*
 * Receives AutoScrollThread's what=1 messages and chooses the views leaving and entering the top
 * banner. It loads the in and out animations and hands everything to an AnimationRunnable run
 * through the host activity. Positions are reduced modulo itemCount to index pageViews. A target
 * of 0, or one in the last slot, maps to the weather view instead.
 */
package com.ixdelor.ui.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixdelor.R;

final class GalleryHandler extends Handler {
        final LPTopView topView;
        GalleryHandler(LPTopView topView){
          this.topView=topView;
        }
        /**
         * AutoScrollThread sends its messages here, so this runs on the UI thread that built
         * LPTopView.
         */
        public final void handleMessage(Message msg) {
          switch (msg.what) {
            case 1:
              int to = msg.arg1;
              int from = topView.gallery.getSelectedItemPosition();
              View outgoingView = (from % topView.itemCount != topView.itemCount - 1 && to != 0 && topView.itemCount != 0) ? topView.pageViews.get(from
                  % topView.itemCount)
                  : topView.weatherView;
              // With itemCount 4, to=6 gives 6%4=2 and uses pageViews.get(2), while to=7 gives 3,
              // the last slot, and uses weatherView.
              View incomingView =
                  (to % topView.itemCount != topView.itemCount - 1 && to != 0 && topView.itemCount != 0) ? topView.pageViews.get(to % topView.itemCount)
                      : topView.weatherView;
              Animation inAnimation = AnimationUtils.loadAnimation(topView.host, R.anim.top_in_anim);
              Animation outAnimation = AnimationUtils.loadAnimation(topView.host, R.anim.top_out_anim);
              // runOnUiThread runs the task at once when it is called on the UI thread.
              topView.host.runOnUiThread(new AnimationRunnable(this,outgoingView, outAnimation, incomingView, inAnimation, to));
              break;
          }
          super.handleMessage(msg);
        }
      }
