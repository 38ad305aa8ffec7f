/*
 * Holds a native encoder handle in __ptr, which init(mode) sets and destroy releases. encode and
 * the control accessors all pass this handle, which is 0 before init.
 */
package com.ralvidex.robotspeech.codec.speex;

public class SpeexEncoder extends SpeexConstants {
	private long __ptr;

	private native void __destroy(long ptr);

	private native byte[] __encode(long ptr, byte[] data, int offset);

	private native int __getctl(long ptr, int request);

	private native long __init(int mode);

	private native void __setctl(long ptr, int request, int value);

	public void destroy() {
		this.__destroy(this.__ptr);
	}

	public byte[] encode(byte[] data) {
		return this.encode(data, 0);
	}

	/**
	 * No length is passed, so the native side decides how many bytes to read from offset.
	 */
	public byte[] encode(byte[] data, int offset) {
		return this.__encode(this.__ptr, data, offset);
	}

	public int getComplexity() {
		return this.__getctl(this.__ptr, 17);
	}

	public int getFrameSize() {
		return this.__getctl(this.__ptr, 3);
	}

	public int getSamplingRate() {
		return this.__getctl(this.__ptr, 25);
	}

	public void init(int mode) {
		this.__ptr = this.__init(mode);
	}

	/**
	 * Accepts 0 through 10 inclusive. For example, 11 or -1 throws before the native call, so
	 * out-of-range values never reach native code.
	 */
	public void setComplexity(int complexity) {
		if (complexity < 0 || complexity > 10) {
			throw new IllegalArgumentException();
		} else {
			this.__setctl(this.__ptr, 16, complexity);
		}
	}

	public void setQuality(int quality) {
		if (quality < 0 || quality > 10) {
			throw new IllegalArgumentException();
		} else {
			this.__setctl(this.__ptr, 4, quality);
		}
	}
}
