package com.zalnolia.tools.ui.chart;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.Component$CompositedComponent;

/**
 * Absolute container that holds the bar views. composited() maps it back to the owning chart
 * component.
 */
public class LPCubePlotLayout$MyLPCubePlotLayout extends AbsoluteLayout implements
            Component$CompositedComponent {
        final LPCubePlotLayout layout_;

        public LPCubePlotLayout$MyLPCubePlotLayout(LPCubePlotLayout layout, Context context, String ownStyle) {
            super(context);
            this.layout_ = layout;
        }

        @Override
        public Component composited() {
            return layout_;
        }

        /**
         * There is no UP handling here. After the color and scroll bookkeeping, the return value
         * comes from AbsoluteLayout, so this view may not consume the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    layout_.trDownColor(layout_.tr_, layout_.llvSV_);
                    layout_.xDown_ = event.getX();
                    layout_.yDown_ = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) Math.abs(layout_.yDown_ - event.getY());
                    if (moveY > layout_.offset_) {
                        layout_.trMoveColor(layout_.tr_, layout_.llvSV_);
                    }
                    layout_.moveY(layout_.yDown_, event.getY());
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(event);
        }

    }
