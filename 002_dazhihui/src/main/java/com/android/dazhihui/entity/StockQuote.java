package com.android.dazhihui.entity;

/**
 * A stock row of three quote values, each with its colour.
 */
public class StockQuote {
	private String name;
	private String code;
	private String info1;
	private String info2;
	private String info3;
	private int info1Color;
	private int info2Color;
	private int info3Color;
	private int state;

	public String getName() { return name; }
	public String getCode() { return code; }
	public String getInfo1() { return info1; }
	public String getInfo2() { return info2; }
	public String getInfo3() { return info3; }
	public int getInfo1Color() { return info1Color; }
	public int getInfo2Color() { return info2Color; }
	public int getInfo3Color() { return info3Color; }
	public int getState() { return state; }
}
