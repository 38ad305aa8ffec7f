/*
 * Lays out and draws a 3D-style bar chart as an absolute layout of child bar views. mouldW works
 * out how many bars share each x-axis slot from the child count and the number of x labels. It
 * then builds one LPCubePlotView per child and calls its mould, which turns the child's "value"
 * into a pixel height and a position inside its slot's group. Each bar draws a lit top face, a
 * gradient front face and a darker side face. The scale lists and margins must be set through the
 * Chart setters before mouldW runs, because mould reads them from the shared layout.
 */
package com.zalnolia.tools.ui.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.CssStyle;

import java.util.ArrayList;
import java.util.List;

public class LPCubePlotLayout extends Component implements Chart {

    /**
     * X labels. Only their count is used, as the number of bar groups across the chart.
     */
    List<String> xValueSpace_;
    /**
     * Y labels. The first and last are parsed as floats, and their difference is the value range
     * mapped onto the axis height.
     */
    List<String> yValueSpace_;

    /**
     * Pixel width of one x slot. Group i is centred at (i + 0.5) times this value.
     */
    float xScaleMaginTop_;
    /**
     * Pixel distance between adjacent y labels, so (labels - 1) times this value is the full axis
     * height.
     */
    float yScaleMaginTop_;

    /**
     * Bars per group. It is set in mouldW and read by every LPCubePlotView.mould to split a bar's
     * index into slot and position.
     */
    int num_;

    @Override
    public void setXScaleValues(List<String> values) {
        // The list is stored by reference, so when releaseResource clears it, the caller's list is
        // emptied too.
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
        realView_ = new LPCubePlotLayout.MyLPCubePlotLayout(this, ctx, ownStyle);
        // It is assigned after super.initRealView, so this component starts with its own empty
        // child list whatever the superclass set.
        childrenList_ = new ArrayList<Component>(); //重要
    }

    @Override
    public void releaseResource(Component parent) {
        super.releaseResource(parent);
        if (xValueSpace_ != null) {
            xValueSpace_.clear();
            xValueSpace_ = null;
        }

        if (yValueSpace_ != null) {
            yValueSpace_.clear();
            yValueSpace_ = null;
        }
    }

    @Override
    public void mouldW() {

        mouldChildList();
        ViewGroup viewGroup = ((ViewGroup) realView_);

        //先去除子根节点
        viewGroup.removeAllViews();

        int child = childrenList_.size();

        if (xValueSpace_ != null) {
            int xSpace = xValueSpace_.size();
            // Rounds up so every child gets a slot. For example, 7 children over 3 x labels give 7
            // / 3 + 1 = 3 bars per group, and the last group holds one bar.
            if (child % xSpace == 0) {
                num_ = child / xSpace;
            } else {
                num_ = child / xSpace + 1;
            }


            for (int i = 0; i < child; i++) {

                Component component = childrenList_.get(i);

                // The child's index is later split into slot i = index / num_ and position j =
                // index % num_. With num_ 3, child 4 lands in slot 1 at position 1.
                LPCubePlotLayout.LPCubePlotView plotView = new LPCubePlotLayout.LPCubePlotView(this, getContext(), component, i);

                // mould must run before addView, because it sets the layout params that place the
                // bar.
                plotView.mould();


                viewGroup.addView(plotView);

            }

        }
    }


    /**
     * Scales only the HSV brightness by the factor and keeps hue and saturation, so 1.2 lightens
     * and 0.8 darkens. The input's alpha is not carried over, because HSVToColor without an alpha
     * argument returns an opaque color.
     */
    final int setColorBright(int color, float alpha) {
//	      创建一个Color Hsv颜色数组
        float floArray[] = new float[3];

        //先使用RGBToHSV方法将RGB分离三值放入Float数组
        Color.RGBToHSV(
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                floArray);
//		放大亮度值进行描画
        float floArray2[] = new float[floArray.length];
        for (int i = 0; i < floArray.length; i++) {
            if (i == floArray.length - 1) {
                floArray2[i] = alpha * floArray[i];
            } else {
                floArray2[i] = floArray[i];
            }
        }


//		用变化过的亮度值的Hsv数组来描画生成新的color
        color = Color.HSVToColor(floArray2);

        return color;
    }


