/*
 * Background loop that drives the top banner's automatic paging. While LPTopView.paused is set, or
 * while the view is not the top activity, it polls every two seconds. Otherwise it sends a what=1
 * message carrying the next position to the view's handler and sleeps three seconds. An interrupt
 * ends the loop.
 */
package com.ixdelor.ui.views;

import android.os.Message;

final class AutoScrollThread extends Thread {
        private final int maxPosition = Integer.MAX_VALUE;
        final LPTopView topView;
        AutoScrollThread(LPTopView topView){
         this.topView=topView;
        }

        public final void run() {
          int currentPosition = 0;
          // The bound equals TopPagerAdapter's count for a banner with more than one item.
          while (currentPosition < maxPosition) {
            try {
              while (LPTopView.paused) {
                Thread.sleep(2000);
              }
              while (!topView.isTopActivity()) {
                Thread.sleep(2000);
              }
              Message message = new Message();
              message.what = 1;
              message.arg1 = currentPosition;
              topView.handler.sendMessage(message);
              Thread.sleep(3000);
              // Re-reading the selection lets a manual swipe take over: if 5 was sent and the user
              // flings to 7 during the sleep, currentPosition becomes 7 and the next message
              // carries 8.
              int selectedPostion = topView.gallery.getSelectedItemPosition();
              if (selectedPostion != currentPosition) {
                currentPosition = selectedPostion;
              }
              currentPosition++;
            } catch (InterruptedException e) {
              e.printStackTrace();
              break;
            }
          }
          super.run();
        }
      }
