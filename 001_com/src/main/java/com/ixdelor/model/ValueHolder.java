/*
 * Label-value pair; only value has a getter, and label is set only through the two-argument
 * constructor.
 */
package com.ixdelor.model;

/**
 * <p>
 * <b>label-value 实体类</b>
 * 
 */
public final class ValueHolder {
	
	private String label;
	private String value;
	
	public ValueHolder() {
		
	}
	
	public ValueHolder(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public final String getValue() {
		return value;
	}
}
