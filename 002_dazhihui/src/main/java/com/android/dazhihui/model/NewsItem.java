package com.android.dazhihui.model;

import com.android.dazhihui.AppState;

/**
 * A row of the sectioned news list: a headline (title, summary, time, url) or, with type 2, the
 * row that closes a section and opens the section's index (sub kind = the section).
 */
public class NewsItem {
	private int type;
	private int sectionIndex;
	private String title;
	private String content;
	private String time;
	private String url;

	public NewsItem() {
	}

	NewsItem(String title, String content, String time, String url) {
		this.title = title;
		this.content = content;
		this.time = time;
		this.url = url;
	}

	public void setType(int type) { this.type = type; }
	public int getType() { return type; }
	public int getKind() { return type; }
	public void setSectionIndex(int sectionIndex) { this.sectionIndex = sectionIndex; }
	public int getSubKind() { return sectionIndex; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public String getTime() { return time; }
	public String getUrl() { return url; }

	/** Read once its page was opened (the url is kept in AppState.pageCache). */
	public boolean isRead() {
		return url != null && AppState.pageCache.get(url) != null;
	}
}
