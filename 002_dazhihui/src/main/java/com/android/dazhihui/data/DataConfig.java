package com.android.dazhihui.data;

/**
 * One price warning a user has set on a stock: the price bounds A and B (in the stock's decimals),
 * the percentages C, D and E (two decimals), a negative value meaning "not set", and a flag.
 */
public class DataConfig {
	private final int id;
	private final String name;
	private final String code;
	private final int decimals;
	private final int valueA;
	private final int valueB;
	private final int valueC;
	private final int valueD;
	private final int valueE;
	private final int flag;

	public DataConfig(int id, String name, String code, int decimals, int valueA, int valueB, int valueC,
			int valueD, int valueE, int flag) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.decimals = decimals;
		this.valueA = valueA;
		this.valueB = valueB;
		this.valueC = valueC;
		this.valueD = valueD;
		this.valueE = valueE;
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public int getDecimals() {
		return decimals;
	}

	public int getValueA() {
		return valueA;
	}

	public int getValueB() {
		return valueB;
	}

	public int getValueC() {
		return valueC;
	}

	public int getValueD() {
		return valueD;
	}

	public int getValueE() {
		return valueE;
	}

	public int getFlag() {
		return flag;
	}
}
