/*
 * Holds a native preprocessor handle in __ptr, which init(frameSize) creates and destroy releases.
 * preprocess hands a byte array and offset to native code and returns its boolean result. The
 * accessors read or write numbered control requests on the same handle, which is 0 before init.
 */
package com.ralvidex.robotspeech.codec.speex;

public class SpeexPreprocessor extends SpeexConstants {
	private long __ptr;

	private native void __destroy(long ptr);

	private native int __getctl(long ptr, int request);

	private native long __init(int frameSize);

	private native boolean __preprocess(long ptr, byte[] data, int offset);

	private native void __setctl(long ptr, int request, int value);

	public void destroy() {
		this.__destroy(this.__ptr);
	}

	public int getNoiseSuppress() {
		return this.__getctl(this.__ptr, 19);
	}

	public int getProbContinue() {
		return this.__getctl(this.__ptr, 17);
	}

	public int getProbStart() {
		return this.__getctl(this.__ptr, 15);
	}

	public void init(int frameSize) {
		this.__ptr = this.__init(frameSize);
	}

	/**
	 * Only a control value of exactly 1 reads as enabled, so the 2 that setAGC sends for false
	 * reads back as false. isDenoise and isVAD test the same way.
	 */
	public boolean isAGC() {
		boolean enabled;
		if (1 == this.__getctl(this.__ptr, 3)) {
			enabled = true;
		} else {
			enabled = false;
		}

		return enabled;
	}

	public boolean isDenoise() {
		boolean enabled;
		if (1 == this.__getctl(this.__ptr, 1)) {
			enabled = true;
		} else {
			enabled = false;
		}

		return enabled;
	}

	public boolean isVAD() {
		boolean enabled;
		if (1 == this.__getctl(this.__ptr, 5)) {
			enabled = true;
		} else {
			enabled = false;
		}

		return enabled;
	}

	public boolean preprocess(byte[] data) {
		return this.preprocess(data, 0);
	}

	/**
	 * No length is passed, so the native side decides how many bytes to process from offset.
	 */
	public boolean preprocess(byte[] data, int offset) {
		return this.__preprocess(this.__ptr, data, offset);
	}

	/**
	 * Sends 1 to enable and 2 to disable, and setDenoise and setVAD use the same pair.
	 */
	public void setAGC(boolean enabled) {
		long ptr = this.__ptr;
		byte value;
		if (enabled) {
			value = 1;
		} else {
			value = 2;
		}

		this.__setctl(ptr, 2, value);
	}

	public void setDenoise(boolean enabled) {
		long ptr = this.__ptr;
		byte value;
		if (enabled) {
			value = 1;
		} else {
			value = 2;
		}

		this.__setctl(ptr, 0, value);
	}

	/**
	 * Only negative levels are rejected here, and the Java side sets no upper bound.
	 */
	public void setNoiseSuppress(int level) {
		if (level < 0) {
			throw new IllegalArgumentException();
		} else {
			this.__setctl(this.__ptr, 18, level);
		}
	}

	/**
	 * Accepts 0 through 100 inclusive. For example, 101 throws before reaching native code, and
	 * setProbStart checks the same range.
	 */
	public void setProbContinue(int probability) {
		if (probability < 0 || probability > 100) {
			throw new IllegalArgumentException();
		} else {
			this.__setctl(this.__ptr, 16, probability);
		}
	}

	public void setProbStart(int probability) {
		if (probability < 0 || probability > 100) {
			throw new IllegalArgumentException();
		} else {
			this.__setctl(this.__ptr, 14, probability);
		}
	}

	public void setVAD(boolean enabled) {
		long ptr = this.__ptr;
		byte value;
		if (enabled) {
			value = 1;
		} else {
			value = 2;
		}

		this.__setctl(ptr, 4, value);
	}
}
