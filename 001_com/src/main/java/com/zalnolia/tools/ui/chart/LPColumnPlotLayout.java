package com.zalnolia.tools.ui.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.CssStyle;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Column chart: one flat bar per child, centred in its x scale interval. A bar's height follows
 * its "value" the same way as LPLinePlotLayout's points and LPCubePlotLayout's bars; its colour is
 * the child's css background-color and its width the child's css width (half an interval if none).
 */
public class LPColumnPlotLayout extends Component implements Chart {

    List<String> xValueSpace_;
    List<String> yValueSpace_;
    float xScaleMaginTop_;
    float yScaleMaginTop_;

    ArrayList<Integer> barColor_;

    @Override
    public void setXScaleValues(List<String> values) {
        xValueSpace_ = values;
    }

    @Override
    public List<String> getXScaleValue() {
        return xValueSpace_;
    }

    @Override
    public void setYScaleValues(List<String> values) {
        yValueSpace_ = values;
    }

    @Override
    public List<String> getYScaleVaues() {
        return yValueSpace_;
    }

    @Override
    public void setXScaleMarginTop(float width) {
        xScaleMaginTop_ = width;
    }

    @Override
    public float getXScalemarginTop() {
        return xScaleMaginTop_;
    }

    @Override
    public void setYScaleMarginTop(float width) {
        yScaleMaginTop_ = width;
    }

    @Override
    public float getYScaleMarginTop() {
        return yScaleMaginTop_;
    }

    @Override
    public void initRealView(Activity ctx, String ownStyle) {
        super.initRealView(ctx, ownStyle);
        realView_ = new LPColumnPlotLayout.MyLPColumnPlotLayout(this, ctx);
        childrenList_ = new ArrayList<Component>();
    }

    @Override
    public void mouldW() {
        mouldChildList();
        setLayoutParams(new AbsoluteLayout.LayoutParams(width_, height_, 0, 0));
        paint_ = new Paint();
        paint_.setAntiAlias(true);
        paint_.setStyle(Paint.Style.FILL);

        if (yValueSpace_ == null || yValueSpace_.size() < 2) {
            return;
        }
        int max = yValueSpace_.size();
        float span = Float.parseFloat(yValueSpace_.get(0)) - Float.parseFloat(yValueSpace_.get(max - 1));
        int count = childrenList_.size();
        barColor_ = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            Component bar = childrenList_.get(i);
            int color = Color.GRAY;
            CssStyle cs = bar.cssStyle();
            if (cs != null) {
                String c = cs.getProperty("background-color");
                if (c != null && !c.equals("")) {
                    color = Utils.getColorValue(c);
                }
            }
            barColor_.add(color);
            if (bar.width_ <= 0) {
                bar.width_ = (int) (xScaleMaginTop_ / 2);
            }
            String value = bar.getPropertyByName("value");
            bar.height_ = value.equals("") || span == 0 ? 0
                    : (int) (((max - 1) * yScaleMaginTop_) * Float.parseFloat(value) / span);
            bar.left_ = (int) (xScaleMaginTop_ * (i + 0.5) - bar.width_ / 2.0F);
            bar.top_ = height_ - bar.height_;
        }
    }

    @Override
    public void releaseResource(Component parent) {
        super.releaseResource(parent);
        if (barColor_ != null) {
            barColor_.clear();
            barColor_ = null;
        }
        xValueSpace_ = null;
        yValueSpace_ = null;
    }

    /**
     * Draws the bars; releasing the touch on a bar runs that bar's onclick.
     */
    public static class MyLPColumnPlotLayout extends AbsoluteLayout implements
            Component.CompositedComponent {
        final LPColumnPlotLayout layout_;

        public MyLPColumnPlotLayout(LPColumnPlotLayout layout, Context context) {
            super(context);
            layout_ = layout;
            setWillNotDraw(false);
        }

        @Override
        public Component composited() {
            return layout_;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (layout_.barColor_ == null) {
                return;
            }
            int count = Math.min(layout_.childrenList_.size(), layout_.barColor_.size());
            for (int i = 0; i < count; i++) {
                Component bar = layout_.childrenList_.get(i);
                layout_.paint_.setColor(layout_.barColor_.get(i));
                canvas.drawRect(bar.left_, bar.top_, bar.left_ + bar.width_, bar.top_ + bar.height_,
                        layout_.paint_);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    layout_.trDownColor(layout_.tr_, layout_.llvSV_);
                    layout_.xDown_ = event.getX();
                    layout_.yDown_ = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if ((int) Math.abs(layout_.yDown_ - event.getY()) > layout_.offset_) {
                        layout_.trMoveColor(layout_.tr_, layout_.llvSV_);
                    }
                    layout_.moveY(layout_.yDown_, event.getY());
                    return true;
                case MotionEvent.ACTION_UP:
                    layout_.trUpColor(layout_.tr_, layout_.llvSV_);
                    float x = event.getX();
                    float y = event.getY();
                    for (Component bar : layout_.childrenList_) {
                        if (x >= bar.left_ && x <= bar.left_ + bar.width_ && y >= bar.top_
                                && y <= bar.top_ + bar.height_) {
                            return layout_.onClick(bar.getPropertyByName("onclick"));
                        }
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
