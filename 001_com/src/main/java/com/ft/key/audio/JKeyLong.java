package com.ft.key.audio;

/**
 * A long out-parameter of the KeyDeviceWrapper natives, which write the value field.
 */
public class JKeyLong {
	public long value;
}
