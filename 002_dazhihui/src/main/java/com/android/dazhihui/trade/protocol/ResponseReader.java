package com.android.dazhihui.trade.protocol;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Reads and writes the binary parts of the trade protocol (key exchange, service and sync
 * packets): big-endian numbers, a boolean as one byte, a string as an unsigned 16-bit byte count
 * and its UTF-8 bytes, a string list as an unsigned 16-bit count and its strings. The statics turn
 * the text of a trade answer (TradeRequest) into a String.
 */
public class ResponseReader {
	private byte[] data;
	private int pos;
	private ByteArrayOutputStream out;

	/** A writer. */
	public ResponseReader() {
		this(64);
	}

	/** A writer with room for size bytes to start with. */
	public ResponseReader(int size) {
		out = new ByteArrayOutputStream(size);
	}

	/** A reader of data. */
	public ResponseReader(byte[] data) {
		this.data = data == null ? new byte[0] : data;
	}

	public static String toText(byte[] data) {
		if (data == null)
			return "";
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	public static String decode(byte[] data) {
		return toText(data);
	}

	public static String decodeString(byte[] data) {
		return toText(data);
	}

	public static String decodeText(byte[] data) {
		return toText(data);
	}

	public static String toRawString(byte[] data) {
		return toText(data);
	}

	// ---- reading ----

	public boolean readBoolean() {
		return readByte() != 0;
	}

	private int readByte() {
		if (pos >= data.length)
			throw new IllegalStateException("trade packet too short");
		return data[pos++] & 0xff;
	}

	public int readInt() {
		return (readByte() << 24) | (readByte() << 16) | (readByte() << 8) | readByte();
	}

	public byte[] readBytes(int length) {
		if (pos + length > data.length)
			throw new IllegalStateException("trade packet too short");
		byte[] bytes = new byte[length];
		System.arraycopy(data, pos, bytes, 0, length);
		pos += length;
		return bytes;
	}

	private String readString() {
		int length = (readByte() << 8) | readByte();
		return toText(readBytes(length));
	}

	/** The result flag that starts an answer. */
	public boolean isOk() {
		return readBoolean();
	}

	public String[] getStrings() {
		int count = (readByte() << 8) | readByte();
		String[] strings = new String[count];
		for (int i = 0; i < count; i++)
			strings[i] = readString();
		return strings;
	}

	public String getText() {
		return readString();
	}

	// ---- writing ----

	public void writeBytes(byte[] bytes) {
		if (bytes != null)
			out.write(bytes, 0, bytes.length);
	}

	public void writeInt(int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}

	static byte[] toBytes(String value) {
		try {
			return value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value.getBytes();
		}
	}

	public void writeString(String value) {
		byte[] bytes = toBytes(value == null ? "" : value);
		out.write(bytes.length >>> 8);
		out.write(bytes.length);
		writeBytes(bytes);
	}

	public void writeStrings(String[] values) {
		int count = values == null ? 0 : values.length;
		out.write(count >>> 8);
		out.write(count);
		for (int i = 0; i < count; i++)
			writeString(values[i]);
	}

	public byte[] toBytes() {
		return out.toByteArray();
	}
}
