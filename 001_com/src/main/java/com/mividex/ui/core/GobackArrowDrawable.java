/*
 * Draws a left-pointing chevron as two stroked lines that meet at the left edge, centred
 * vertically in the bounds. The arms span the content height minus four pixels, and the opening
 * angle sets how far right they reach. The setters only store values and never invalidate, so the
 * owner must redraw to see a change.
 */
package com.mividex.ui.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class GobackArrowDrawable extends Drawable {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float contentHeight = 0;
	private int degree = 90;
	private int backgroundColor = Color.TRANSPARENT;
	private int color;
	private float strokeWidth = 2;

	public GobackArrowDrawable(int color, float contentHeight) {
		this.color = color;
		this.contentHeight = contentHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// A zero height is replaced by the bounds height and then kept, so later bounds changes do
		// not resize the arrow.
		if(contentHeight == 0)
			contentHeight = bounds.height();
		canvas.drawColor(backgroundColor);
		float l = contentHeight - 4;
		float hl = l * 0.5f;
		float x0 = strokeWidth * 0.5f;
		float y0 = (bounds.height() - l) * 0.5f;
		// The horizontal reach is half the span over tan(half angle). With height 24, stroke 2 and
		// 90 degrees, l=20, hl=10, x0=1 and x1=11.
		float x1 = (float) (x0 + hl / Math.tan(Math.toRadians(degree * 0.5f)));
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(color);
		// Each arm ends 0.7 px past the middle in opposite directions, so the two strokes overlap
		// at the tip.
		canvas.drawLine(x1, y0, x0, y0 + hl + 0.7f, mPaint);
		canvas.drawLine(x0, y0 + hl - 0.7f, x1, y0 + l, mPaint);
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	public void setContentHeight(float contentHeight) {
		this.contentHeight = contentHeight;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
}
