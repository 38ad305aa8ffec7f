/*
 * Password-strength checks: character-class tests by regex, a distinct-character count, and
 * detection of runs of equal, rising or falling characters. Each run check passes an
 * ESCharacterComparator to one of two private scanners. One scanner tests consecutive characters
 * and the other tests consecutive blocks of repeated characters.
 */
package com.mividex.bank.util;

import java.util.HashSet;
import java.util.regex.Pattern;

public class PasswordUtil {

	/**
	 * 判断密码中是否有连续相同字符
	 */ 
	public static boolean isPartiallyCharactersEquals(String password, int sameCount) {

		return isPartiallyTransitional(password, sameCount, new ESCharacterComparator() {
			@Override
			public boolean compare(char c1, char c2) {
				return c1 == c2;
			}
		});
	}

	/**
	 * 判断是否有递增字符 
	 */
	public static boolean isPartiallyIncreasing(String s, int step) {

		return isPartiallyTransitional(s, step, new ESCharacterComparator() {
			@Override
			public boolean compare(char c1, char c2) {
				return c1 == (char) (c2 - 1);
			}
		});
	}

	/**
	 * 判断是否有递减
	 */
	public static boolean isPartiallyDecreasing(String s, int step) {
		return isPartiallyTransitional(s, step, new ESCharacterComparator() {
			@Override
			public boolean compare(char c1, char c2) {
				return c1 == (char) (c2 + 1);
			}
		});
	}
	/**
	 * Adds each char to a HashSet, so "aab" gives 2, and null gives 0.
	 */
	public static int differentCharactersCount(String s) {
		if (s == null) {
			return 0;
		} else {
			HashSet<Character> charSet = new HashSet<Character>(s.length());
			for (int i = 0; i < s.length(); ++i)
				charSet.add(s.charAt(i));
			return charSet.size();
		}
	}
	/**
	 * Returns true as soon as some window of step characters has every adjacent pair accepted by
	 * comparator. For example, "1234" with step 3 and the increasing test matches '1','2','3'. A
	 * step of 0 or 1 never enters the inner loop, so the result is false.
	 */
	private static boolean isPartiallyTransitional(String s, int step, ESCharacterComparator comparator) {

		if (s == null || step > s.length() || s.length() < 2)
			return false;

		boolean ret = false;
		for (int idx = 0, idxMax = s.length() - step + 1; idx < idxMax; ++idx) {
			int transitionalCount = 0;
			int tansitionalCountMax = step - 1;
			for (int i = idx; i < idx + step - 1 && comparator.compare(s.charAt(i), s.charAt(i + 1)); ++i) {
				++transitionalCount;
				if (transitionalCount >= tansitionalCountMax)
					return true;
			}
		}
		return ret;
	}
	/**
	 * Finds the longest chain of adjacent blocks, each made of step equal characters, where each
	 * block's first char passes comparator against the previous block's first char. For example,
	 * "112233" with step 2 and the increasing test links "11", "22" and "33".
	 */
	private static int partiallySequenceTransitionalCount(String s, int step, ESCharacterComparator comparator) {

		if (s == null || step > s.length() || s.length() <= 0)
			return 0;

		int ret = 0;

		for (int idx = 0, idxMax = s.length() - step + 1; idx < idxMax; ++idx) {
			int currentSequenceCount = 0;
			if (isStringEquals(s, idx, step)) {
				int j = idx + step;
				int i = idx;
				for (; j < idxMax; j += step, i += step) {
					if (isStringEquals(s, j, step) && comparator.compare(s.charAt(i), s.charAt(j))) {
						++currentSequenceCount;
					} else {
						break;
					}
				}
			}
			ret = currentSequenceCount > ret ? currentSequenceCount : ret;
		}
		// The loop counts only the blocks after the first, so any found chain is raised by one:
		// "112233" counts 2 and returns 3.
		if (ret > 0)
			++ret;
		return ret;
	}
	
	/**
	 * 获取最长递增序列的长度
	 */ 
	public static int partiallySequenceIncreasingCount(String s, int step) {
		return partiallySequenceTransitionalCount(s, step, new ESCharacterComparator() {
			@Override
			public boolean compare(char c1, char c2) {
				return (char) (c1 + 1) == c2;
			}
		});
	}

	public static int partiallySequenceDecreasingCount(String s, int step) {
		return partiallySequenceTransitionalCount(s, step, new ESCharacterComparator() {
			@Override
			public boolean compare(char c1, char c2) {
				return c1 == (char) (c2 + 1);
			}
		});
	}

	/**
	 * True when cnt characters from start all equal s.charAt(start). It stops at the first
	 * mismatch, and a full match needs start + cnt within the length.
	 */
	private static boolean isStringEquals(String s, int start, int cnt) {
		char c = s.charAt(start);
		int count = 1;
		for (int i = 1; i < cnt && c == s.charAt(i + start); ++i)
			++count;
		return count >= cnt;
	}

	static interface ESCharacterComparator {
		public boolean compare(char c1, char c2);
	}
	public static boolean isAllDigits(String password) {   
		if (password == null)   
			return false;   
		return Pattern.matches("^\\d+$", password);   
	}   

	public static boolean isAllLetters(String password) {   
		if (password == null)   
			return false;   

		return Pattern.matches("^[a-zA-Z]+$", password); //只允许字母   
	}   

	public static boolean isAllSpecialCharacters(String password) {   
		if (password == null)   
			return false;   
		// Pattern.matches needs the whole string to match, so this is true only when every char is
		// neither an ASCII letter, a digit nor whitespace. An empty string fails all three regex
		// tests.
		return Pattern.matches("[^a-z0-9A-Z\\s]+", password);   
	}

}
