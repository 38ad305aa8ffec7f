/*
 * Measures password traits: the count of distinct characters; whether the password is all digits,
 * all ASCII letters, or all non-alphanumeric non-space characters; and runs of equal, rising or
 * falling adjacent characters. The run checks pass a CharacterComparator to a shared window
 * scanner. The sequence counters also require repeated single-character blocks. A null password
 * gives false or 0.
 */
package com.mividex.util;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class PasswordUtil {

	public static int differentCharactersCount(String password) {

		int charCount = 0;
		if (password != null) {
			// Characters are boxed and deduplicated, so "aabc" gives 3.
			Set set = new HashSet<>(password.length());
			for (int i = 0; i < password.length(); i++) {
				set.add(password.charAt(i));
			}
			charCount = set.size();
		}
		return charCount;
	}

	public static boolean isAllDigits(String password) {

		boolean result = false;
		if (password != null) {
			String regEx = "^\\d+$";
			result = Pattern.matches(regEx, password);
		}
		return result;
	}

	public static boolean isAllLetters(String password) {

		boolean result = false;
		if (password != null) {
			String regEx = "^[a-zA-Z]+$";
			result = Pattern.matches(regEx, password);
		}
		return result;
	}

	public static boolean isAllSpecialCharacters(String password) {

		boolean result = false;
		if (password != null) {
			// Pattern.matches needs the whole string to match, so "#$%" is true while "a#" and the
			// empty string are false.
			String regEx = "[^a-z0-9A-Z\\s]+";
			result = Pattern.matches(regEx, password);
		}
		return result;
	}

	public static boolean isPartiallyCharactersEquals(String password, int count) {

		CharacterComparator c = new CharacterComparator() {

			public boolean compare(char c1, char c2) {
				return c1 == c2;
			}
		};
		return isPartiallyTransitional(password, count, c);
	}

	public static boolean isPartiallyDecreasing(String password, int count) {

		CharacterComparator c = new CharacterComparator() {

			public boolean compare(char c1, char c2) {
				// Holds when each char is one above the next, so "cba" counts as decreasing.
				return c1 == (char) (c2 + 1);
			}
		};
		return isPartiallyTransitional(password, count, c);
	}

	public static boolean isPartiallyIncreasing(String password, int count) {

		CharacterComparator c = new CharacterComparator() {

			public boolean compare(char c1, char c2) {
				// Holds when each char is one below the next, as in "abc" or "123".
				return c1 == (char) (c2 - 1);
			}
		};
		return isPartiallyTransitional(password, count, c);
	}

	/**
	 * Returns true if some window of count characters has every adjacent pair satisfying c.
	 * Example: "x1234" with count 4, increasing, fails at i=0 on x-1, then at i=1 passes 1-2, 2-3
	 * and 3-4, so transCount reaches 3 and the result is true. A count of 1 or less compares no
	 * pair and yields false.
	 */
	private static boolean isPartiallyTransitional(String password,
			int count, CharacterComparator c) {
		boolean result = false;
		if (password != null && count <= password.length()
				&& password.length() >= 2) {
			int subLenths = password.length() - count + 1;
			int compLenths = count - 1;
			for (int i = 0; i < subLenths; i++) {
				int transCount = 0;
				for (int j = 0; j < compLenths; j++) {
					int idx = i + j;
					if (c.compare(password.charAt(idx), password.charAt(idx + 1))) {
						transCount++;
						if (transCount >= compLenths) {
							result = true;
							break;
						}
					} else {
						transCount = 0;
					}
				}
				if (result) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * True when the size characters starting at offset all equal the first one, as with "aaab",
	 * offset 0, size 3; offset+size must stay within the string.
	 */
	private static boolean isStringEquals(String str, int offset, int size) {
		boolean result = true;
		char c = str.charAt(offset);
		int equalCount = 1;
		for (int i = 1; i < size; i++) {
			if (c == str.charAt(i + offset)) {
				equalCount++;
			} else {
				break;
			}
		}
		if (equalCount < size) {
			result = false;
		}
		return result;
	}

	public static int partiallySequenceDecreasingCount(String password, int count) {

		CharacterComparator c = new CharacterComparator() {

			public boolean compare(char c1, char c2) {
				return c1 == (char) (c2 + 1);
			}
		};
		return partiallySequenceTransitionalCount(password, count, c);
	}

	public static int partiallySequenceIncreasingCount(String password, int count) {

		CharacterComparator c = new CharacterComparator() {

			public boolean compare(char c1, char c2) {
				// Same relation as isPartiallyIncreasing, written with the step on c1.
				return (char) (c1 + 1) == c2;
			}
		};
		return partiallySequenceTransitionalCount(password, count, c);
	}

	/**
	 * Finds the longest chain of adjacent count-length blocks, each made of one repeated
	 * character, where each block's character relates to the previous block's by c. Example:
	 * "aabb" with count 2, increasing: at i=0, "aa" is followed by "bb" with a+1==b, giving tmp 1.
	 * The loop bound j < subLenths limits which later blocks are checked.
	 */
	private static int partiallySequenceTransitionalCount(String password,
			int count, CharacterComparator c) {

		if (password != null && count <= password.length()
				&& password.length() > 0) {
			int subLenths = password.length() - count + 1;
			int ret = 0;
			for (int i = 0; i < subLenths; i++) {
				int tmp = 0;
				if (isStringEquals(password, i, count)) {
					for (int j = i + count; j < subLenths
							&& isStringEquals(password, j, count)
							&& c.compare(password.charAt(j - count), password.charAt(j)); j += count) {
						tmp++;
					}
				}
				ret = tmp > ret ? tmp : ret;
			}
			// Converts a count of transitions into a count of blocks, so the single transition in
			// "aabb" reports 2.
			return ret > 0 ? ret + 1 : ret;
		}
		return 0;
	}

}
