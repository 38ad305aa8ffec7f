/*
 * Treats the last two bytes of a response as the status word. Null or shorter input becomes
 * FAILURE_STATUS, so the status word is always readable, and the body is returned only on 0x9000.
 */
package com.lannenex.card;

import java.util.Arrays;

public final class StatusResponse extends ApduResponse {
	public static final byte[] FAILURE_STATUS = new byte[]{111, 0};
	public static final byte[] EMPTY_BODY = new byte[0];

	public StatusResponse(byte[] r) {
		super(r == null || r.length < 2 ? FAILURE_STATUS : r);
	}

	@Override
	public final int getLength() {
		return this.data.length - 2;
	}

	public final short getStatusWord() {
		// E.g. bytes 90 00 give 0x9000, which is -28672 as a short.
		return (short) (((this.data[this.data.length - 2] << 8) & 65280) | (this.data[this.data.length - 1] & 255));
	}

	// 0x9000 means success
	public final boolean isSuccess() {
		return getStatusWord() == -28672;
	}

	@Override
	public final byte[] getData() {
		return isSuccess() ? Arrays.copyOfRange(this.data, 0, this.data.length - 2) : EMPTY_BODY;
	}
}
