package com.android.dazhihui.entity;

/**
 * One stock row of a price list: name, code, state, and three information texts with their
 * colours.
 */
public class StockQuote {
	private final String name;
	private final String code;
	private final int state;
	private final String info1;
	private final String info2;
	private final String info3;
	private final int info1Color;
	private final int info2Color;
	private final int info3Color;

	public StockQuote(String name, String code, int state, String info1, int info1Color, String info2,
			int info2Color, String info3, int info3Color) {
		this.name = name;
		this.code = code;
		this.state = state;
		this.info1 = info1;
		this.info1Color = info1Color;
		this.info2 = info2;
		this.info2Color = info2Color;
		this.info3 = info3;
		this.info3Color = info3Color;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public int getState() {
		return state;
	}

	public String getInfo1() {
		return info1;
	}

	public String getInfo2() {
		return info2;
	}

	public String getInfo3() {
		return info3;
	}

	public int getInfo1Color() {
		return info1Color;
	}

	public int getInfo2Color() {
		return info2Color;
	}

	public int getInfo3Color() {
		return info3Color;
	}
}
