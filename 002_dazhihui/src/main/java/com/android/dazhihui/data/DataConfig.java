package com.android.dazhihui.data;

/**
 * One price warning the user set for a stock: the stock, its price decimals, the five limits
 * (A to E; a negative limit is not set), a flag and the warning's id on the server.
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
