package com.android.dazhihui.model;

import com.android.dazhihui.util.DisplayMetricsUtil;

/**
 * A row of the sector list (reply 2982): the sector's index (2 decimals), its change in
 * hundredths of a percent, its direction and the share of its members that rose.
 */
public class SectorItem {
	private String name;
	private String code;
	private int price;
	private int rate;
	private int state;
	private int risePercent;

	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setCode(String code) { this.code = code; }
	public String getCode() { return code; }
	public void setPrice(int price) { this.price = price; }
	public void setRate(int rate) { this.rate = rate; }
	public void setState(int state) { this.state = state; }
	public void setRisePercent(int risePercent) { this.risePercent = risePercent; }

	public String getLatest() { return DisplayMetricsUtil.formatValue(price, 2); }

	public String getChange() {
		String text = DisplayMetricsUtil.formatValue(rate, 2) + "%";
		return rate > 0 ? "+" + text : text;
	}

	/** The share of rising members, in percent. */
	public String getHeat() { return DisplayMetricsUtil.formatValue(risePercent, 2) + "%"; }

	public int getColor() {
		return state > 0 ? 0xFFFF0000 : state < 0 ? 0xFF1DAE00 : 0xFFFFFFFF;
	}

	public SectorItem copy() {
		SectorItem item = new SectorItem();
		item.name = name;
		item.code = code;
		item.price = price;
		item.rate = rate;
		item.state = state;
		item.risePercent = risePercent;
		return item;
	}

	@Override
	public String toString() {
		return name;
	}
}
