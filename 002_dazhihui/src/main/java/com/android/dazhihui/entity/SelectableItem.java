package com.android.dazhihui.entity;

/**
 * One row of the settings list: its title, whether it is the selected row, whether it shows an
 * arrow, and whether it is expanded (shows its buttons).
 */
public class SelectableItem {
	private String title;
	private boolean selected;
	private boolean hasArrow;
	private boolean expanded;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setHasArrow(boolean hasArrow) {
		this.hasArrow = hasArrow;
	}

	public boolean isExpanded() {
		return expanded;
	}
}
