package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.util.DisplayMetricsUtil;

/**
 * The K-line chart of a stock: candles with the 5- and 10-candle averages of the close above,
 * volume bars below, from the reply to 2941. The newest candles that fit are shown; a touch picks
 * the candle whose values the top line shows (the newest one otherwise).
 */
public class KlineView extends View {
	private static final int COLOR_UP = 0xFFFF0000;
	private static final int COLOR_DOWN = 0xFF1DAE00;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int decimals;
	/** date, open, high, low, close, volume per candle, oldest first. */
	private int[][] candles = new int[0][];
	private int first;
	private int selected = -1;

	public KlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 2941: code, period, decimals, count, then date, open, high, low, close, volume each. */
	public void parseKlineData(byte[] data) {
		PacketReader reader = new PacketReader(data);
		reader.readString();
		reader.readShort();
		decimals = reader.readByte();
		int[][] list = new int[reader.readCount()][6];
		for (int i = 0; i < list.length; i++) {
			for (int j = 0; j < 6; j++)
				list[i][j] = reader.readInt();
		}
		candles = list;
		selected = -1;
		invalidate();
	}

	/** Forgets the candles until the next reply. */
	public void clear() {
		candles = new int[0][];
		selected = -1;
		invalidate();
	}

	private float candleWidth() {
		return 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (candles.length > 0 && event.getAction() != MotionEvent.ACTION_UP) {
			int index = first + (int) (event.getX() / candleWidth());
			selected = Math.min(candles.length - 1, Math.max(first, index));
			invalidate();
		}
		return true;
	}

	/** The average close of the n candles up to index, or 0 before there are n. */
	private int average(int index, int n) {
		if (index + 1 < n)
			return 0;
		long sum = 0;
		for (int i = index - n + 1; i <= index; i++)
			sum += candles[i][4];
		return (int) (sum / n);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float text = 12 * getResources().getDisplayMetrics().density;
		paint.setTextSize(text);
		float top = text * 1.5F;
		float priceBottom = top + (h - top) * 0.7F;
		float volumeTop = priceBottom + text;
		paint.setColor(0xFF808080);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, top, w - 1, priceBottom, paint);
		canvas.drawRect(0, volumeTop, w - 1, h - 1, paint);
		paint.setStyle(Paint.Style.FILL);
		if (candles.length == 0)
			return;
		float cw = candleWidth();
		first = Math.max(0, candles.length - (int) (w / cw));
		int max = Integer.MIN_VALUE;
		int min = Integer.MAX_VALUE;
		int maxVolume = 1;
		for (int i = first; i < candles.length; i++) {
			max = Math.max(max, candles[i][2]);
			min = Math.min(min, candles[i][3]);
			maxVolume = Math.max(maxVolume, candles[i][5]);
		}
		float range = Math.max(1, max - min);
		float priceHeight = priceBottom - top - 2;
		float volumeHeight = h - 1 - volumeTop;
		float prevMa5 = 0;
		float prevMa10 = 0;
		for (int i = first; i < candles.length; i++) {
			int[] c = candles[i];
			float x = (i - first) * cw;
			float mid = x + cw / 2;
			int color = c[4] >= c[1] ? COLOR_UP : COLOR_DOWN;
			paint.setColor(color);
			float yHigh = top + 1 + (max - c[2]) * priceHeight / range;
			float yLow = top + 1 + (max - c[3]) * priceHeight / range;
			float yOpen = top + 1 + (max - c[1]) * priceHeight / range;
			float yClose = top + 1 + (max - c[4]) * priceHeight / range;
			canvas.drawLine(mid, yHigh, mid, yLow, paint);
			canvas.drawRect(x + 1, Math.min(yOpen, yClose), x + cw - 1, Math.max(Math.max(yOpen, yClose), Math.min(yOpen, yClose) + 1), paint);
			canvas.drawRect(x + 1, h - 1 - c[5] * volumeHeight / maxVolume, x + cw - 1, h - 1, paint);
			int ma5 = average(i, 5);
			int ma10 = average(i, 10);
			float y5 = top + 1 + (max - ma5) * priceHeight / range;
			float y10 = top + 1 + (max - ma10) * priceHeight / range;
			if (prevMa5 != 0 && ma5 != 0) {
				paint.setColor(0xFFFFFFFF);
				canvas.drawLine(mid - cw, prevMa5, mid, y5, paint);
			}
			if (prevMa10 != 0 && ma10 != 0) {
				paint.setColor(0xFFFFFF00);
				canvas.drawLine(mid - cw, prevMa10, mid, y10, paint);
			}
			prevMa5 = ma5 == 0 ? 0 : y5;
			prevMa10 = ma10 == 0 ? 0 : y10;
		}
		paint.setColor(0xFFC0C0C0);
		canvas.drawText(DisplayMetricsUtil.formatValue(max, decimals), 2, top + text, paint);
		canvas.drawText(DisplayMetricsUtil.formatValue(min, decimals), 2, priceBottom - 2, paint);
		int index = selected == -1 ? candles.length - 1 : selected;
		int[] c = candles[index];
		if (selected != -1) {
			paint.setColor(0xFF808080);
			float mid = (selected - first) * cw + cw / 2;
			canvas.drawLine(mid, top, mid, h - 1, paint);
		}
		paint.setColor(0xFFFFFFFF);
		canvas.drawText(c[0] + " 开" + DisplayMetricsUtil.formatValue(c[1], decimals)
				+ " 高" + DisplayMetricsUtil.formatValue(c[2], decimals)
				+ " 低" + DisplayMetricsUtil.formatValue(c[3], decimals)
				+ " 收" + DisplayMetricsUtil.formatValue(c[4], decimals)
				+ " 量" + c[5], 2, text, paint);
	}
}
