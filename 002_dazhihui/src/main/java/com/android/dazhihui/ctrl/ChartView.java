/*
 * Draws a line chart of two integer series from rows of three ints, with a dotted grid, Y-axis
 * labels, first and last X labels, a selection line and a side panel for the selected row. setData
 * parses the rows and fills zero values, and setBounds derives the plot geometry from the
 * control's bounds. onDraw then paints background, range and axis, curves, X labels, selection and
 * panel in that order. Key and touch handlers change selectedIndex through setSelected, and the
 * selection line and panel read it on the next draw.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

import com.android.dazhihui.R;
import com.android.dazhihui.Rect2;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.util.DisplayMetricsUtil;
import com.android.dazhihui.util.DrawUtils;

public class ChartView extends BaseCtrlView {

	public ChartView(Context context) {
		super(context);
		this.labels = host.getResources().getStringArray(R.array.fundline_laber);
	}

	/**
	 * The left margin holds Y labels, and one font line sits above and below the plot. Example:
	 * charWidth 6, fontHeight 12, width 200, height 150 gives marginLeft 24, plotWidth 174,
	 * plotTop 20, plotHeight 113. touchBounds is a fixed 50 by 50 square at the plot's top-left
	 * corner.
	 */
	private void layoutBounds() {
		marginLeft = 4 * DisplayMetricsUtil.charWidth;
		plotWidth =  width - marginLeft - 2;
		plotTop = 4 + DisplayMetricsUtil.fontHeight + 4;
		plotHeight = height - plotTop - DisplayMetricsUtil.fontHeight - 5;
		plotBounds = new Rect2(left + marginLeft, top + plotTop, plotWidth, plotHeight);
        touchBounds = new Rect2(left + marginLeft, top + plotTop, 50, 50);
	}

	private void drawBackground(Canvas canvas) {
		int i;
		DrawUtils.textPaint.setColor(0xffc00000);
		// The outer frame spans the full width; the inner frame covers only the plot, leaving the
		// label margin between them.
		DrawUtils.strokeRect(left + 1, top + plotTop - 1, width - 2, plotHeight, canvas);
		DrawUtils.strokeRect(left + marginLeft + 1, top + plotTop - 1, plotWidth - 1, plotHeight, canvas);
		DrawUtils.linePaint.setColor(0xffa00000);
		// dotted horizontal grid lines at 1/4, 2/4 and 3/4 of the plot height
		for (i = 0; i < 3; i++) {
			// Every third pixel gets a zero-length line, which makes the dots; plotHeight / 4 is
			// divided first, so with plotHeight 113 the lines sit 28, 56 and 84 px into the plot.
			for (int j = left + marginLeft + 1; j < (left + width - 1); j += 3)
				DrawUtils.drawLine(j, top + plotTop + plotHeight / 4 * (i + 1), j, top + plotTop + plotHeight / 4 * (i + 1), canvas);
		}
	}

	private int offset = 0;
	private int count = 0;
	private int maxValue = 0;
	private int minValue = 0;
	private Rect2 plotBounds;
	private Rect2 touchBounds;
	private int marginLeft;
	private int plotWidth;
	private int plotTop;
	private int plotHeight;

	/**
	 * Prints five labels stepping evenly from high down to low, e.g. high 200, low 100 gives 200,
	 * 175, 150, 125, 100; negative values get no label.
	 */
	private void drawYAxis(Canvas canvas, int high, int low, int digits, boolean flag)
	{
	    for (int i = 0; i < 5; i++) {
	    	int value = high - (high - low) * i / 4;
	    	if (value >= 0) {
		    	int labelY = plotTop + 2 + (plotHeight - DisplayMetricsUtil.fontHeight - 4) * i / 4;
				String label = DisplayMetricsUtil.formatValue(value, digits);
				DrawUtils.textPaint.setColor(Color.RED);
				DisplayMetricsUtil.drawString(canvas, label,
						left + marginLeft - 3, labelY + top, 24);
	    	}
	    }
	    DrawUtils.textPaint.setColor(Color.WHITE);
		// The last row's column 1 is printed above the plot; count is at least 1 here because
		// onDraw returns early when count is 0.
		DisplayMetricsUtil.drawString(canvas, DisplayMetricsUtil.formatValue(data[(count - 1)][1], digits), left + marginLeft, top + plotTop - 3, 36);
	}

	private byte decimals;
	/**
	 * Each row holds three ints: column 0 is printed as X labels and in the panel, and columns 1
	 * and 2 are the plotted series.
	 */
	private int[][] data = null;
	/**
	 * -1 means no row is selected; setSelected keeps it in -1..count-1.
	 */
	private int selectedIndex = -1;
    private int reservedA = 0;
    private int reservedB = 0;

	private int firstIndex = 0;

	private String[] labels = null;
	private String[] values = { "", "", "", "", "" };
	private int[] colors = new int[5];

	public void setData(byte[] bytes, byte decimals) {
		PacketReader reader = new PacketReader(bytes);
		this.decimals = decimals;
		// count and data.length are always equal after this; each row is read as three ints in
		// column order.
		this.data = new int[this.count = reader.readCount()][3];
		for (int i = 0; i < this.data.length; ++i) {
			this.data[i][0] = reader.readInt();
			this.data[i][1] = reader.readInt();
			this.data[i][2] = reader.readInt();
		}
		fillGaps();
	}

	// Replaces zero values with the previous row's, then with the next row's.
	private void fillGaps() {
		try {
			for (int i = 1; i < (data.length - 1); ++i) {
				if (data[i] != null) {
					if (data[i][1] == 0)
						data[i][1] = data[(i - 1)][1];
					if (data[i][2] == 0)
						data[i][2] = data[(i - 1)][2];
				}
			}
		} catch(Exception e) {
		}
		try {
			int i = this.data.length - 2;
			while (true) {
				if (i < 0)
					return;
				if (data[i] != null) {
					if (data[i][1] == 0)
						data[i][1] = data[(i + 1)][1];
					if (data[i][2] == 0)
						data[i][2] = data[(i + 1)][2];
				}
				--i;
			}
		} catch (Exception e) {

		}
	}

	private void drawSelection(Canvas canvas) {
		if (selectedIndex !=  -1) {
			// Uses the same index-to-x scale as the touch mapping, so a touched row and its line
			// line up.
			int i = marginLeft + 1 + plotWidth * selectedIndex / data.length;
			DrawUtils.linePaint.setColor(-6250336);
			DrawUtils.drawLine(left + i, top + plotTop, left + i, top + plotTop + plotHeight - 2, canvas);
		}
	}

	/**
	 * The range covers both series, so the two curves share one Y scale; it also draws the Y axis,
	 * so it must run before drawCurves.
	 */
	private void computeRange(Canvas canvas) {
		maxValue = Integer.MIN_VALUE;
		minValue = Integer.MAX_VALUE;
		for (int j = 0;j < count; ++j) {
			if (data[j][1] > maxValue)
				maxValue = data[j][1];

			if (data[j][1] < minValue)
				minValue = data[j][1];
		}

		for (int j = 0;j < count; ++j) {
			if (data[j][2] > maxValue)
				maxValue = data[j][2];

			if (data[j][2] < minValue) {
				minValue = data[j][2];
			}
		}

		drawYAxis(canvas, maxValue, minValue, decimals, true);
	}

	private void drawCurves(Canvas canvas) {
		int prevX = marginLeft + 2;
		// The previous point starts at row 0, so the first segment has zero length.
		int prevY1 = toY(data[0][1] - minValue, maxValue - minValue);
		int prevY2 = toY(data[0][2] - minValue, maxValue - minValue);

		for (int i = 0; i < count; ++i) {
			// Dividing by data.length rather than count - 1 leaves the last point short of the
			// right edge.
			int x = marginLeft + 2 + (plotWidth - 2) * i / data.length;
	        int y1 = toY(data[i][1] - minValue, maxValue - minValue);
	        int y2 = toY(data[i][2] - minValue, maxValue - minValue);

			// The column 2 curve is drawn first, so the column 1 curve lies over it where they
			// cross.
			DrawUtils.linePaint.setColor(Color.YELLOW);
	    	DrawUtils.drawLine(left + prevX, top + prevY2, left + x, top + y2, canvas);
			DrawUtils.linePaint.setColor(Color.WHITE);
			DrawUtils.drawLine(left + prevX, top + prevY1, left + x, top + y1, canvas);

			prevX = x;
			prevY1 = y1;
			prevY2 = y2;
		}

	}

	/**
	 * Maps 0 to plotTop+plotHeight-4 and range to plotTop. A zero range maps to plotTop+plotHeight-4.
	 * Example: plotTop 20, plotHeight 113 maps 0 to 129.
	 */
	private int toY(int value, int range) {
		return plotTop + plotHeight - 4 - (range == 0 ? 0 : (plotHeight - 4) * value
				/ range);
	}

	private void drawXLabels(Canvas canvas) {
		DrawUtils.textPaint.setColor(-2236963);
		// firstIndex stays 0 in this class, so the left label is row 0's column 0.
		String firstTime = String.valueOf(this.data[firstIndex][0]);
		DisplayMetricsUtil.drawString(canvas, firstTime, left + marginLeft, top + plotTop + plotHeight + 2,
				17);
		String lastTime = String.valueOf(this.data[(-1 + this.data.length)][0]);
		DisplayMetricsUtil.drawString(canvas, lastTime, left + width - 2, top + plotTop + plotHeight + 2,
				24);
	}

	private void drawInfoPanel(Canvas canvas) {
		if (selectedIndex !=  -1) {
			// A row whose column 0 is 0 shows dashes instead of numbers.
			if (data[selectedIndex][0] == 0) {
				values[0] = "-";
				values[1] = "-";
				values[2] = "-";
				colors[0] = -1;
				colors[1] = -1;
				colors[2] = Color.YELLOW;
			} else {
				values[0] = String.valueOf(this.data[selectedIndex][0]);
				values[1] = DisplayMetricsUtil.formatFixed(this.data[selectedIndex][1],this.decimals);
				values[2] = DisplayMetricsUtil.formatFixed(this.data[selectedIndex][2],this.decimals);
				colors[0] = -1;
				colors[1] = -1;
				colors[2] = Color.YELLOW;
			}
			int panelX;
			// Each panel row takes two font lines, one for the label and one for the value, plus 2
			// px.
			int rowHeight = DisplayMetricsUtil.fontHeight + DisplayMetricsUtil.fontHeight + 2;
			// the panel goes on the side away from the selection line
			if (1 + plotWidth * selectedIndex / data.length > plotWidth / 2)
				panelX = left + marginLeft;
			else
				panelX = left + width - DisplayMetricsUtil.charWidth * 5;
			int panelY = top + plotTop;
			int panelHeight = 4 + rowHeight * this.labels.length;
			DrawUtils.textPaint.setColor(-12566464);
			DrawUtils.fillRect(panelX, panelY, -1 + marginLeft
							+ DisplayMetricsUtil.charWidth * 2,
					1 + panelHeight, canvas);
			DrawUtils.textPaint.setColor(-6250336);
			DrawUtils.strokeRect(panelX, panelY - 1,
					-1 + marginLeft + DisplayMetricsUtil.charWidth
							* 2, panelHeight + 2, canvas);
			int textY = panelY + 2;
			// The loop runs once per label, reading values and colors at the same index; only
			// slots 0 to 2 are set above.
			for (int i = 0; i < labels.length; i++) {
				DisplayMetricsUtil.drawLabel(canvas, labels[i], panelX + 2, textY,
						20);
				int valueY = textY + DisplayMetricsUtil.fontHeight;
				DrawUtils.textPaint.setColor(this.colors[i]);
				DisplayMetricsUtil.drawString(canvas, this.values[i], panelX + 2,
						valueY, 20);
				textY = valueY + (DisplayMetricsUtil.fontHeight + 2);
			}
		}
	}

	private long lastTime = 0L;
	private boolean enabled2 = true;

	private boolean pressed;

	@Override
	public void onKeyDown(int i) {
		switch(i) {
		// From -1, left gives -2, which setSelected wraps to the last row.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			this.setSelected(this.selectedIndex - 1);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			this.setSelected(this.selectedIndex + 1);
			break;
		}
	}

	@Override
	public void onTouchDown(int x, int y) {
	}

	@Override
	public void onTouchMove(int x, int y) {
		if (touchBounds == null || plotBounds == null) return;
		if (!touchBounds.isOutside(x, y)) {
			if (plotBounds.isOutside(x, y)) {
				// Maps x back to a row index. Example: x 88 px right of the plot's left edge, 10
				// rows, plotWidth 174 gives 87 * 10 / 174 = 5.
				this.setSelected((x - left - marginLeft - 1) * data.length / plotWidth);
			}
		}
	}

	@Override
	public void setBounds(Rect2 rect) {
		super.setBounds(rect);
		// The layout reads left, top, width and height, so it must follow super.setBounds.
		layoutBounds();
	}

	@Override
	public void onKeyUp(int i) {
	}

	@Override
	public void onTap(int x, int y) {
	}

	@Override
	public void onTouchUp(int x, int y) {
		if (touchBounds == null || plotBounds == null || data == null) return;
		if ((touchBounds.isOutside(x, y)) && (pressed)) {
			return;
		} else {
			if (plotBounds.isOutside(x, y)) {
				this.setSelected((x - left - marginLeft - 1) * data.length / plotWidth);
			} else {
				// Any other touch-up clears the selection.
				this.setSelected(-1);
			}
		}
	}

	public void setSelected(int i) {
		// With no rows, the selection cannot change.
		if (this.count == 0)
			return;
		// stepping past either end wraps around
		if (i < -1) {
			i = this.count - 1;
		} else if (i >= this.count) {
			i = -1;
		}
		this.selectedIndex = i;
	}

	@Override
	public void onDraw(Canvas canvas) {
		DrawUtils.clipRect(left, top, width, height, canvas);
		drawBackground(canvas);
		// The frame and grid are drawn even when there is no data.
		if (this.count == 0)
			return;

		computeRange(canvas);
		drawCurves(canvas);
		drawXLabels(canvas);
		drawSelection(canvas);
		drawInfoPanel(canvas);
	}
}
