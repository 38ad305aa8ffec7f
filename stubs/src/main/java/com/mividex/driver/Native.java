package com.mividex.driver;

/**
 * Stand-in for the Bluetooth key driver's native library (JNI class com.mividex.driver.Native),
 * which is not available. There is no native provider to initialise, so the call does nothing.
 */
public class Native {

	public static void esBTDriverInitProvider() {
	}
}
