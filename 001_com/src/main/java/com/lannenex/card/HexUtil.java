package com.lannenex.card;

import java.util.Arrays;

/**
 * Hex text (upper case) and byte helpers for the card channels.
 */
final class HexUtil {

	static String toHex(byte[] data, int length) {
		return toHex(data, 0, length);
	}

	static String toHex(byte[] data, int offset, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + length; i++) {
			sb.append(String.format("%02X", data[i] & 255));
		}
		return sb.toString();
	}

	/**
	 * The response data as text: its hex digits, as the 6310 path appends them.
	 */
	static String asciiText(byte[] data) {
		return toHex(data, 0, data.length);
	}

	static byte[] fromHex(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	/**
	 * Bytes from start up to, not including, end.
	 */
	static byte[] subBytes(byte[] data, int start, int end) {
		return Arrays.copyOfRange(data, start, end);
	}
}
