/*
 * String pair that cannot change once built: there are no setters, and the no-argument constructor
 * leaves both key and value null.
 */
package com.ixdelor.model;

/**
 * <p>
 * <b>用来存储key-value对的实体类</b>
 * 
 */
public final class KeyValue {
	
	private String key;
    private String value;
    
    public KeyValue() {
    	
    }
    
    public KeyValue(String key, String value) {
    	this.key = key;
    	this.value = value;
    }
    
    public final String getKey() {
		return key;
	}
	public final String getValue() {
		return value;
	}
}
