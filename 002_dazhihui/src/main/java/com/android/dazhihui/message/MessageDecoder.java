package com.android.dazhihui.message;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * Splits a message from the server into its title (the first line) and its content (the rest).
 */
public class MessageDecoder {
	private final Context context;
	private String text = "";
	private String title = "";
	private String content = "";

	public MessageDecoder(Context context) {
		this.context = context;
	}

	public void decode(byte[] data) {
		try {
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			text = new String(data);
		}
		int i = text.indexOf('\n');
		title = i < 0 ? "" : text.substring(0, i).trim();
		content = i < 0 ? text : text.substring(i + 1);
	}

	public String getText() { return text; }
	public String getTitle() { return title; }
	public String getContent() { return content; }

	/** The title line with its line break, which the content follows. */
	public String getPrefix() {
		int i = text.indexOf('\n');
		return i < 0 ? "" : text.substring(0, i + 1);
	}
}
