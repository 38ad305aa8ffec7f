package com.android.dazhihui.model;

import com.android.dazhihui.util.DisplayMetricsUtil;

/**
 * A row of the market movers list (reply 2977): the stock, whether it rose, its change and its
 * change in hundredths of a percent. The list shows code, name, change percent and change.
 */
public class RankItem {
	private String name;
	private String code;
	private int riseFlag;
	private int changeValue;
	private int changePercent;

	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public String getStockName() { return name; }
	public void setCode(String code) { this.code = code; }
	public String getCode() { return code; }
	public String getTime() { return code; }
	public void setRiseFlag(int riseFlag) { this.riseFlag = riseFlag; }
	public void setChangeValue(int changeValue) { this.changeValue = changeValue; }
	public int getVolume() { return changeValue; }
	public void setChangePercent(int changePercent) { this.changePercent = changePercent; }

	/** The change percent, signed: 523 gives "+5.23%". */
	public String getType() {
		String text = DisplayMetricsUtil.formatValue(changePercent, 2) + "%";
		return changePercent > 0 ? "+" + text : text;
	}

	/** The list is ordered by change percent, highest first. */
	public int getSortValue() { return changePercent; }

	/** Red when the stock rose, green when it fell, white otherwise. */
	public int getColor() {
		return riseFlag > 0 ? 0xFFFF0000 : riseFlag < 0 ? 0xFF1DAE00 : 0xFFFFFFFF;
	}

	public RankItem copy() {
		RankItem item = new RankItem();
		item.name = name;
		item.code = code;
		item.riseFlag = riseFlag;
		item.changeValue = changeValue;
		item.changePercent = changePercent;
		return item;
	}
}
