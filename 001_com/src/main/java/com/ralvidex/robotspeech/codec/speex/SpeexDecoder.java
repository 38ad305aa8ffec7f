/*
 * Holds a native decoder handle in __ptr, which init(mode) creates and destroy releases. decode
 * turns encoded bytes into the returned bytes, and the accessors read or write numbered control
 * requests on the same handle. The handle is 0 until init runs.
 */
package com.ralvidex.robotspeech.codec.speex;

public class SpeexDecoder extends SpeexConstants {
	private long __ptr;

	private native byte[] __decode(long ptr, byte[] data, int offset, int length);

	private native void __destroy(long ptr);

	private native int __getctl(long ptr, int request);

	private native long __init(int mode);

	private native void __setctl(long ptr, int request, int value);

	public byte[] decode(byte[] data) {
		return this.decode(data, 0, data.length);
	}

	public byte[] decode(byte[] data, int offset, int length) {
		return this.__decode(this.__ptr, data, offset, length);
	}

	public void destroy() {
		this.__destroy(this.__ptr);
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
	 * Any nonzero control value counts as enabled, and only 0 reads as false.
	 */
	public boolean isEnhancement() {
		boolean enabled = true;
		if (this.__getctl(this.__ptr, 1) == 0) {
			enabled = false;
		}

		return enabled;
	}

	/**
	 * Sends 1 or 0, which isEnhancement reads back as true or false.
	 */
	public void setEnhancement(boolean enabled) {
		long ptr = this.__ptr;
		byte value;
		if (enabled) {
			value = 1;
		} else {
			value = 0;
		}

		this.__setctl(ptr, 0, value);
	}
}
