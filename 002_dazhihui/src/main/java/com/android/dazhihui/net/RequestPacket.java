package com.android.dazhihui.net;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * One quote request (or one nested request inside 3000/3001). The fields are written in the order
 * the server reads them: big-endian numbers, strings as an unsigned 16-bit byte count followed by
 * the UTF-8 bytes, code lists as an unsigned 16-bit count followed by that many strings.
 * encode() gives the packet as it travels: type (u16), body length (u32), body.
 */
public class RequestPacket {
	private final int type;
	private ByteArrayOutputStream body = new ByteArrayOutputStream();

	public RequestPacket(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void writeByte(int value) {
		body.write(value);
	}

	public void writeShort(int value) {
		body.write(value >>> 8);
		body.write(value);
	}

	public void writeInt(int value) {
		writeShort(value >>> 16);
		writeShort(value);
	}

	public void writeString(String value) {
		byte[] bytes = toBytes(value == null ? "" : value);
		writeShort(bytes.length);
		writeBytes(bytes);
	}

	/**
	 * Raw bytes without a count; the packet length tells the reader where they end (3000/3001 carry
	 * an encoded request this way).
	 */
	public void writeBytes(byte[] bytes) {
		if (bytes != null)
			body.write(bytes, 0, bytes.length);
	}

	public void writeCodes(List<String> codes) {
		writeCodeRange(codes, 0, codes == null ? 0 : codes.size());
	}

	/**
	 * Writes at most count codes starting at start; codes past the end of the list are left out, so
	 * the count written is what the list holds in that range.
	 */
	public void writeCodeRange(List<String> codes, int start, int count) {
		int size = codes == null ? 0 : codes.size();
		int end = Math.min(size, start + count);
		int n = Math.max(0, end - start);
		writeShort(n);
		for (int i = 0; i < n; i++)
			writeString(codes.get(start + i));
	}

	public void writeStringList(List<String> codes) {
		writeCodes(codes);
	}

	public void writeStringRange(List<String> codes, int start, int count) {
		writeCodeRange(codes, start, count);
	}

	/**
	 * type (u16), body length (u32), body.
	 */
	public byte[] encode() {
		byte[] data = body.toByteArray();
		byte[] packet = new byte[6 + data.length];
		packet[0] = (byte) (type >>> 8);
		packet[1] = (byte) type;
		packet[2] = (byte) (data.length >>> 24);
		packet[3] = (byte) (data.length >>> 16);
		packet[4] = (byte) (data.length >>> 8);
		packet[5] = (byte) data.length;
		System.arraycopy(data, 0, packet, 6, data.length);
		return packet;
	}

	/**
	 * Drops what was written. A NetworkRequest copies the encoded bytes when it is built, so a
	 * packet may be released as soon as its request exists.
	 */
	public void release() {
		body = new ByteArrayOutputStream();
	}

	public void close() {
		release();
	}

	static byte[] toBytes(String value) {
		try {
			return value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value.getBytes();
		}
	}
}
