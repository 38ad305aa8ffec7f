/*
 * Grid view that draws dashed grid lines behind its cells, taking cell size and origin from the
 * first visible child. setColumns keeps the private column count used for the lines in step with
 * the GridView's own column setting.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 能够绘制虚线
 */
public class MyBoderGridView extends GridView {

	private Paint mPaint;

	public MyBoderGridView(Context context) {
		super(context);
		init();
	}

	public MyBoderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化画笔
	 */
	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Opaque grey-blue stroke drawn as 5-pixel dashes with 5-pixel gaps at phase 1.
		mPaint.setColor(0xFFABB8C0);

		// 使用画笔
		DashPathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 },
				1);
		mPaint.setPathEffect(effects);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		int childcount = getChildCount();
		int t = childcount > 0 ? getChildAt(0).getTop() : 0;
		int l = childcount > 0 ? getChildAt(0).getLeft() : 0;
		// Without children, cells default to 40 by 40 and the lines start at 0.
		int cellHeight = childcount > 0 ? getChildAt(0).getHeight() : 40;
		int cellWidth = childcount > 0 ? getChildAt(0).getWidth() : 40;
		int width = getWidth();
		int height = getHeight();
		// Rows are the item count divided by columns, rounded up. With 7 items in 3 columns: 7/3+1
		// = 3 rows, giving 4 horizontal lines at t, t+h, t+2h and t+3h, and vertical lines at l+w
		// and l+2w.
		int rowCount = getCount() % columns == 0 ? getCount() / columns : getCount()
				/ columns + 1;
		// 画Y方向
		for (int i = 0; i <= rowCount; i++) {
			drawRowLine(canvas, width, t + cellHeight * i);
		}

		// 画X方向
		for (int i = 1; i < columns; i++) {
			drawColumnLine(canvas, height, l + cellWidth * i);
		}

		// The lines are drawn before the children, so cell contents paint over them.
		super.dispatchDraw(canvas);
	}

	/**
	 * 竖线
	 */
	public void drawColumnLine(Canvas canvas, int height, int x) {
		Path path = new Path();
		path.moveTo(x, 0);
		path.lineTo(x, height);
		canvas.drawPath(path, mPaint);
	}

	/**
	 * 横线
	 */
	public void drawRowLine(Canvas canvas, int width, int y) {
		Path path = new Path();
		path.moveTo(0, y);
		path.lineTo(width, y);
		canvas.drawPath(path, mPaint);
	}

	private int columns = 3;

	/**
	 * Use this rather than setNumColumns alone, or the lines would be drawn for a different column
	 * count than the grid shows.
	 */
	public void setColumns(int columns) {
		this.columns = columns;
		this.setNumColumns(columns);

	}

}
