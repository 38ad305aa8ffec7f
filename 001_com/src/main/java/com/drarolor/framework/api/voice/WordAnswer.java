/*
 * Holds the parsed answer that parserWordAnswerXml fills. tts defaults to true and nextRecord to
 * false. plugin starts as a PluginNode built with "text", so getPlugin returns a node even when
 * the XML had no plugin element, while cmd, buttons and recordParam stay null and type stays 0
 * when their elements are absent.
 */
package com.drarolor.framework.api.voice;

public class WordAnswer {

	private String content;
	private boolean tts=true;
	private CallCmd cmd;
	private int type;
	/**
	 * The parser replaces this node only when a plugin element closes.
	 */
	private PluginNode plugin=new PluginNode("text");
	private ButtonsGroupsNode buttons;
	private String recordParam;
	/**
	 * The record element sets this to true; it is never reset to false during parsing.
	 */
	private boolean nextRecord=false;
	
	public ButtonsGroupsNode getButtons() {
		return buttons;
	}

	public CallCmd getCmd() {
		return cmd;
	}

	public String getContent() {
		return content;
	}

	public PluginNode getPlugin() {
		return plugin;
	}
	public String getRecordParam() {
		return recordParam;
	}
	public int getType() {
		return type;
	}

	public boolean isNextRecord() {
		return nextRecord;
	}
	public boolean isTts() {
		return tts;
	}

	public void setButtons(ButtonsGroupsNode buttons) {
		this.buttons = buttons;
	}

	public void setCmd(CallCmd cmd) {
		this.cmd = cmd;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNextRecord(boolean nextRecord) {
		this.nextRecord = nextRecord;
	}

	public void setPlugin(PluginNode plugin) {
		this.plugin = plugin;
	}

	public void setRecordParam(String recordParam) {
		this.recordParam = recordParam;
	}

	public void setTts(boolean tts) {
		this.tts = tts;
	}

	public void setType(int type) {
		this.type = type;
	}
}
