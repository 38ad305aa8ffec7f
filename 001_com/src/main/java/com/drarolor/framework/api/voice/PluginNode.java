package com.drarolor.framework.api.voice;

import java.util.ArrayList;
import java.util.List;

/**
 * One plugin parsed from the response: its type, id, command name and args.
 */
public class PluginNode {
	private String type;
	private String id;
	private String cmd;
	private List<String> args=new ArrayList<String>();

	public PluginNode(String type) {
		this.type = type;
	}

	public void addArg(String arg) {
		args.add(arg);
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setId(String id) {
		this.id = id;
	}
}
