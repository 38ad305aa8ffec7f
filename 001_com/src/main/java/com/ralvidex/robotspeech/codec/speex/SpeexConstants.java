package com.ralvidex.robotspeech.codec.speex;

/**
 * Base of the Speex wrappers. Loading any of them loads the native codec library, libspeex;
 * where it is missing, the native calls throw UnsatisfiedLinkError when made.
 */
public class SpeexConstants {
	static {
		try {
			System.loadLibrary("speex");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
}
