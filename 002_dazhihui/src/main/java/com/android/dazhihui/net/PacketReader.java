package com.android.dazhihui.net;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Reads a packet body in the layout RequestPacket writes: big-endian numbers, strings as a u16
 * byte count plus UTF-8 bytes, arrays as a u16 count plus the items. Reading past the end throws
 * ArrayIndexOutOfBoundsException, which callers use to detect a shorter (older) reply.
 */
public class PacketReader {
	private final byte[] data;
	private int pos;

	public PacketReader(byte[] data) {
		this.data = data;
	}

	public int readByte() {
		return data[pos++];
	}

	public int readUnsignedShort() {
		int value = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
		pos += 2;
		return value;
	}

	public int readShort() {
		return (short) readUnsignedShort();
	}

	/**
	 * Unsigned 24-bit value.
	 */
	public int readMediumInt() {
		int value = ((data[pos] & 0xff) << 16) | ((data[pos + 1] & 0xff) << 8) | (data[pos + 2] & 0xff);
		pos += 3;
		return value;
	}

	public int readInt() {
		return (readUnsignedShort() << 16) | readUnsignedShort();
	}

	public long readLong() {
		return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
	}

	/**
	 * The u16 item count that starts an array or a table.
	 */
	public int readCount() {
		return readUnsignedShort();
	}

	public String readString() {
		int length = readUnsignedShort();
		if (pos + length > data.length)
			throw new ArrayIndexOutOfBoundsException(pos + length);
		String value;
		try {
			value = new String(data, pos, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			value = new String(data, pos, length);
		}
		pos += length;
		return value;
	}

	public String[] readStringArray() {
		String[] values = new String[readCount()];
		for (int i = 0; i < values.length; i++)
			values[i] = readString();
		return values;
	}

	public Vector<String> readStringVector() {
		int count = readCount();
		Vector<String> values = new Vector<String>(count);
		for (int i = 0; i < count; i++)
			values.addElement(readString());
		return values;
	}

	public int[] readIntArray() {
		int[] values = new int[readCount()];
		for (int i = 0; i < values.length; i++)
			values[i] = readInt();
		return values;
	}
}
