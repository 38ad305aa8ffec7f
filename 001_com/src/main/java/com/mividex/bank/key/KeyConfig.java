/*
 * Mutable static settings for PIN entry: length bounds, retry limit, key-press count and an audio
 * client id.
 */
package com.mividex.bank.key;

public class KeyConfig {

	public static int AUDIO_CLIENT_ID = 3;
	public static int PIN_MAX_LEN = 8;
	public static int PIN_MIN_LEN = 8;	
	public static int PIN_MAX_RETRY_CNT = 6;
	public static int PIN_PRESS_KEY_CNT = 2;
	
}
