package com.android.dazhihui.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.AppState;

import java.util.Locale;

/**
 * Number formatting for quotes, and the text metrics the drawn controls use. Prices come from the
 * server as whole numbers with a separate count of decimals; volumes and amounts as they are.
 */
public class DisplayMetricsUtil {
	public static int fontSize;
	public static int charWidth;
	public static int fontHeight;
	public static float screenDensity = 1.0F;

	/** Red for a rise, green for a fall, white when unchanged. */
	private static final int COLOR_UP = 0xFFFF0000;
	private static final int COLOR_DOWN = 0xFF1DAE00;
	private static final int COLOR_SAME = 0xFFFFFFFF;

	/**
	 * Takes the sizes from AppState once the screen has been measured.
	 */
	public static void refresh() {
		screenDensity = AppState.density;
		fontSize = AppState.textSizeMedium > 0 ? AppState.textSizeMedium : 15;
		DrawUtils.textPaint.setTextSize(fontSize);
		charWidth = (int) DrawUtils.textPaint.measureText("0");
		Paint.FontMetrics fm = DrawUtils.textPaint.getFontMetrics();
		fontHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}

	/** 309256 with 2 decimals gives "3092.56". */
	public static String formatValue(int value, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", value / Math.pow(10, decimals));
	}

	public static String formatPrice(int value, int decimals) { return formatValue(value, decimals); }
	public static String formatDecimal(int value, int decimals) { return formatValue(value, decimals); }
	public static String formatFixed(int value, byte decimals) { return formatValue(value, decimals); }

	/** Hundredths: 1234 gives "12.34". */
	public static String formatNumber(int value) { return formatValue(value, 2); }

	public static String formatFloat(float value, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	/** The change of price against base, signed; "--" when there is no price. */
	public static String formatChange(int price, int base, int decimals) {
		if (price == 0)
			return "--";
		String text = formatValue(price - base, decimals);
		return price > base ? "+" + text : text;
	}

	/** The change of value against base in percent, signed: 1050 against 1000 gives "+5.00%". */
	public static String formatDifference(int value, int base) {
		if (value == 0 || base == 0)
			return "--";
		String text = formatFloat((value - base) * 100.0F / base, 2) + "%";
		return value > base ? "+" + text : text;
	}

	public static String formatChangeRate(int value, int base) { return formatDifference(value, base); }
	public static String formatRate(int value, int base) { return formatDifference(value, base); }
	public static String formatPercent(int value, int base) { return formatDifference(value, base); }

	/** range as a percentage of base, unsigned. */
	public static String formatAmplitude(int range, int base) {
		if (base == 0)
			return "--";
		return formatFloat(range * 100.0F / base, 2) + "%";
	}

	public static String formatRatio(long part, long whole) {
		if (whole == 0)
			return "--";
		return formatFloat(part * 100.0F / whole, 2) + "%";
	}

	public static String formatVolume(int volume) { return String.valueOf(unpackVolume(volume)); }

	public static long unpackValue(int value) { return value; }
	public static long unpackVolume(int value) { return value; }
	public static long decodeVolume(int value) { return value; }
	public static long decodeAmount(int value) { return value; }

	/** value's change against base in hundredths of a percent, for sorting. */
	public static int toSortValue(int value, int base) {
		if (base == 0)
			return 0;
		return (int) ((value - (long) base) * 10000L / base);
	}

	public static int getChangeColor(int value, int base) {
		return value > base ? COLOR_UP : value < base ? COLOR_DOWN : COLOR_SAME;
	}

	public static int getSignColor(int value) { return getChangeColor(value, 0); }

	public static int getAmountColor(long value) {
		return value > 0 ? COLOR_UP : value < 0 ? COLOR_DOWN : COLOR_SAME;
	}

	/** Text with its top left corner at x, y. */
	public static void drawString(Canvas canvas, String text, int x, int y, int color) {
		DrawUtils.textPaint.setColor(color);
		DrawUtils.textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(text, x, y - DrawUtils.textPaint.getFontMetrics().ascent, DrawUtils.textPaint);
	}

	public static void drawLabel(Canvas canvas, String text, int x, int y, int color) {
		drawString(canvas, text, x, y, color);
	}
}
