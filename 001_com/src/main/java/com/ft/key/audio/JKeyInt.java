package com.ft.key.audio;

/**
 * An int out-parameter of the KeyDeviceWrapper natives, which write the value field.
 */
public class JKeyInt {
	public int value;
}
