package com.android.dazhihui.model;

import org.json.JSONObject;

/**
 * A news article: title, time and the HTML of its text, shown with a font size of 1 to 3.
 */
public class NewsItem2 {
	private String title;
	private String time;
	private String content;

	/** Reads "title", "time" and "content" of the article. */
	public void parseJson(JSONObject json) {
		title = json.optString("title");
		time = json.optString("time");
		content = json.optString("content");
	}

	public String getTitle() { return title; }
	public String getTime() { return time; }

	/** The text as an HTML page in font size 1 (small), 2 or 3 (large). */
	public String getContent(int fontSize) {
		int px = fontSize <= 1 ? 14 : fontSize == 2 ? 17 : 20;
		return "<html><body style=\"font-size:" + px + "px\">" + content + "</body></html>";
	}
}
