package com.drarolor.framework.api.jsonbean;

import java.util.List;

/**
 * Command the server asks the client to run: a name and its arguments.
 */
public class Call {
	private String name;
	private List<String> args;
	
	public List<String> getArgs() {
		return args;
	}
	public String getName() {
		return name;
	}
}
