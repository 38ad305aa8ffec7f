/*
 * Holds one answer's parts: a numeric type, content text, the call, plugin and record objects, a
 * button array with its group id, and a state string. The fields start as null, 0 or false apart
 * from tts, and are filled only through setters.
 */
package com.drarolor.framework.api.jsonbean;

public class Response {
	private int type;
	private String content;
	private Call call;
	/**
	 * Defaults to true, matching WordAnswer and Button, so a response without a tts value is
	 * spoken.
	 */
	private boolean tts=true;
	private Record record;
	private Plugin plugin;
	/**
	 * The buttons and the id of their group are kept in two separate fields, which must be set
	 * together to describe one group.
	 */
	private Button[] buttons;
	private String buttonsId;
	private String state;
	
	public Button[] getButtons() {
		return buttons;
	}
	public String getButtonsId() {
		return buttonsId;
	}
	public Call getCall() {
		return call;
	}
	public String getContent() {
		return content;
	}
	public Plugin getPlugin() {
		return plugin;
	}
	public Record getRecord() {
		return record;
	}
	public String getState() {
		return state;
	}
	public int getType() {
		return type;
	}
	public boolean isTts() {
		return tts;
	}
	public void setButtons(Button[] buttons) {
		this.buttons = buttons;
	}
	public void setButtonsId(String buttonsId) {
		this.buttonsId = buttonsId;
	}
	public void setCall(Call call) {
		this.call = call;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setPlugin(Plugin plugin) {
		this.plugin = plugin;
	}
	public void setRecord(Record record) {
		this.record = record;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setTts(boolean tts) {
		this.tts = tts;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
