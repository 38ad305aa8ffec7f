/*
 * Runs one step of the top banner's auto-scroll on the UI thread. GalleryHandler builds it with
 * the leaving and entering views and their loaded animations, then posts it through the host
 * activity. It starts both animations, then moves the gallery's selection to the target position
 * and asks the gallery to redraw.
 */
package com.ixdelor.ui.views;

import android.view.View;
import android.view.animation.Animation;

final class AnimationRunnable implements Runnable {
          private final View outgoingView;
          private final Animation outAnimation;
          private final View incomingView;
          private final Animation inAnimation;
          private final int position;
          final GalleryHandler handler;
          AnimationRunnable(GalleryHandler handler,View outgoingView, Animation outAnimation, View incomingView, Animation inAnimation, int position) {
            this.handler=handler;
            this.outgoingView = outgoingView;
            this.outAnimation = outAnimation;
            this.incomingView = incomingView;
            this.inAnimation = inAnimation;
            this.position = position;
          }
          /**
           * Both animations are started before the selection changes, so the views are already
           * animating when the gallery switches to the new position.
           */
          public final void run() {
            outgoingView.startAnimation(outAnimation);
            incomingView.startAnimation(inAnimation);
            handler.topView.gallery.setSelection(position);
            handler.topView.gallery.invalidate();
          }
        }
