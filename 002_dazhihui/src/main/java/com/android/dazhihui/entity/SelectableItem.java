package com.android.dazhihui.entity;

/**
 * A row of the settings list: a title, whether it is ticked and whether it opens more (arrow).
 */
public class SelectableItem {
	private String title;
	private boolean selected;
	private boolean hasArrow;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
	public void setHasArrow(boolean hasArrow) { this.hasArrow = hasArrow; }
	public boolean isExpanded() { return hasArrow; }
}
