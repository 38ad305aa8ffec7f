/*
 * Draws a horizontal chart axis: a line along the top edge and one label per child, each written
 * vertically one character per row and centred in its own column. mouldH must run before drawing,
 * because it creates paint_ and reads font size, colours, line width and column spacing from the
 * css style. It then sets height_ to the tallest label stack and width_ to the column count times
 * the spacing, and LPPlotLayout reads both to place the axis and size the charts.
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

public class LPXScale extends Component {
	
	int size_;
	int fontSize_;
	int fontHeight_;
	int TEXT_SPACE = Utils.getScaledValueY(2.0F);
	float valueSpace_;
	int maxFontHeight_;
	List<String> lineValue_;
	int height_;
	int cs_fontColor_;
	int cs_lineColor_;
	int cs_lineWidth_;
	
	public class MyLPXScale extends View implements CompositedComponent {
	
		public MyLPXScale(Context context, String id) {
			super(context);
		}
		
		public Component composited() {
			return LPXScale.this;
		}
		
		private void drawLine(Canvas canvas){
			paint_.setStrokeWidth(cs_lineWidth_);
			paint_.setColor(cs_lineColor_);
			canvas.drawLine(0,
					0,
					width_,
					0,
					paint_);
		}
		
		private void drawValue(Canvas canvas){
			paint_.setColor(cs_fontColor_);
			for(int i = 0; i < size_; i++){
				String s = lineValue_.get(i);
				if(s == null){
					continue;
				}
				
				char[] chars = s.toCharArray();
				int len = chars.length;
				
				for(int j = 0; j < len; j++){
					// Column i is centred at valueSpace_ * (i + 0.5), shifted by half the width of
					// one fixed reference glyph so every character in a column gets the same x.
					// Row j's baseline is (fontHeight_ + TEXT_SPACE) * (j + 1) + TEXT_SPACE, so
					// fontHeight_ 12 and TEXT_SPACE 2 put the rows at 16, 30 and 44.
					canvas.drawText(String.valueOf(chars[j]), 
							valueSpace_ * i + valueSpace_ / 2 - paint_.measureText("国") / 2,
							(fontHeight_ + TEXT_SPACE) * (j + 1) + TEXT_SPACE,
							paint_);
				}
			} 
		}
		
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			//绘图，轴线和值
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
		realView_ = new MyLPXScale(act, id);
		childrenList_ = new ArrayList<Component>();
	}

	public void mouldH() throws JSONException {
		super.mouldH();

		mouldChildList();
		
		//获得文字大小
		String fontSize = cssStyle_.getProperty("font-size");
		if(fontSize != null && !fontSize.equals("")){
			// Integer.parseInt throws NumberFormatException if fixedPX yields a non-integer;
			// without a font-size the size keeps its prior value, zero at first.
			fontSize_ = Integer.parseInt(fixedPX(fontSize));
			fontSize_ = Utils.getFontSize(fontSize_);
		}

		paint_ = new Paint();
		paint_.setAntiAlias(true);
		paint_.setTextSize(Utils.getScaledValueX(fontSize_));
		Paint.FontMetrics fm = paint_.getFontMetrics();
		fontHeight_ = (int) Math.ceil(fm.descent - fm.ascent);
		//根据文字大小计算总长度
		int totalSize = childrenList_.size();
		for(int i = 0; i < totalSize; i++){
			String s = childrenList_.get(i).property_.get("text");
			if(s != null){
				int len = s.toCharArray().length;
				// A stack of len characters needs len rows plus len + 1 gaps: fontHeight_ 12,
				// TEXT_SPACE 2 and a three-character label give 36 + 8 = 44, matching the last
				// baseline drawn.
				maxFontHeight_ = Math.max(maxFontHeight_, fontHeight_ * len + (len + 1) * TEXT_SPACE);
			}
		}
		
		height_ = maxFontHeight_;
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
			cs_lineWidth_ = Utils.getScaledValueY(cs_lineWidth_);
		}
		
		// Kept in child order, with null for children that have no text; drawValue skips those
		// columns but their space is still reserved.
		lineValue_ = new ArrayList<String>();
		for(int i = 0; i < childrenList_.size(); i++){
			lineValue_.add(childrenList_.get(i).property_.get("text"));
		}
		
		size_ = childrenList_.size();
		
		//获得空白间距
		String marginTop = cssStyle_.getProperty("margin-top");
		if(marginTop != null && !marginTop.equals("")){
			valueSpace_ = Utils.getScaledValueX(Integer.parseInt(fixedPX(marginTop)));
		}
		// Six labels with a spacing of 50 make the axis 300 wide; with no margin-top the spacing,
		// and so the width, keeps its prior value.
		width_ = (int)(size_ * valueSpace_);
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
