package com.android.dazhihui.ctrl;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.Rect2;

/**
 * The scroll bar a TableView draws at its right edge: a thumb at the row in view out of the rows.
 */
public class ScrollBar {
	/** Whether it is drawn; the table hides it after a while without scrolling. */
	public boolean visible;
	private final Rect2 bounds;
	private final int rowCount;
	private int position;
	private final Paint paint = new Paint();

	public ScrollBar(Rect2 bounds, int rowCount) {
		this.bounds = bounds;
		this.rowCount = rowCount;
	}

	public void setPosition(int position) {
		this.position = Math.max(0, Math.min(position, rowCount - 1));
	}

	public void scrollUp() {
		setPosition(position - 1);
	}

	public void scrollDown() {
		setPosition(position + 1);
	}

	public void draw(Canvas canvas) {
		if (rowCount <= 0)
			return;
		int thumb = Math.max(4, bounds.getHeight() / rowCount);
		int top = bounds.getTop() + (bounds.getHeight() - thumb) * position / Math.max(1, rowCount - 1);
		paint.setColor(0xFF808080);
		canvas.drawRect(bounds.getLeft(), top, bounds.getLeft() + bounds.getWidth(), top + thumb, paint);
	}
}
