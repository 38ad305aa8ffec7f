package com.android.dazhihui.ctrl;

/**
 * A menu entry sent by the server: title, content, data type and icon, with the entries under it.
 */
public class ControlItem {
	public String title;
	public String content;
	public int type;
	public int iconId;
	/** Index of the menu array that holds the titles of the children. */
	public int menuIndex;
	public ControlItem[] children;

	public ControlItem(String title, String content, int type, int iconId) {
		this.title = title;
		this.content = content;
		this.type = type;
		this.iconId = iconId;
	}

	public void initChildren(int count, int menuIndex) {
		this.children = new ControlItem[count];
		this.menuIndex = menuIndex;
	}
}
