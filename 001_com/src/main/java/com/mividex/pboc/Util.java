package com.mividex.pboc;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Byte, hex and TLV helpers for the PBOC card flow. Hex text is upper case.
 */
class Util {

	/**
	 * Bytes from start up to, not including, end.
	 */
	static byte[] SubBytes(byte[] src, int start, int end) {
		return Arrays.copyOfRange(src, start, end);
	}

	/**
	 * Big-endian unsigned value of the bytes, e.g. {0x01, 0xF4} gives 500.
	 */
	static int Bytes2Int(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	static boolean convertIntToBoolean(int value) {
		return value != 0;
	}

	static byte[] hex2byte(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	static String byte2hex(byte[] bytes) {
		return bytes == null ? "" : toHexString(bytes, 0, bytes.length);
	}

	static String toHexString(byte[] bytes, int offset, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + length; i++) {
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Finds tag in the BER-TLV data, looking inside constructed tags, and returns its value as hex
	 * when asHex, otherwise decoded with the charset. Null when the tag is absent.
	 */
	static String tagTrace(short tag, byte[] data, int offset, int length, String charset, boolean asHex) {
		int end = offset + length;
		int i = offset;
		while (i < end) {
			int first = data[i] & 0xFF;
			if (first == 0x00 || first == 0xFF) {
				i++;
				continue;
			}
			int t = first;
			i++;
			if ((first & 0x1F) == 0x1F && i < end) {
				t = (t << 8) | (data[i] & 0xFF);
				i++;
			}
			if (i >= end) {
				return null;
			}
			int len = data[i] & 0xFF;
			i++;
			if (len > 0x80) {
				int n = len - 0x80;
				len = Bytes2Int(SubBytes(data, i, i + n));
				i += n;
			}
			if (i + len > end) {
				return null;
			}
			if (t == (tag & 0xFFFF)) {
				if (asHex) {
					return toHexString(data, i, len);
				}
				try {
					return new String(data, i, len, charset);
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
			if ((first & 0x20) != 0) {
				String found = tagTrace(tag, data, i, len, charset, asHex);
				if (found != null) {
					return found;
				}
			}
			i += len;
		}
		return null;
	}
}
