package com.android.dazhihui.data;

/**
 * A warning message that was sent to the user: its type, the stock and the text shown.
 */
public class HistoryMsg {
	private final int type;
	private final String code;
	private final String name;
	private final String text;

	public HistoryMsg(int type, String code, String name, String text) {
		this.type = type;
		this.code = code;
		this.name = name;
		this.text = text;
	}

	public int getType() { return type; }
	public String getCode() { return code; }
	public String getName() { return name; }
	public String getText() { return text; }
}
