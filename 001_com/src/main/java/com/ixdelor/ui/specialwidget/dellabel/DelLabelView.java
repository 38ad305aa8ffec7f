/*
 * Custom view that draws one line of text centred in its bounds with a horizontal line through it.
 * onMeasure and onDraw both measure mText with mTextPaint, so setText must be called before the
 * view is laid out, and the size, colour and stroke set through the setters shape both the text
 * and the line. releaseResource drops the text, paint and bounds, after which none of these may be
 * used.
 */
package com.ixdelor.ui.specialwidget.dellabel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalnolia.tools.utils.Utils;

public class DelLabelView extends View {
	private String mText;
	private Paint mTextPaint = new Paint();
	private Rect mBound;

	public DelLabelView(Context context) {
		this(context, null);
	}

	public DelLabelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DelLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint.setAntiAlias(true);
		mBound = new Rect();
	}

	public Rect getmBound() {
		return mBound;
	}

	public Paint getmTextPaint() {
		return mTextPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mTextPaint.getTextBounds(mText, 0, mText.length(), mBound);
		// With a 200x60 view and text bounds 100x20, the text starts at x=50 with baseline y=40,
		// and the line runs at y=32 from x=50 to x=160, past the text end by half the text height.
		canvas.drawText(mText, getWidth() / 2 - mBound.width() / 2, getHeight() / 2 + mBound.height() / 2, mTextPaint);
		canvas.drawLine(getWidth() / 2 - mBound.width() / 2, getHeight() / 2 + mBound.height() / 7, getWidth() / 2 + mBound.width() / 2
				+ mBound.height() / 2, getHeight() / 2 + mBound.height() / 7, mTextPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int widthResult = 0;

		// In UNSPECIFIED mode the width stays 0. In AT_MOST mode the text bounds are used, measured
		// here with the current text and paint.
		mTextPaint.getTextBounds(mText, 0, mText.length(), mBound);
		switch (widthSpecMode) {
		case MeasureSpec.EXACTLY:
			// In EXACTLY mode padding is added on top of the given size rather than taken from it.
			widthResult = getPaddingLeft() + getPaddingRight() + widthSpecSize;
			break;
		case MeasureSpec.AT_MOST:
			widthResult = getPaddingLeft() + getPaddingRight() + mBound.width();
			break;
		}

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		int heightResult = 0;

		switch (heightSpecMode) {
		case MeasureSpec.EXACTLY:
			heightResult = getPaddingTop() + getPaddingBottom() + heightSpecSize;
			break;
		case MeasureSpec.AT_MOST:
			heightResult = getPaddingTop() + getPaddingBottom() + mBound.height();
			break;
		}

		setMeasuredDimension(widthResult, heightResult);
	}

	public void releaseResource() {
		if (mBound != null) {
			mBound = null;
		}

		if (mTextPaint != null) {
			mTextPaint = null;
		}

		if (mText != null) {
			mText = null;
		}
	}

	public void setText(String text) {
		mText = text;
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
	}

	public void setTextSize(int size) {
		mTextPaint.setTextSize(Utils.getFontSize(size));
		// The stroke width uses size / 16 in integer arithmetic, so 24 gives 1 and any size below
		// 16 gives 0.
		mTextPaint.setStrokeWidth(Utils.getFontSize(size / 16));
	}
}
