/*
 * Collects a call command name and its argument strings in the order addArg receives them; args
 * starts as an empty list, so getArgs returns an empty list before any argument is added.
 */
package com.drarolor.framework.api.voice;

import java.util.ArrayList;
import java.util.List;

public class CallCmd {
	private String callCmd;
	private List<String> args=new ArrayList<String>();

	public void addArg(String arg) {
		if (args == null)
			args = new ArrayList<String>();
		args.add(arg);
	}

	public List<String> getArgs() {
		return args;
	}

	public String getCallCmd() {
		return callCmd;
	}

	public void setCallCmd(String callCmd) {
		this.callCmd = callCmd;
	}
}
