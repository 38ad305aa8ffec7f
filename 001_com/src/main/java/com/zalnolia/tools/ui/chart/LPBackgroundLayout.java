package com.zalnolia.tools.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Chart background of LPPlotLayout: a fill and one horizontal grid line per y scale value, drawn
 * bottom-up like LPYScale. Built as a line layer (isLineLayer) it draws nothing but the vertical
 * line that CustomSeekBar moves over the chart.
 */
public class LPBackgroundLayout extends View {

	public int backgroundLayoutWidth_;
	public int backgroundLayoutHeight_;

	private final int xCount_;
	private final int fontHeight_;
	private final boolean isLineLayer_;
	private final int bgColor_;
	private float xScaleMarginTop_;
	private float yScaleMarginTop_;
	private List<String> yScaleValues_;
	/** 竖线位置, 小于0时不画 */
	private float lineX_ = -1;
	private final Paint paint_;

	public LPBackgroundLayout(Context context, int xCount, int fontHeight, boolean isLineLayer, int bgColor) {
		super(context);
		xCount_ = xCount;
		fontHeight_ = fontHeight;
		isLineLayer_ = isLineLayer;
		bgColor_ = bgColor;
		paint_ = new Paint();
		paint_.setAntiAlias(true);
	}

	public void setXScaleMarginTop(float width) {
		xScaleMarginTop_ = width;
	}

	public void setYScaleMarginTop(float width) {
		yScaleMarginTop_ = width;
	}

	public void setYScaleValues(List<String> values) {
		yScaleValues_ = values;
	}

	/**
	 * Moves the vertical line of a line layer; a negative x hides it.
	 */
	public void setLineX(float x) {
		lineX_ = x;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isLineLayer_) {
			if (lineX_ >= 0) {
				paint_.setColor(Color.RED);
				paint_.setStrokeWidth(2);
				canvas.drawLine(lineX_, 0, lineX_, backgroundLayoutHeight_, paint_);
			}
			return;
		}
		paint_.setColor(bgColor_);
		paint_.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, backgroundLayoutWidth_, backgroundLayoutHeight_, paint_);
		paint_.setColor(Color.LTGRAY);
		paint_.setStrokeWidth(1);
		if (yScaleValues_ != null) {
			int total = yScaleValues_.size();
			for (int i = 0; i < total; i++) {
				float y = backgroundLayoutHeight_ - (total - i - 1) * yScaleMarginTop_;
				if (y >= fontHeight_ / 2.0F) {
					canvas.drawLine(0, y, backgroundLayoutWidth_, y, paint_);
				}
			}
		}
		// 每个x刻度区间之间的竖线
		for (int i = 1; i < xCount_; i++) {
			float x = i * xScaleMarginTop_;
			canvas.drawLine(x, 0, x, backgroundLayoutHeight_, paint_);
		}
	}
}
