/*
 * Holds one button's action, caption, content and params as plain fields set through setters,
 * along with a text-to-speech flag.
 */
package com.drarolor.framework.api.jsonbean;

public class Button {
	private String action;
	private String caption;
	private String content;
	private String params;
	/**
	 * Starts as true, so the flag is false only after setTts(false).
	 */
	private boolean tts=true;
	public String getAction() {
		return action;
	}

	public String getCaption() {
		return caption;
	}

	public String getContent() {
		return content;
	}

	public String getParams() {
		return params;
	}

	public boolean isTts() {
		return tts;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setTts(boolean tts) {
		this.tts = tts;
	}
}
