/*
 * Draws a line chart inside an absolute layout whose children are the points. mouldW reads the
 * line color, stroke width, gradient and alpha from the chart's style. It then walks the children
 * to record each point's color and radius and to place it: top_ is a height above the bottom edge
 * and left_ is the centre of its x slot. onDraw fills the area under the points with a gradient if
 * one is set, then draws segments between consecutive points and circles for the points that ask
 * for them. A release over a point runs that point's onclick. The y labels and margins must be set
 * before mouldW.
 */
package com.zalnolia.tools.ui.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.CssStyle;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LPLinePlotLayout extends Component implements Chart {

    // X,Y axis
    List<String> yValueSpace_;
    /**
     * Pixel width of one x slot. Point i sits at (i + 0.5) times this value.
     */
    float xScaleMaginTop_;
    /**
     * Pixel spacing between y labels, so (labels - 1) times this value is the axis height.
     */
    float yScaleMaginTop_;


    // point defining attributes
    ArrayList<String> pointValues_;
    /**
     * One entry per child, 0 when the child sets no color. drawLinePlot reads it by child index.
     */
    ArrayList<Integer> pointColor_;
    /**
     * One entry per child: half the CSS width passed through Utils.getFontSize, or 0.
     */
    ArrayList<Integer> pointRadius_;

    boolean hasPoint_;

    // Line defining attribute
    int lineColor_;

    int gradientType_;
    int startColorStr_;
    int endColorStr_;
    /**
     * Applied to the fill paint only when positive, as a 0 to 255 alpha. For example, 0.5 gives
     * 127.
     */
    float alpha_;

    LinearGradient mLinearGradient_;
    Paint linePaint_ = new Paint();

    int lineWidth_;

    /**
     * Greatest top_ among the styled points. It is the upper end of a vertical area gradient.
     */
    float maxHeight_;

    // 纯粹是为了给外界一个同样的接口调用,去实现不同的逻辑
    @Override
    public void setXScaleValues(List<String> values) {
    }

    @Override
    public List<String> getXScaleValue() {
        return null;
    }

    @Override
    public void setYScaleValues(List<String> values) {
        // The list is stored by reference, so when releaseResource clears it, the caller's list is
        // emptied too.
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
        realView_ = new LPLinePlotLayout.MyLPLinePlotLayout(this, ctx, ownStyle);
        childrenList_ = new ArrayList<Component>(); // 重要
    }

    @Override
    public void releaseResource(Component parent) {
        super.releaseResource(parent);

        if (pointColor_ != null) {
            pointColor_.clear();
            pointColor_ = null;
        }

        if (pointRadius_ != null) {
            pointRadius_.clear();
            pointRadius_ = null;
        }

        if (pointValues_ != null) {
            pointValues_.clear();
            pointValues_ = null;
        }

        if (yValueSpace_ != null) {
            yValueSpace_.clear();
            yValueSpace_ = null;
        }
    }

    @Override
    public void mouldW() {
        // #1 先调用抽象父类，layout里面解析标签把childlist进行组织
        mouldChildList();

        // #2 根据自己的width height，重新设置自己的layout
        setLayoutParams(new AbsoluteLayout.LayoutParams(width_, height_, 0, 0));

        // A fresh paint on each mould. Its shader and alpha are set during drawing.
        paint_ = new Paint();
        paint_.setAntiAlias(true);
        linePaint_.setAntiAlias(true);

        cssStyle_ = cssStyle();
        String lineColor = cssStyle_.getProperty("background-color");
        if (lineColor != null && !lineColor.equals("")) {
            lineColor_ = Utils.getColorValue(lineColor);
        }

        // The chart's own CSS width sets the line's stroke width, not the chart's size.
        String lineWidth = cssStyle_.getProperty("width");
        if (lineWidth != null && !lineWidth.equals("")) {
            int LineWidth = Integer.parseInt(fixedPX(lineWidth));
            lineWidth_ = Utils.getFontSize(LineWidth);
        }
        linePaint_.setColor(lineColor_);
        linePaint_.setStrokeWidth(lineWidth_);
        gradientType_ = cssStyle_.gradientType;
        startColorStr_ = cssStyle_.startColorStr;
        endColorStr_ = cssStyle_.endColorStr;
        alpha_ = cssStyle_.alpha;

        // Without y labels no point is placed. The paints are already set by this point, so the
        // line keeps its color and width, and the point lists keep whatever they held before,
        // which is null on a first call.
        if (yValueSpace_ == null || yValueSpace_.size() == 0)
            return;

        int max = yValueSpace_.size();

        int count = childrenList_.size();

        pointColor_ = null;
        pointColor_ = new ArrayList<Integer>();

        pointRadius_ = null;
        pointRadius_ = new ArrayList<Integer>();

        pointValues_ = null;
        pointValues_ = new ArrayList<String>();

        // Reset so a second mould does not keep a height from an earlier layout.
        maxHeight_ = 0;

        // #7 获取组成布局所需要的数据
        for (int i = 0; i < count; i++) {

            CssStyle ownCs = childrenList_.get(i).cssStyle();

            String pointValue = childrenList_.get(i).getPropertyByName("value");
            // Only non-empty values are stored. The height below reads this child's own value.
            if (pointValue != null && !pointValue.equals("")) {
                pointValues_.add(pointValue);
            }

            // A point without a color or width keeps a 0 entry, as the line's own color and width
            // default to 0, so the lists stay aligned with the children.
            if (ownCs == null) {
                // Points with no style skip placement, so their top_ and left_ keep their previous
                // values and maxHeight_ ignores them.
                pointColor_.add(0);
                pointRadius_.add(0);
                continue;
            }

            // #8 设置点的描画颜色
            String pointColor = ownCs.getProperty("background-color");
            if (pointColor != null && !pointColor.equals("")) {
                pointColor_.add(Utils.getColorValue(pointColor));
            } else {
                pointColor_.add(0);
            }

            // #9 设置点的描画大小
            String pointRadius = ownCs.getProperty("width");
            if (pointRadius != null && !pointRadius.equals("")) {
                // Shifting right by one halves the width into a radius: a width of 10 gives 5
                // before getFontSize.
                pointRadius_.add(Utils.getFontSize(Integer.parseInt(fixedPX(pointRadius)) >> 1));
            } else {
                pointRadius_.add(0);
            }

            // #10 设置点的高度位置

            String top = ownCs.getProperty("top");
            if (top == null || (top != null && top.equals(""))) {

                // Height above the bottom edge, assuming the first label is the top of the scale.
                // Labels "200", "100", "0" with 50 px spacing give 2 * 50 * 150 / 200 = 75 for a
                // value of 150. An explicit top keeps the child's own top_.
                childrenList_.get(i).top_ = (int) ((yScaleMaginTop_ * (max - 1))
                        * Float.parseFloat(pointValue) / (Float
                        .parseFloat(yValueSpace_.get(0)) - Float
                        .parseFloat(yValueSpace_.get(max - 1))));
            }

            maxHeight_ = Math.max(maxHeight_, childrenList_.get(i).top_);

            // #11 设置点在坐标中的位置

            String left = ownCs.getProperty("left");
            // With a slot width of 60, the third point (i = 2) is placed at 150.
            if ((left == null || (left != null && left.equals(""))))
                childrenList_.get(i).left_ = (int) (xScaleMaginTop_ * (i + 0.5));
        }
    }

    public static class MyLPLinePlotLayout extends AbsoluteLayout implements
            Component.CompositedComponent {
        final LPLinePlotLayout layout_;

        public MyLPLinePlotLayout(LPLinePlotLayout layout, Context context, String ownStyle) {
            super(context);
            this.layout_ = layout;
            // ViewGroups skip onDraw by default, so without this call the plot is never drawn.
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

            // Only the area fill and the point circles use paint_. The line segments use
            // linePaint_ and are not affected by this alpha.
            if (layout_.alpha_ > 0)
                layout_.paint_.setAlpha((int) (layout_.alpha_ * 255));

            // The area is filled only when the style gives a non-zero start or end color.
            if (count > 0 && (layout_.startColorStr_ != 0 || layout_.endColorStr_ != 0)) {
                if (layout_.gradientType_ == 1) {
                    // The horizontal gradient runs from the first point's x to the last point's x.
                    // The vertical one runs from the highest point down to the bottom edge.
                    layout_.mLinearGradient_ = new LinearGradient(layout_.childrenList_.get(0).left_, 0, layout_.childrenList_.get(count - 1).left_, 0, new int[]{layout_.startColorStr_, layout_.endColorStr_}, null, Shader.TileMode.MIRROR);
                } else {
                    layout_.mLinearGradient_ = new LinearGradient(0, layout_.height_ - layout_.maxHeight_, 0, layout_.height_, new int[]{layout_.startColorStr_, layout_.endColorStr_}, null, Shader.TileMode.MIRROR);
                }

                layout_.paint_.setShader(layout_.mLinearGradient_);

                for (int i = 0; i < count; i++) {

                    // The outline starts on the bottom edge under the first point, passes through
                    // each point and drops back to the bottom edge under the last. The fill
                    // therefore covers the area under the line.
                    if (i == 0)
                        linePath.moveTo(layout_.childrenList_.get(i).left_, layout_.height_);

                    linePath.lineTo(layout_.childrenList_.get(i).left_, layout_.height_ - layout_.childrenList_.get(i).top_);

                    if (i == count - 1) {
                        linePath.lineTo(layout_.childrenList_.get(i).left_, layout_.height_);
                    }

                }

                canvas.drawPath(linePath, layout_.paint_);
                // Cleared so the circles drawn below use their own solid colors.
                layout_.paint_.setShader(null);
            }

            // Segments are drawn after the fill so the line sits on top. n points give n - 1
            // segments.
            for (int i = 0; i < count; i++) {

                if (i == 0)
                    continue;

                canvas.drawLine(layout_.childrenList_.get(i - 1).left_, layout_.height_ - layout_.childrenList_.get(i - 1).top_, layout_.childrenList_
                        .get(i).left_, layout_.height_ - layout_.childrenList_.get(i).top_,
                        layout_.linePaint_);

            }

            if (!(layout_.pointRadius_ == null || layout_.pointColor_ == null)) {
                for (int i = 0; i < count; i++) {
                    // Every child must be an LITag, or the cast throws. Only children with
                    // needDrawPoint_ set get a circle.
                    LITag liTag = (LITag) layout_.childrenList_.get(i);
                    if (liTag.needDrawPoint_) {
                        // Relies on the color and radius lists having one entry per child, in
                        // child order.
                        layout_.paint_.setColor(layout_.pointColor_.get(i));
                        canvas.drawCircle(layout_.childrenList_.get(i).left_,
                                layout_.height_ - layout_.childrenList_.get(i).top_, layout_.pointRadius_.get(i),
                                layout_.paint_);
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
                    touched = true;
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

                        // A click fires when the release falls within a point's drawn radius.
                        // Canvas y is height_ - top_.
                        float pointY = layout_.height_ - layout_.childrenList_.get(i).top_;
                        // The hit area is a square with sides twice the radius, not a circle. For
                        // example, a point at left 150 and top 75 in a 300 px tall chart sits at y
                        // 225; with radius 5, a release at (153, 228) hits it. Every point that is
                        // hit runs its handler, and touched keeps the last result.
                        if (layout_.pointRadius_ != null && i < layout_.pointRadius_.size()
                                && Math.abs(layout_.childrenList_.get(i).left_ - eventX) <= layout_.pointRadius_.get(i)
                                && Math.abs(pointY - eventY) <= layout_.pointRadius_.get(i)) {
                            String function = layout_.childrenList_.get(i).getPropertyByName("onclick");
                            if (function != null && !function.equals("")) {
                                touched = layout_.onClick(function);
                            }
                        }
                    }
                    break;
                default:
                    // DOWN returns true so later events arrive. MOVE and UP return false unless an
                    // onclick handler ran and returned true.
                    touched = super.onTouchEvent(event);
                    break;

            }
            return touched;
        }

    }
}
