/*
 * Draws the vertical axis of a chart: a line at the right edge and one right-aligned label per
 * child, with the last child at the bottom and each earlier one a fixed step higher. mouldH
 * measures the labels and reads font, colours, line width and step from the css style, producing
 * yScaleWidth_. LPPlotLayout copies that into width_ and uses it to offset the scrolling area.
 * LPPlotLayout also assigns displayHeight_, which both drawing methods depend on, so it must be
 * set before drawing.
 */
package com.zalnolia.tools.ui.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LPYScale extends Component {
	
	int displayHeight_;
	int fontSize_;
	int fontHeight_;
	int yScaleWidth_;
	int SPACE_LEFT = Utils.getScaledValueX(10.0F);
	int SPACE_RIGHT = Utils.getScaledValueX(4.0F);
	float valueSpace_;
	float maxFontWidth_;
	List<String> lineValue_;
	int cs_fontColor_;
	int cs_lineColor_;
	int cs_lineWidth_;
	Paint linePaint_;
	
	public class MyLPYScale extends View implements CompositedComponent {
		
		public MyLPYScale(Context context, String id) {
			super(context);
		}
		
		public Component composited() {
			return LPYScale.this;
		}
		
		/**
		 * The line runs along x = width_, from one font height below the top down to the bottom of
		 * the plotting area.
		 */
		private void drawLine(Canvas canvas){
			// 画线
			canvas.drawLine(width_,
					fontHeight_,
					width_,
					displayHeight_,
					linePaint_);
		}
		
		private void drawValue(Canvas canvas){
			int totalSize = childrenList_.size();
			for(int i = totalSize - 1; i >= 0; i--){
				if(lineValue_.get(i) == null){
					continue;
				}
				float rightMargin = 0;
				
				//画字体,问题是怎么对齐最右
				rightMargin = width_ - paint_.measureText(lineValue_.get(i)) - SPACE_RIGHT;
				
				// The last label's baseline sits half a font height below the bottom of the
				// plotting area, and each earlier one valueSpace_ higher: displayHeight_ 140,
				// fontHeight_ 12 and valueSpace_ 30 give 146, 116, 86 and 56 for four labels.
				canvas.drawText(lineValue_.get(i), 
						rightMargin > 0 ? rightMargin : 0, 
						displayHeight_ + fontHeight_ / 2.0F - (totalSize - i - 1) * valueSpace_, 
						paint_);
			} 
		}
		
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			//绘制轴线
			drawLine(canvas);
			drawValue(canvas);
		}
		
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
		realView_ = new MyLPYScale(act, id);
		childrenList_ = new ArrayList<Component>();
	}

	public void mouldH() throws JSONException {
		super.mouldH();

		mouldChildList();
		
		//获得文字大小
		String fontSize = cssStyle_.getProperty("font-size");
		if(fontSize != null && !fontSize.equals("")){
			fontSize_ = Integer.parseInt(fixedPX(fontSize));
			fontSize_ = Utils.getFontSize(fontSize_);
		}

		paint_ = new Paint();
		paint_.setAntiAlias(true);
		paint_.setTextSize(Utils.getScaledValueX(fontSize_));
		Paint.FontMetrics fm = paint_.getFontMetrics();
		fontHeight_ = (int) Math.ceil(fm.descent - fm.ascent);
		
		//根据字体大小求总长度
		int totalSize = childrenList_.size();
		for(int i = 0; i < totalSize; i++){
			String s = childrenList_.get(i).property_.get("text");
			if(s != null){
				maxFontWidth_ = Math.max(maxFontWidth_, paint_.measureText(s));
			}
		}
		
		// Leaves SPACE_LEFT before and SPACE_RIGHT after the widest label; the int cast drops the
		// fraction of the measured width.
		yScaleWidth_ = (int)(SPACE_LEFT + SPACE_RIGHT + maxFontWidth_);
		
		// Labels default to opaque black unless the css gives a non-empty color.
		cs_fontColor_ = 0xff000000;
		//获得颜色
		String fontColor = cssStyle_.getProperty("color");
		if(fontColor != null && !fontColor.equals("")){
			cs_fontColor_ = Utils.getColorValue(fontColor);
		}
		
		//获得线段颜色
		String lineColor = cssStyle_.getProperty("background-color");
		if(lineColor != null && !lineColor.equals("")){
			cs_lineColor_ = Utils.getColorValue(lineColor);
		}
		
		//获得线段宽度
		String lineWidth = cssStyle_.getProperty("width");
		if(lineWidth != null && !lineWidth.equals("")){
			cs_lineWidth_ = Integer.parseInt(fixedPX(lineWidth));
			cs_lineWidth_ = Utils.getScaledValueX(cs_lineWidth_);
		}
		
		lineValue_ = new ArrayList<String>();
		for(int i = 0; i < childrenList_.size(); i++){
			lineValue_.add(childrenList_.get(i).property_.get("text"));
		}
		
		//获得空白间距
		String marginTop = cssStyle_.getProperty("margin-top");
		if(marginTop != null && !marginTop.equals("")){
			// The step is scaled by the vertical factor, since it spaces the labels along y.
			valueSpace_ = Utils.getScaledValueY(Integer.parseInt(fixedPX(marginTop)));
		}
		
		// The axis line gets its own paint so that its colour and width stay apart from the text
		// paint, which takes cs_fontColor_ last.
		linePaint_ = new Paint();
		linePaint_.setAntiAlias(true);
		linePaint_.setStyle(Paint.Style.FILL);
		linePaint_.setStrokeWidth(cs_lineWidth_);
		linePaint_.setColor(cs_lineColor_);
		paint_.setColor(cs_fontColor_);
	}

	public void setBGColor(){
		
	}
	
	public void releaseResource(Component root){
		
		super.releaseResource(root);
		
		if(lineValue_ != null){
			lineValue_.clear();
			lineValue_ = null;
		}
	}
}
