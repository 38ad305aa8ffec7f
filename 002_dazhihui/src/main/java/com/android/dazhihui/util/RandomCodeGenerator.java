package com.android.dazhihui.util;

import java.util.Random;

/**
 * The four-digit check code a login screen shows and asks to be typed back.
 */
public class RandomCodeGenerator {
	private final Random random = new Random();

	public String generate() {
		return String.valueOf(1000 + random.nextInt(9000));
	}
}
