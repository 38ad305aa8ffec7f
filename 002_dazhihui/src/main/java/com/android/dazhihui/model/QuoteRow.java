/*
 * Holds one quote row's packed integer fields and turns them into display text, colours and icons.
 * Price, volume and compare values stay raw ints until DisplayMetricsUtil and AppUtils decode them
 * for formatting. The trend methods compare price against compareValue, while getChangeText and
 * getTrendLabel compare openPrice against closePrice. The Context given at construction supplies
 * the resources for icons and labels.
 */
package com.android.dazhihui.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;

import com.android.dazhihui.R;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.DisplayMetricsUtil;

public class QuoteRow {
	private String code;
	private String remark;
	private int compareValue;
	private int period;
	private int price;
	private int volume;
	private int openPrice;
	private int closePrice;
	private int sortKey;
	private Context context;
	
	public QuoteRow(Context context) { this.context = context; }
	
	public int getSortKey() { return sortKey; }
	public void setSortKey(int k) { sortKey=k; }
	
	
	public void setPrices(int openPrice, int closePrice) {
		this.openPrice = openPrice;
		this.closePrice = closePrice;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setCompareValue(int compareValue) {
		this.compareValue=compareValue;
	}
	
	public String formatPeriod() {
		return DisplayMetricsUtil.formatValue(price, period);
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	
	public String formatChange() {
		return DisplayMetricsUtil.formatChange(price, compareValue, period);
	}
	public void setPrice(int price) {
		this.price = price;
	}
	
	public String formatAmount() {
		return DisplayMetricsUtil.formatDifference(price, compareValue);
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	
	public Bitmap getTrendIcon() {
		// An equal price falls back to the same rising icon as a higher price.
		if (price > compareValue) return BitmapFactory.decodeResource(context.getResources(),
				R.drawable.main_zhang);
		else if (price < compareValue) return BitmapFactory.decodeResource(context.getResources(),
				R.drawable.main_die);
		else return BitmapFactory.decodeResource(context.getResources(),
				R.drawable.main_zhang);
	}
	
	//量
	public String formatVolume() {
		// The unpacked volume is multiplied by 10000 in long arithmetic before it is formatted.
		return AppUtils.formatLargeNumber(DisplayMetricsUtil.unpackVolume(volume) * 10000L);
	}
	
	public int getTrendColor() {
		// Opaque ARGB colours: red when above compareValue, green when below, white when equal.
		if (price > compareValue) return 0xFFFF0000;
		else if (price < compareValue) return 0xFF1DAE00;
		else return 0xFFFFFFFF;
	}
	
	public Spanned getChangeText() {
		long openValue = DisplayMetricsUtil.unpackValue(openPrice);
		long closeValue = DisplayMetricsUtil.unpackValue(closePrice);
		// Only the magnitude is formatted, and the font colour carries the sign: red when open
		// exceeds close, green when it is lower, white when equal.
		String temp = AppUtils.formatNumber(Math.abs(openValue - closeValue));
		
		Spanned result;
		if (openValue > closeValue)
			result = Html.fromHtml("<font color=\"#ff0000\">" + temp.substring(0, temp.length()) + "</font>");
		else if (openValue < closeValue)
			result = Html.fromHtml("<font color=\"#00ff00\">" + temp.substring(0, temp.length()) + "</font>");
		else
			result = Html.fromHtml("<font color=\"#ffffff\">" + temp.substring(0, temp.length()) + "</font>");
		
		return result;
	}
	
	public String getRemark() { return remark.trim(); }
	
	public String getTrendLabel() {
		// A zero or positive raw difference of openPrice minus closePrice selects the jlr string,
		// and a negative one selects jlc.
		if ((openPrice - closePrice) >= 0) return context.getResources().getString(R.string.jlr);
		else return context.getResources().getString(R.string.jlc);
	}
}
