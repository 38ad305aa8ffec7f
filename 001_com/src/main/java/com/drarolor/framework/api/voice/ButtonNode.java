/*
 * Holds one parsed button element, taking its action, caption and params attributes and its text
 * through the constructor. The tts flag starts as true and changes only through setTts.
 */
package com.drarolor.framework.api.voice;

public class ButtonNode {

	private String action;
	private String caption;
	private String params;
	private String text;
	private boolean tts=true;

	/**
	 * XmlUtils passes the attributes in this order, with the element text last, so reordering the
	 * parameters would silently swap values.
	 */
	public ButtonNode(String action, String caption, String params, String text) {
		this.action = action;
		this.caption = caption;
		this.params = params;
		this.text = text;
	}

	public String getAction() {
		return action;
	}

	public String getCaption() {
		return caption;
	}

	public String getParams() {
		return params;
	}

	public String getText() {
		return text;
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

	public void setParams(String params) {
		this.params = params;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTts(boolean tts) {
		this.tts = tts;
	}
}
