package com.drarolor.framework.api.jsonbean;

/**
 * Asks the client to record again; params go with the next recording.
 */
public class Record {
	private String params;
	
	public String getParams() {
		return params;
	}
}
