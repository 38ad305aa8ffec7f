/*
 * Plain public-field holder for one list entry, whose getShortDate turns dateTime into a shorter
 * display form.
 */
package com.android.dazhihui.model;

public class InfoEntry {
	public String title;
	public String subtitle;
	public String dateTime;
	public String remark;
	public int position;
	public int total;
	public String link;
	
	public InfoEntry() { }
	public String getTitle() { return title; }
	public String getSubtitle() { return subtitle; }
	public String getShortDate() { 
		String date;
		// Drops the first five characters and keeps at most the next eleven, so a 19-character
		// value yields its characters 6 to 16; dateTime must be non-null.
		if (dateTime.length() > 5) date = dateTime.substring(5);
		else date = dateTime;
		if (date.length() > 11) date = date.substring(0, 11);
		return date;
	}
	public String getRemark() { return remark; }
}
