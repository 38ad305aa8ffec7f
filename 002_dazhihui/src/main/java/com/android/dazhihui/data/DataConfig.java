package com.android.dazhihui.data;

/**
 * One price warning the user set for a stock: the stock, its price decimals, the five limits (a
 * negative limit is not set): A price at or above, B price at or below (scaled by the decimals),
 * C rise, D fall, E amplitude (hundredths of a percent); flag 1 asks for the stock's messages too;
 * and the warning's number (AppState.warningId counts them).
 */
public class DataConfig {
	private int id;
	private String name;
	private String code;
	private int decimals;
	private int valueA;
	private int valueB;
	private int valueC;
	private int valueD;
	private int valueE;
	private int flag;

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

	public int getId() { return id; }
	public String getName() { return name; }
	public String getCode() { return code; }
	public int getDecimals() { return decimals; }
	public int getValueA() { return valueA; }
	public int getValueB() { return valueB; }
	public int getValueC() { return valueC; }
	public int getValueD() { return valueD; }
	public int getValueE() { return valueE; }
	public int getFlag() { return flag; }
}
