package com.zalnolia.tools.ui.chart;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.zalnolia.tools.ui.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart component that turns each child into a pseudo-3D bar. Children are grouped by x scale
 * value, and each group has num_ bars.
 */
public class LPCubePlotLayout extends Component implements Chart {

    List<String> xValueSpace_;
    List<String> yValueSpace_;

    float xScaleMaginTop_;
    float yScaleMaginTop_;

    int num_;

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
        realView_ = new LPCubePlotLayout$MyLPCubePlotLayout(this, ctx, ownStyle);
        // Starts every real view with its own empty child list, which mouldW later reads by index.
        childrenList_ = new ArrayList<Component>(); //重要
    }

    @Override
    public void releaseResource(Component parent) {
        // After release both scale lists are null, so a later mouldW lays out nothing until the x
        // values are set again.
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

        // Bars per group is the ceiling of children over x values: 7 children and 3 x values give
        // 3 per group.
        int child = childrenList_.size();

        if (xValueSpace_ != null) {
            int xSpace = xValueSpace_.size();
            if (child % xSpace == 0) {
                num_ = child / xSpace;
            } else {
                num_ = child / xSpace + 1;
            }


            for (int i = 0; i < child; i++) {

                Component component = childrenList_.get(i);

                // The index passed in fixes both the group (index / num_) and the slot within the
                // group (index % num_).
                LPCubePlotLayout$LPCubePlotView plotView = new LPCubePlotLayout$LPCubePlotView(this, getContext(), component, i);

                // mould sets the bar's layout params before addView, so the container uses those
                // params and not its own defaults.
                plotView.mould();


                viewGroup.addView(plotView);

            }

        }
    }


    /**
     * Scales only the HSV value (brightness) by alpha, keeping hue and saturation. 1.2 gives a
     * brighter shade and 0.8 a darker one.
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


}
