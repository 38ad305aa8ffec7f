package com.drarolor.framework.api.jsonbean;

import java.util.List;

/**
 * Plug-in the server asks the client to show: its id, name and arguments.
 */
public class Plugin {
	private String id;
	private String name;
	private List<String> args;
	
	public List<String> getArgs() {
		return args;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
