package com.mividex.driver.audio;

/**
 * The audio-jack link. The target client id names the key model the link talks to; HeadsetPlug
 * reports plug changes under it.
 */
public class AudioComm {
	private static AudioComm sInstance;
	private int mTargetClientId;

	public static synchronized AudioComm getInstance() {
		if (sInstance == null) {
			sInstance = new AudioComm();
		}
		return sInstance;
	}

	public void setTargetClientId(int clientId) {
		mTargetClientId = clientId;
	}

	public int getTargetClientId() {
		return mTargetClientId;
	}
}
