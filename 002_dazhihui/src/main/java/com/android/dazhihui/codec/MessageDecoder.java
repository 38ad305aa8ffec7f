package com.android.dazhihui.codec;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * Splits a server message (bulletin, notice) into its title and content. The message is UTF-8
 * text whose first line is the title; the text is the whole message with line ends as written,
 * the prefix is the title line with its line end, so the content is the text after the prefix.
 */
public class MessageDecoder {
	private String text = "";
	private String prefix = "";
	private String title = "";
	private String content = "";

	/**
	 * The screen the message is for; decoding needs nothing from it.
	 */
	public MessageDecoder(Context context) {
	}

	public void decode(byte[] message) {
		try {
			text = new String(message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			text = new String(message);
		}
		text = text.replace("\r\n", "\n");
		int end = text.indexOf('\n');
		prefix = end < 0 ? "" : text.substring(0, end + 1);
		title = prefix.trim();
		content = text.substring(prefix.length());
	}

	public String getText() {
		return text;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
