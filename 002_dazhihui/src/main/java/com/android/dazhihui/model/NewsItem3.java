/*
 * Holds one news article's author, title, date, summary, content and key, and records read state
 * in the shared AppState.pageCache map. Calling getContent marks the article read by putting its
 * key in that cache, and isRead checks the cache rather than the read field. Read state is
 * therefore shared by every instance with the same key, and setKey must be called first for either
 * call to count.
 */
package com.android.dazhihui.model;

import com.android.dazhihui.AppState;

public class NewsItem3 {
	private int status = 0;
	
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	/**
	 * Prefixes eight HTML non-breaking spaces so the title shows indented when rendered as HTML.
	 */
	public String getIndentedTitle() { return "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + title; }
	public void setTitle(String title) { this.title = title; }
	public String getShortDate() {
		String date;
		if (dateTime.length() > 5)
			date = dateTime.substring(5);
        else
        	date = dateTime;
        if (date.length() > 11) date = date.substring(0, 11);
        return date;	
	}
	public void setDateTime(String dateTime) { this.dateTime = dateTime; }
	public String getContent() {
		read = true;
		// A null or empty key is never cached, so such an item always reports unread.
		if (key != null && key.length() > 0) AppState.pageCache.put(key, key);
		return content;
	}
	public void setContent(String content) { this.content = content; }
	public void setKey(String key) { this.key = key; }
	public boolean isRead() { return (key != null && key.length() > 0 && (String) AppState.pageCache.get(key) != null); }
	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }
	
	private String author;
	private String title;
	private String dateTime;
	private String summary;
	private String content;
	private String key;
	private boolean read = false;	
}
