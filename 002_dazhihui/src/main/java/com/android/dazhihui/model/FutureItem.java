package com.android.dazhihui.model;

/**
 * A row of the futures list: a commodity (code, or -1 with the count of its contracts), its
 * market, its category (the list is ordered by it) and the letter the index jumps to.
 */
public class FutureItem {
	private String name;
	private int code;
	private int marketType;
	private int category;
	private int letter;
	private int childCount;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getCode() { return code; }
	public void setCode(int code) { this.code = code; }
	public int getMarketType() { return marketType; }
	public void setMarketType(int marketType) { this.marketType = marketType; }
	public void setCategory(int category) { this.category = category; }
	public int getRank() { return category; }
	public int getLetter() { return letter; }
	public void setLetter(int letter) { this.letter = letter; }
	public int getChildCount() { return childCount; }
	public void setChildCount(int childCount) { this.childCount = childCount; }
}
