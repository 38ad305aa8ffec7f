/*
 * Draws plain text on a white background, wrapping it into rows no wider than the limit passed to
 * init and stacking the rows top to bottom. init measures the wrapped height once for onMeasure,
 * and onDraw repeats the same wrapping to collect and draw each row. init must run before the view
 * is drawn, because it creates the paint.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Vector;

/**
 * 
 * @see 无缝连接的视图(绘制字符情况)
 */
public class MySeamLessTextView extends TextView {

	private Paint mPaint = null;
	private String displayText = "";
	private int textHeight;
	private int m_iTextHeight;

	public MySeamLessTextView(Context context) {
		super(context);
	}

	public MySeamLessTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Computes both sizes from the specs, lets TextView measure, then overrides its result with
	 * those sizes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// The wrapped height from init is used only when the height is unspecified; AT_MOST and
		// EXACTLY both take the spec size.
		result = m_iTextHeight;

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}

		return result;
	}

	private int measureWidth(int measureSpec) {
		// 500 pixels is the width when the spec is unspecified.
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}

		return result;
	}

	public void init(Context context, String dispText, int height) {
		displayText = dispText;
		// height is used as the maximum row width in pixels, not as a vertical size.
		textHeight = height;

		m_iTextHeight = 2000;
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(40);
		mPaint.setTextSize(20);

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Line step of ceil(descent - top) plus 4 pixels of spacing, computed the same way in
		// onDraw.
		int fontWidth = (int) Math.ceil(fm.descent - fm.top) + 4;

		int rowCount = 0;
		int w = 0;
		for (int i = 0; i < displayText.length(); i++) {
			char ch = dispText.charAt(i);
			float[] widths = new float[1];
			String charText = String.valueOf(ch);
			mPaint.getTextWidths(charText, widths);
			if (ch == '\n') {
				rowCount++;
				w = 0;
				continue;
			}
			w += (int) Math.ceil(widths[0]);
			// When a character overflows the row, the row is counted and the index stepped back so
			// that character starts the next row; e.g. a limit of 100 with 30-pixel characters
			// puts 3 per row. The limit must be at least one character wide, otherwise the same
			// index repeats endlessly.
			if (w > textHeight) {
				rowCount++;
				i--;
				w = 0;
			} else {
				// The final row is counted at the last character; a trailing newline was already
				// counted by its own branch.
				if (i == displayText.length() - 1) {
					rowCount++;
				}
			}
		}

		// Adds 5 pixels of bottom margin.
		m_iTextHeight = rowCount * fontWidth + 5;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		mPaint.setAntiAlias(true);

		// Rows end at each newline, which is dropped, or just before the overflowing character,
		// mirroring init.
		Vector<String> vRow = new Vector<String>();

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int fontWidth = (int) Math.ceil(fm.descent - fm.top) + 4;

		int startRow = 0;
		int rowCount = 0;
		int w = 0;
		for (int i = 0; i < displayText.length(); i++) {
			char ch = displayText.charAt(i);
			float[] widths = new float[1];
			String charText = String.valueOf(ch);
			mPaint.getTextWidths(charText, widths);

			if (ch == '\n') {
				rowCount++;
				vRow.addElement(displayText.substring(startRow, i));
				w = 0;
				startRow = i + 1;
				continue;
			}

			w += (int) Math.ceil(widths[0]);
			if (w > textHeight) {
				rowCount++;
				vRow.addElement(displayText.substring(startRow, i));
				w = 0;
				startRow = i;
				i--;
			} else {
				if (i == displayText.length() - 1) {
					rowCount++;
					vRow.addElement(displayText.substring(startRow, displayText
							.length()));
				}
			}
		}

		m_iTextHeight = rowCount * fontWidth + 5;

		// Canvas.setViewport is gone from the SDK; it only ever applied to GL canvases and was
		// ignored on this one.
		int height = -1;
		for (int i = 0; i < rowCount; i++) {
			height++;
			// The first baseline is fixed at 25 pixels, and each further row moves down one line
			// step.
			canvas.drawText(vRow.elementAt(i), 0, 25 + fontWidth * height,
					mPaint);
		}
	}

}
