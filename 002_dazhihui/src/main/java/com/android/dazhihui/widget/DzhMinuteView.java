package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.util.DisplayMetricsUtil;

/**
 * The small intraday chart of the home screen: price line of the day against the previous
 * close, from the replies to 2939 (minutes), 2940 (snapshot) and 2942 (deals).
 */
public class DzhMinuteView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String stockCode;
	private String stockName;
	private int type;
	private int decimals;
	private int prevClose;
	private int price;
	private int[] minutePrices = new int[0];
	private long lastUpdateTime = -1L;

	public DzhMinuteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getStockCode() { return stockCode; }
	public String getStockName() { return stockName; }
	public int getType() { return type; }

	/** When the last reply came, or -1 before the first. */
	public long getLastUpdateTime() { return lastUpdateTime; }

	/** 2939: code, decimals, previous close, count, then time, price, average, volume each. */
	public void parseMinuteData(byte[] data) {
		PacketReader reader = new PacketReader(data);
		stockCode = reader.readString();
		decimals = reader.readByte();
		prevClose = reader.readInt();
		int count = reader.readCount();
		int[] prices = new int[count];
		for (int i = 0; i < count; i++) {
			reader.readShort();
			prices[i] = reader.readInt();
			reader.readInt();
			reader.readInt();
		}
		minutePrices = prices;
		lastUpdateTime = System.currentTimeMillis();
		invalidate();
	}

	/** 2940: code, name, decimals, previous close, open, high, low, price, volume. */
	public void parseStockData(byte[] data) {
		PacketReader reader = new PacketReader(data);
		stockCode = reader.readString();
		stockName = reader.readString();
		decimals = reader.readByte();
		prevClose = reader.readInt();
		reader.readInt();
		reader.readInt();
		reader.readInt();
		price = reader.readInt();
		lastUpdateTime = System.currentTimeMillis();
		invalidate();
	}

	/** 2942: code, type, then the deals; only the type is kept. */
	public void parseTradeData(byte[] data) {
		PacketReader reader = new PacketReader(data);
		reader.readString();
		type = reader.readShort();
		lastUpdateTime = System.currentTimeMillis();
	}

	/** Forgets the stock; the chart is empty until the next replies. */
	public void clear() {
		stockCode = null;
		stockName = null;
		minutePrices = new int[0];
		lastUpdateTime = -1L;
		invalidate();
	}

	public void reset() {
		clear();
	}

	/** Back in front: the next periodic check asks for fresh data. */
	public void resume() {
		if (lastUpdateTime != -1L)
			lastUpdateTime = 0L;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		paint.setColor(0xFF808080);
		canvas.drawLine(0, h / 2.0F, w, h / 2.0F, paint);
		if (stockName != null) {
			paint.setColor(0xFFFFFFFF);
			paint.setTextSize(h / 8.0F);
			canvas.drawText(stockName + " " + DisplayMetricsUtil.formatValue(price, decimals), 2, h / 8.0F, paint);
		}
		if (minutePrices.length < 2 || prevClose == 0)
			return;
		int max = 0;
		for (int i = 0; i < minutePrices.length; i++)
			max = Math.max(max, Math.abs(minutePrices[i] - prevClose));
		if (max == 0)
			max = 1;
		paint.setColor(0xFFFFFF00);
		float step = (float) w / (minutePrices.length - 1);
		for (int i = 1; i < minutePrices.length; i++) {
			float y0 = h / 2.0F - (minutePrices[i - 1] - prevClose) * (h / 2.0F) / max;
			float y1 = h / 2.0F - (minutePrices[i] - prevClose) * (h / 2.0F) / max;
			canvas.drawLine((i - 1) * step, y0, i * step, y1, paint);
		}
	}
}
