/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) into bytes, and returns
 * null for malformed input instead of throwing. A static initializer builds the lookup tables
 * once. decode first strips whitespace through removeWhite and checks that the length is a
 * multiple of four. It then decodes every full group except the last, and handles the last group
 * by how many '=' it carries.
 */
package com.ixdelor.download;

/**
 * Base64Decoder：Base64解码算法
 * */
public final class Base64Decoder {
	private static final char[] encodeTable = new char[64];
	/**
	 * Maps an ASCII code to its 6-bit value, or -1 for a character outside the alphabet. Only
	 * codes below 128 are covered, so callers must check the range first, as isBase64Char does.
	 */
	private static final byte[] decodeTable;

	static {
		decodeTable = new byte[128];
		for (int i = 0; i < 128; i++) {
			decodeTable[i] = (-1);
		}
		for (int i = 65; i <= 90; i++) {
			decodeTable[i] = (byte) (i - 65);
		}
		for (int i = 97; i <= 122; i++) {
			decodeTable[i] = (byte) (26 + (i - 97));
		}
		for (int i = 48; i <= 57; i++) {
			decodeTable[i] = (byte) (52 + (i - 48));
		}
		decodeTable[43] = 62;
		decodeTable[47] = 63;

		for (int i = 0; i <= 25; i++) {
			encodeTable[i] = (char) ('A' + i - 0);
		}
		for (int i = 26, j = 0; i <= 51; i++, j++) {
			encodeTable[i] = (char) ('a' + j);
		}
		for (int i = 52, j = 0; i <= 61; i++, j++) {
			encodeTable[i] = (char) ('0' + j);
		}
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/**
	 * 判断是不是有效的Base64字符
	 */
	private static boolean isBase64Char(char c) {
		return ((c < 128) && (decodeTable[c] != -1));
	}

	/**
	 * 判断是不是填充字符
	 */
	private static boolean isPadding(char c) {
		return (c == '=');
	}

	/**
	 * 解码
	 * @param input 输入的字符串
	 * @return 字节数组
	 */
	public static byte[] decode(String input) {
		if (input == null) {
			return null;
		}
		char[] inputChars = input.toCharArray();
		inputChars = removeWhite(inputChars);
		// Once whitespace is removed, the length must be a multiple of four, so unpadded input
		// such as "TWE" is rejected.
		if (inputChars.length % 4 != 0) {
			return null;
		}

		int inputLength = inputChars.length;
		int i = 0;

		int index = inputLength / 4;
		// Empty or all-whitespace input yields a zero-length array, not null.
		if (index == 0) {
			return new byte['\0'];
		}
		// Sized for three bytes per group. The padded branches below copy into a shorter array
		// when the last group has one or two '='.
		byte[] result = new byte[3 * index];
		int bits = 0;

		// Every group except the last is decoded here and must hold four alphabet characters; the
		// last group is left for the padding checks.
		for (int k = 0; k < index - 1; k++) {
			if ((!(isBase64Char(inputChars[(i++)])))
					|| (!(isBase64Char(inputChars[(i++)])))
					|| (!(isBase64Char(inputChars[(i++)])))
					|| (!(isBase64Char(inputChars[(i++)])))) {
				return null;
			}
			int c0 = decodeTable[inputChars[i - 4]];
			int c1 = decodeTable[inputChars[i - 3]];
			int c2 = decodeTable[inputChars[i - 2]];
			int c3 = decodeTable[inputChars[i - 1]];
			// Four 6-bit values pack into 24 bits: the first byte takes c0 and the top 2 bits of
			// c1, the second takes the low 4 bits of c1 and the top 4 of c2, and the third takes
			// the low 2 bits of c2 and all of c3.
			result[(bits++)] = (byte) (c0 << 2 | c1 >> 4);
			result[(bits++)] = (byte) ((c1 & 0xF) << 4 | c2 >> 2 & 0xF);
			result[(bits++)] = (byte) (c2 << 6 | c3);
		}

		if ((!(isBase64Char(inputChars[i])))
				|| (!(isBase64Char(inputChars[(i + 1)])))) {
			return null;
		}
		char char3 = inputChars[(i + 2)];
		char char4 = inputChars[(i + 3)];
		if (isBase64Char(char3)) {
			if (isBase64Char(char4)) {
				int c0 = decodeTable[inputChars[i]];
				int c1 = decodeTable[inputChars[(i + 1)]];
				int c2 = decodeTable[inputChars[(i + 2)]];
				int c3 = decodeTable[inputChars[(i + 3)]];
				result[(bits++)] = (byte) (c0 << 2 | c1 >> 4);
				result[(bits++)] = (byte) ((c1 & 0xF) << 4 | c2 >> 2 & 0xF);
				result[(bits++)] = (byte) (c2 << 6 | c3);
			} else {
				if (!(isPadding(char4))) {
					return null;
				}
				// With one '=', the group encodes two bytes, so the low 2 bits of the third
				// character must be zero. Example "TWE=": T=19, W=22, E=4, giving 19<<2|22>>4 = 77
				// and (22&15)<<4|4>>2 = 97; 4&3 is 0, so it passes.
				if ((decodeTable[char3] & 0x3) != 0) {
					return null;
				}
				byte[] result2 = new byte[3 * (index - 1) + 2];
				System.arraycopy(result, 0, result2, 0, 3 * (index - 1));
				int c0 = decodeTable[inputChars[i]];
				int c1 = decodeTable[inputChars[(i + 1)]];
				int c2 = decodeTable[inputChars[(i + 2)]];
				result2[(bits++)] = (byte) (c0 << 2 | c1 >> 4);
				result2[(bits++)] = (byte) ((c1 & 0xF) << 4 | c2 >> 2 & 0xF);
				return result2;
			}
		} else {
			if (!(isPadding(char3))) {
				return null;
			}
			if (!(isPadding(char4))) {
				return null;
			}
			// With two '=', only one byte is encoded, so the low 4 bits of the second character
			// must be zero.
			if ((decodeTable[inputChars[(i + 1)]] & 0xF) != 0) {
				return null;
			}
			byte[] result2 = new byte[3 * (index - 1) + 1];
			System.arraycopy(result, 0, result2, 0, 3 * (index - 1));
			int c0 = decodeTable[inputChars[i]];
			int c1 = decodeTable[inputChars[(i + 1)]];
			result2[(bits++)] = (byte) (c0 << 2 | c1 >> 4);
			return result2;
		}
		return result;
	}

	/**
	 * 移除所有空格、制表符和换行
	 */
	private static char[] removeWhite(char[] data) {
		int newSize = 0;
		int len = data.length;
		// The first pass counts the kept characters, so input with no space, tab, CR or LF is
		// returned as the same array.
		for (int i = 0; i < len; i++) {
			if ((data[i] == ' ') || (data[i] == '\r') || (data[i] == '\n')
					|| (data[i] == '\t')) {
				continue;
			}
			newSize++;
		}

		if (newSize == len) {
			return data;
		}
		char[] newArray = new char[newSize];
		int i = 0;
		for (int j = 0; j < len; j++) {
			if ((data[j] == ' ') || (data[j] == '\r') || (data[j] == '\n')
					|| (data[j] == '\t')) {
				continue;
			}
			newArray[(i++)] = data[j];
		}
		return newArray;
	}
}
