package com.zalnolia.tools.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.Component$CompositedComponent;

/**
 * Draws the filled area, the connecting lines and the point circles straight onto the container.
 */
public class LPLinePlotLayout$MyLPLinePlotLayout extends AbsoluteLayout implements
            Component$CompositedComponent {
        final LPLinePlotLayout layout_;

        public LPLinePlotLayout$MyLPLinePlotLayout(LPLinePlotLayout layout, Context context, String ownStyle) {
            super(context);
            this.layout_ = layout;
            // A ViewGroup skips onDraw by default, and the chart is painted there.
            setWillNotDraw(false);
        }

        @Override
        public Component composited() {
            return layout_;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawLinePlot(canvas);
        }

        private void drawLinePlot(Canvas canvas) {
            Path linePath = new Path();

            int count = layout_.childrenList_.size();

            // Alpha is a 0..1 css value scaled to 0..255. A value of 0 or less keeps the paint's
            // current alpha.
            if (layout_.alpha_ > 0)
                ((LPLinePlotLayout) layout_).paint_.setAlpha((int) (layout_.alpha_ * 255));

            // The area fill is drawn only when a gradient color is set. It reads the first and
            // last child, so at least one child is needed.
            if (layout_.startColorStr_ != 0 || layout_.endColorStr_ != 0) {
                // Horizontal runs from the first to the last point's x. Otherwise it runs from the
                // highest point down to the bottom edge.
                if (layout_.gradientType_ == 1) {
                    layout_.mLinearGradient_ = new LinearGradient(layout_.childrenList_.get(0).left_, 0, layout_.childrenList_.get(count - 1).left_, 0, new int[]{layout_.startColorStr_, layout_.endColorStr_}, null, Shader.TileMode.MIRROR);
                } else {
                    layout_.mLinearGradient_ = new LinearGradient(0, ((LPLinePlotLayout) layout_).height_ - layout_.maxHeight_, 0, ((LPLinePlotLayout) layout_).height_, new int[]{layout_.startColorStr_, layout_.endColorStr_}, null, Shader.TileMode.MIRROR);
                }

                ((LPLinePlotLayout) layout_).paint_.setShader(layout_.mLinearGradient_);

                // Outline starts on the bottom edge under the first point, passes each point, then
                // drops back under the last. Canvas y is height_ - top_.
                for (int i = 0; i < count; i++) {

                    if (i == 0)
                        linePath.moveTo(layout_.childrenList_.get(i).left_, ((LPLinePlotLayout) layout_).height_);

                    linePath.lineTo(layout_.childrenList_.get(i).left_, ((LPLinePlotLayout) layout_).height_ - layout_.childrenList_.get(i).top_);

                    if (i == count - 1) {
                        linePath.lineTo(layout_.childrenList_.get(i).left_, ((LPLinePlotLayout) layout_).height_);
                    }

                }

                canvas.drawPath(linePath, ((LPLinePlotLayout) layout_).paint_);
            }

            // Each segment joins a point to the one before it, so there are count-1 lines.
            for (int i = 0; i < count; i++) {

                if (i == 0)
                    continue;

                canvas.drawLine(layout_.childrenList_.get(i - 1).left_, ((LPLinePlotLayout) layout_).height_ - layout_.childrenList_.get(i - 1).top_, layout_.childrenList_
                        .get(i).left_, ((LPLinePlotLayout) layout_).height_ - layout_.childrenList_.get(i).top_,
                        layout_.linePaint_);

            }

            if (!(layout_.pointRadius_ == null || layout_.pointColor_ == null)) {
                for (int i = 0; i < count; i++) {
                    // Every child must be an LITag. Only those with needDrawPoint_ get a circle.
                    LITag liTag = (LITag) layout_.childrenList_.get(i);
                    if (liTag.needDrawPoint_) {
                        ((LPLinePlotLayout) layout_).paint_.setColor(layout_.pointColor_.get(i));
                        canvas.drawCircle(layout_.childrenList_.get(i).left_,
                                ((LPLinePlotLayout) layout_).height_ - layout_.childrenList_.get(i).top_, layout_.pointRadius_.get(i),
                                ((LPLinePlotLayout) layout_).paint_);
                    }

                }
            }

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean touched = false;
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
                case MotionEvent.ACTION_UP:

                    layout_.trUpColor(layout_.tr_, layout_.llvSV_);

                    float eventX = event.getX();
                    float eventY = event.getY();

                    int count = layout_.childrenList_.size();

                    for (int i = 0; i < count; i++) {

                        // A click fires only when the release coordinates equal a point's stored
                        // left_ and top_ exactly.
                        if ((layout_.childrenList_.get(i).left_ == eventX)
                                && (layout_.childrenList_.get(i).top_ == eventY)) {
                            String function = layout_.childrenList_.get(i).getPropertyByName("onclick");
                            if (function != null && !function.equals("")) {
                                touched = layout_.onClick(function);
                            }
                        }
                    }
                    break;
                default:
                    // DOWN, MOVE and UP return false unless an onclick handler ran and returned
                    // true.
                    touched = super.onTouchEvent(event);
                    break;

            }
            return touched;
        }

    }