    public static class MyLPCubePlotLayout extends AbsoluteLayout implements
            Component.CompositedComponent {
        /**
         * The chart whose shared touch fields and callbacks are updated by both this layout and
         * its bar views.
         */
        final LPCubePlotLayout layout_;

        public MyLPCubePlotLayout(LPCubePlotLayout layout, Context context, String ownStyle) {
            super(context);
            this.layout_ = layout;
        }

        @Override
        public Component composited() {
            return layout_;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Records the down point on the shared layout, so that later moves, here or in a bar
            // view, measure vertical drift from it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    layout_.trDownColor(layout_.tr_, layout_.llvSV_);
                    layout_.xDown_ = event.getX();
                    layout_.yDown_ = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) Math.abs(layout_.yDown_ - event.getY());
                    // Only a vertical drift larger than offset_ calls trMoveColor. moveY is called
                    // on every move regardless.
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

    public static class LPCubePlotView extends View {
        final LPCubePlotLayout layout_;
        Component component_;

        CssStyle cssStyle_;
        Paint paint_;

        LinearGradient mLinearGradient_;

        int number_;

        /**
         * A value of 1 selects a horizontal gradient across the front face. Any other value runs
         * the gradient top to bottom.
         */
        int gradientType_;
        int startColorStr_;
        int endColorStr_;

        /**
         * Front-face width, copied from the child's width_. The view itself is 5/4 of this wide so
         * the slanted top and side fit.
         */
        int barWidth_;
        int barHeight_;

        String onClickValue_;

        public LPCubePlotView(LPCubePlotLayout layout, Context context) {
            super(context);
            this.layout_ = layout;
        }

        public LPCubePlotView(LPCubePlotLayout layout, Context context, Component com, int number) {
            super(context);
            this.layout_ = layout;
            this.component_ = com;
            this.number_ = number;
        }

        public void mould() {

            paint_ = new Paint();
            paint_.setAntiAlias(true);
            paint_.setStyle(Paint.Style.FILL);

            onClickValue_ = component_.property_.get("onclick");

            cssStyle_ = component_.cssStyle();
            if (cssStyle_ != null) {
                //1为横向渐变
                gradientType_ = cssStyle_.gradientType;
                startColorStr_ = cssStyle_.startColorStr;
                endColorStr_ = cssStyle_.endColorStr;
            }

            String value = component_.getPropertyByName("value");
            if (layout_.yValueSpace_ != null) {
                int max = layout_.yValueSpace_.size();
                //设置长宽bar，实际就是设置bar的width和height，
                barWidth_ = component_.width_;
                if (!value.equals("")) {
                    // Maps value to pixels, assuming the first y label is the top of the scale.
                    // Labels "100", "50", "0" with 40 px spacing give 2 * 40 * 50 / 100 = 40 px
                    // for a value of 50. An empty value leaves the height at 0.
                    barHeight_ = (int) ((((max - 1) * layout_.yScaleMaginTop_) * Float.parseFloat(value)) / (Float.parseFloat(layout_.yValueSpace_.get(0)) - Float.parseFloat(layout_.yValueSpace_.get(max - 1))));
                }


                int i = number_ / layout_.num_;
                int j = number_ % layout_.num_;


                // 同一组内的bar之间间隔8像素
                int left;
                // Centres the group's front faces on the slot centre with 8 px gaps. Take slot
                // width 100 and bar width 20. For num_ 2, offset = 50 - 20 - 4 = 26, so bars sit
                // at 26 and 54 and span 26 to 74. For num_ 3, offset = 50 - 30 - 8 = 12, so bars
                // sit at 12, 40 and 68 and span 12 to 88.
                if (layout_.num_ % 2 == 0) {
                    double offset = (i + 0.5) * layout_.xScaleMaginTop_ - (layout_.num_ / 2) * barWidth_ - 8.0 * ((layout_.num_ / 2 - 1) + 0.5);
                    left = (int) (j * (barWidth_ + 8.0F) + offset);
                } else {
                    double offset = (i + 0.5) * layout_.xScaleMaginTop_ - (layout_.num_ / 2 + 0.5) * barWidth_ - (layout_.num_ / 2) * 8.0F;
                    left = (int) (j * (barWidth_ + 8.0F) + offset);
                }
                // The extra barWidth * sqrt(3) / 4 (about 8.7 px for width 20) is the depth of the
                // top face. Adding it makes the view's bottom edge land on the layout's height_.
                int top = (int) (layout_.height_ - barHeight_ - (barWidth_ * Math.sqrt(3) / 4));

                //需要这里多走了一步，设置每一个bar的位置，通过LayoutParams来实现
                AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(barWidth_ * 5 / 4, (int) (barHeight_ + barWidth_ * Math.sqrt(3) / 4), left, top);
                // Mirrored on the component so its stored position matches the view's.
                component_.left_ = left;
                component_.top_ = top;
                this.setLayoutParams(lp);
            }

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            String value = component_.getPropertyByName("value");
            if (!value.equals("")) {
                Path path1 = new Path();
                // Top face: a parallelogram from the front edge, at depth height, up to the back
                // edge, which is shifted right by a quarter width.
                path1.moveTo(0, (float) (barWidth_ * Math.sqrt(3) / 4));
                path1.lineTo(barWidth_, (float) (barWidth_ * Math.sqrt(3) / 4));
                path1.lineTo(5 * barWidth_ / (float) 4, 0);
                path1.lineTo(barWidth_ / (float) 4, 0);
                path1.close();
                // On the first draw paint_ has no shader yet, and on later draws the shader was
                // cleared before the side face. Either way this face uses a solid, brightened
                // start color.
                paint_.setColor(layout_.setColorBright(startColorStr_, (float) 1.2));
                canvas.drawPath(path1, paint_);


                Path path2 = new Path();

                // Gradient coordinates are in view space. Type 1 runs across the front face's
                // width; otherwise it runs from the face's top edge to the bottom of the view.
                if (gradientType_ == 1) {
                    mLinearGradient_ = new LinearGradient(0, (float) (barWidth_ * Math.sqrt(3) / 4), (float) barWidth_, (float) (barWidth_ * Math.sqrt(3) / 4), new int[]{startColorStr_, endColorStr_}, null, Shader.TileMode.MIRROR);
                } else {
                    mLinearGradient_ = new LinearGradient(0, (float) (barWidth_ * Math.sqrt(3) / 4), (float) 0, (float) (barHeight_ + barWidth_ * Math.sqrt(3) / 4), new int[]{startColorStr_, endColorStr_}, null, Shader.TileMode.MIRROR);
                }

                path2.moveTo(0, (float) (barWidth_ * Math.sqrt(3) / 4));
                path2.lineTo(barWidth_, (float) (barWidth_ * Math.sqrt(3) / 4));
                path2.lineTo(barWidth_, (float) (barHeight_ + barWidth_ * Math.sqrt(3) / 4));
                path2.lineTo(0, (float) (barHeight_ + barWidth_ * Math.sqrt(3) / 4));
                path2.close();
                paint_.setShader(mLinearGradient_);
                canvas.drawPath(path2, paint_);


                // Right side face. The shader is dropped so it fills with a solid, darkened end
                // color, and the fill closes the open path itself.
                Path path3 = new Path();
                path3.moveTo(barWidth_, (float) (barWidth_ * Math.sqrt(3) / 4));
                path3.lineTo(barWidth_, (float) (barHeight_ + barWidth_ * Math.sqrt(3) / 4));
                path3.lineTo(5 * barWidth_ / (float) 4, barHeight_);
                path3.lineTo(5 * barWidth_ / (float) 4, 0);
                paint_.setShader(null);
                paint_.setColor(layout_.setColorBright(endColorStr_, (float) 0.8));
                canvas.drawPath(path3, paint_);
            }

        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true on every action keeps this view receiving the move and up events of
            // the same gesture.
            super.onTouchEvent(event);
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
                    // Runs the child's onclick property on every release, whether or not the
                    // finger moved.
                    layout_.onClick(onClickValue_);
                    break;
                default:
                    break;
            }
            return true;
        }

    }
}
