/*
 * Lays out a chart composite from its children: a yscale child pinned at the left edge at full
 * height, and to its right a horizontally scrolling area that stacks a background grid, every
 * Chart child and the xscale axis band. When the selectedType property is "1", a slider strip is
 * added along the bottom and tied to the last child and to the scroll view. The scale children
 * must be measured first, since mouldH reads their widths, heights, value spacings and label lists
 * to size everything else. Both an xscale and a yscale child are required, because their layout
 * params are used without a null check.
 */
package com.zalnolia.tools.ui.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LPPlotLayout extends Component {

	List<String> yValueSpace_;
	float xScaleMaginTop_;
	float yScaleMaginTop_;
	
	/**
	 * Root view of the composite; composited() maps it back to the owning component.
	 */
	public class MyLPPlotLayout extends AbsoluteLayout implements CompositedComponent {

		public MyLPPlotLayout(Context context, String id) {
			super(context);
		}

		public Component composited() {
			return LPPlotLayout.this;
		}
		
		/**
		 * On down it records the touch point. On move it changes the colour state once the
		 * vertical drift passes offset_, then passes the movement to moveY. The event still goes
		 * to the base class either way.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			
			switch (event.getAction()) {
			// 点击切换背景颜色和设置点击事件
			case MotionEvent.ACTION_DOWN:
				// 改变背景色
				trDownColor(tr_, llvSV_);
				xDown_ = event.getX();
				yDown_ = event.getY();
				
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				if ((int) Math.abs(yDown_ - event.getY()) > offset_) {
					trMoveColor(tr_, llvSV_);
				}
				moveY(yDown_, event.getY());
				break;
			}
			
			return super.onTouchEvent(event);
		}
		
	}
	
	public void initRealView(Activity act, String id) {
		super.initRealView(act, id);
		realView_ = new MyLPPlotLayout(act, id);
		childrenList_ = new ArrayList<Component>(5);
	}

	public void mouldH() throws JSONException {
		super.mouldH();
		
		mouldChildList();
		
		int totalSize = childrenList_.size();
		LPXScale xScale = null;
		LPYScale yScale = null;
		CustomSeekBar slider = null;
		// Finds the two axis children by their "type" property; if several children share a type,
		// the last one wins.
		for(int i = 0; i < totalSize; i++){
			Component c = childrenList_.get(i);
			String type = String.valueOf(c.getPropertyByName("type"));

			if (type != null && type.equals("xscale")) {
				xScale = (LPXScale)c;
			} else if (type != null && type.equals("yscale")){
				yScale = (LPYScale)c;
			} 
		}
		
		// Pins the y axis at the top-left corner, using its measured label width and the full
		// layout height.
		AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams)yScale.getLayoutParams();
		l.width = yScale.yScaleWidth_;
		yScale.width_ = yScale.yScaleWidth_;
		l.height = height_;
		yScale.height_ = height_;
		l.x = 0;
		l.y = 0;
		yScale.setLayoutParams(l);

		boolean bSlider = false;
		String strSlider = property_.get("selectedType");
		if (null != strSlider && strSlider.trim().equals("1")) {		
			bSlider = true;
		}
		int nSliderHeight = 0;
		if (bSlider) {
			slider = new CustomSeekBar(getContext());
			// The slider takes a tenth of the height, and its thumb is three quarters of that;
			// multiplication binds tighter than the shift, so a height_ of 200 gives 20 and then
			// 60 >> 2 = 15.
			nSliderHeight = height_ / 10;
			int nSliderWidth = nSliderHeight * 3 >> 2;
			slider.sliderWidth_ = nSliderWidth;
		}
		
		AbsoluteLayout.LayoutParams xScaleLayoutPara = (AbsoluteLayout.LayoutParams)xScale.getLayoutParams();
		xScaleLayoutPara.height = xScale.height_;
		xScaleLayoutPara.width = xScale.width_;
		// The x axis band sits at the bottom, above the slider strip when there is one.
		xScaleLayoutPara.y = height_ - xScale.height_ - nSliderHeight;
		xScale.setLayoutParams(xScaleLayoutPara);
		
		int sliderMaginLeft;
		AbsoluteLayout.LayoutParams sliderParam;
		if (bSlider) {
			// The strip starts half a thumb left of the y axis and ends flush with the right edge:
			// width_ 300, y axis 40 and thumb 15 give x = 40 - 7 = 33 and width 300 - 40 + 7 =
			// 267, reaching 300.
			sliderMaginLeft = width_ - yScale.width_ + (slider.sliderWidth_ >> 1);
			sliderParam = new AbsoluteLayout.LayoutParams(sliderMaginLeft, nSliderHeight, 0, 0);
			sliderParam.x = yScale.width_ - (slider.sliderWidth_ >> 1);
			sliderParam.y = height_ - nSliderHeight;
			slider.setLayoutParams(sliderParam);		
		}

		//初始化要设定的属性
		yScale.displayHeight_ = height_ - xScale.height_ - nSliderHeight;
		// The scroll view starts right of the y axis and is narrowed by the y scale's side
		// spacing; its height is the plotting height plus the axis band, where height_ 200, a band
		// of 40 and a slider of 20 leave a plotting height of 140.
		HorizontalScrollView hsv = new HorizontalScrollView(getContext());
		hsv.setLayoutParams(new AbsoluteLayout.LayoutParams(width_ - yScale.width_ - yScale.SPACE_LEFT - yScale.SPACE_RIGHT, 
				xScale.height_ + yScale.displayHeight_, 
				yScale.width_, 
				0));
		hsv.setHorizontalScrollBarEnabled(false);
		AbsoluteLayout alChart = new AbsoluteLayout(getContext());		
		alChart.setLayoutParams(new AbsoluteLayout.LayoutParams(width_ - yScale.width_, 
				xScale.height_ + yScale.displayHeight_,
				0, 
				0));
		
		// One params object gives the background, every chart and the overlay the same origin, the
		// x axis width and the plotting height, so they overlap exactly.
		AbsoluteLayout.LayoutParams totalChartParam = new AbsoluteLayout.LayoutParams(xScale.width_, 
				yScale.displayHeight_, 
				0, 
				0);
		
		// 背景设为透明
		int bgColor = Color.parseColor("#00000000");
		// The fill defaults to fully transparent and is replaced only by a non-empty css "color".
		cssStyle_ = cssStyle();
		if (cssStyle_ != null) {
			String backgroundColor = cssStyle_.getProperty("color");
			if (backgroundColor != null && !backgroundColor.equals("")) {
				bgColor = Utils.getColorValue(backgroundColor);
			}
		}
		
		//添加背景
		LPBackgroundLayout bgLayout = new LPBackgroundLayout(getContext(), xScale.size_, yScale.fontHeight_, false, bgColor);
		// Added first so that later children draw on top of this grid.
		bgLayout.setLayoutParams(totalChartParam);	
		bgLayout.backgroundLayoutWidth_ = xScale.width_;
		bgLayout.backgroundLayoutHeight_ = yScale.displayHeight_;
		bgLayout.setXScaleMarginTop(xScale.valueSpace_);
		bgLayout.setYScaleMarginTop(yScale.valueSpace_);
		bgLayout.setYScaleValues(yScale.lineValue_);
		alChart.addView(bgLayout);

		boolean bLineScale = false;
		Component chart = null;
		// Each Chart child gets the scale geometry and values before its own mouldW and mouldH
		// run, and is then resized to the shared plot rectangle.
		for(int i = 0; i < totalSize; i++){			
			Component c = childrenList_.get(i);
			
			if (c instanceof Chart) {				
				c.height_ = yScale.displayHeight_;				
				c.width_ = xScale.width_;
				((Chart) c).setXScaleMarginTop(xScale.valueSpace_);
				((Chart) c).setYScaleMarginTop(yScale.valueSpace_);
				((Chart) c).setYScaleValues(yScale.lineValue_);
				((Chart) c).setXScaleValues(xScale.lineValue_);
				c.mouldW();
				c.mouldH();
				//修改布局大小
				c.realView_.setLayoutParams(totalChartParam);
				
				alChart.addView(c.realView_);
				
				// 滑动块只关联最后一个子组件
				if (i == totalSize - 1) {
					// Only the final entry of the child list is linked to the slider, and only if
					// it is a Chart; line and column charts also enable the overlay.
					chart = c;
					if (c instanceof LPLinePlotLayout || c instanceof LPColumnPlotLayout) {
						bLineScale = true;
					} else {
						bLineScale = false;
					}
				}
			}			
		}
		// The x axis view is added after the charts, so it lies above them inside the scrolling
		// content.
		alChart.addView(xScale.realView_);
		
		//添加滑动块
		if (bSlider) {
			slider.setChartAndScrollView(chart, hsv);
			if (bLineScale) {	
				// A second background layout, built with the flag set to true, goes on top of
				// everything and is handed to the slider as its line view.
				LPBackgroundLayout lineBgLayout = new LPBackgroundLayout(getContext(), xScale.size_, yScale.fontHeight_, true, bgColor);
				lineBgLayout.setLayoutParams(totalChartParam);	
				lineBgLayout.backgroundLayoutWidth_ = xScale.width_;
				lineBgLayout.backgroundLayoutHeight_ = yScale.displayHeight_;
				lineBgLayout.setXScaleMarginTop(xScale.valueSpace_);
				lineBgLayout.setYScaleMarginTop(yScale.valueSpace_);
				lineBgLayout.setYScaleValues(yScale.lineValue_);				
				alChart.addView(lineBgLayout);
				slider.lineView_ = lineBgLayout;
			}			
		}
		
		hsv.addView(alChart);
		
		// Existing children are removed first, so a repeated call rebuilds the composite rather
		// than stacking duplicate views.
		AbsoluteLayout r = (AbsoluteLayout)realView_;
		r.removeAllViews();
		r.addView(yScale.realView_);
		r.addView(hsv);
		if (bSlider) {
			r.addView(slider);
		}
	}

	public void releaseResource(Component root){
		
		super.releaseResource(root);
		
		if(yValueSpace_ != null){
			yValueSpace_.clear();
			yValueSpace_ = null;
		}
	}
}
