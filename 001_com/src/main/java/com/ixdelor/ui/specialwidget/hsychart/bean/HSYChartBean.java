/*
 * Holds one chart row read from a JSON object: two bar colors, two texts, a width fraction, a row
 * height and the argument passed to the click handler. Each value read from JSON is kept as a
 * trimmed string and is parsed only when the adapter draws the row.
 */
package com.ixdelor.ui.specialwidget.hsychart.bean;

import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HSYChartBean {

	private String leftCorlor;
	/**
	 * Each KEY_ constant matches the literal key that the constructor reads.
	 */
	public static final String KEY_LEFTCOLOR = "leftCorlor";
	private String leftStr;
	public static final String KEY_LEFTSTR = "leftStr";
	private String percent;
	public static final String KEY_PERCENT = "percent";
	private String rightCorlor;
	public static final String KEY_RIGHTCOLOR = "rightCorlor";
	private String rightStr;
	public static final String KEY_RIGHTSTR = "rightStr";
	private String clickArgc;
	public static final String KEY_CLICKARGC = "clickArgc";
	private String itemHeight;
	public static final String KEY_ITEMHEIGHT = "itemHeight";
	
	
	
	/**
	 * Keys other than clickArgc are optional, and an absent key leaves its field null. clickArgc
	 * is read last without a has check, so a missing clickArgc throws a JSONException that is
	 * logged here; the fields read before it stay set, and the bean is still built.
	 */
	public HSYChartBean(JSONObject json)  {
		try {
			if (json.has("leftCorlor")) {
				this.leftCorlor = json.getString("leftCorlor").trim();
			}
			if (json.has("leftStr")) {
				this.leftStr = json.getString("leftStr").trim();
			}
			if (json.has("percent")) {
				this.percent = json.getString("percent").trim();
			}
			if (json.has("rightCorlor")) {
				this.rightCorlor = json.getString("rightCorlor").trim();
			}
			if (json.has("rightStr")) {
				this.rightStr = json.getString("rightStr").trim();
			}
			if (json.has("itemHeight")) {
				this.itemHeight = json.getString("itemHeight").trim();
			}
			this.clickArgc = json.getString("clickArgc").trim();
		} catch (JSONException e) {
			Utils.printException(e);
		}
	}
	
	public String getClickArgc() {
		return clickArgc;
	}

	public String getItemHeight() {
		return itemHeight;
	}

	public String getLeftCorlor() {
		return leftCorlor;
	}

	public String getLeftStr() {
		return leftStr;
	}

	public String getPercent() {
		return percent;
	}

	public String getRightCorlor() {
		return rightCorlor;
	}

	public String getRightStr() {
		return rightStr;
	}

	public void setClickArgc(String clickArgc) {
		this.clickArgc = clickArgc;
	}

	public void setItemHeight(String itemHeight) {
		this.itemHeight = itemHeight;
	}

	public void setLeftCorlor(String leftCorlor) {
		this.leftCorlor = leftCorlor;
	}

	public void setLeftStr(String leftStr) {
		this.leftStr = leftStr;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public void setRightCorlor(String rightCorlor) {
		this.rightCorlor = rightCorlor;
	}

	public void setRightStr(String rightStr) {
		this.rightStr = rightStr;
	}

	/**
	 * Lists all seven fields as text for logging, including any that are null.
	 */
	@Override
	public String toString() {
		return "HSYChartBean [leftCorlor=" + leftCorlor + ", leftStr="
				+ leftStr + ", percent=" + percent + ", rightCorlor="
				+ rightCorlor + ", rightStr=" + rightStr + ", clickArgc="
				+ clickArgc + ", itemHeight=" + itemHeight + "]";
	}

	

}
