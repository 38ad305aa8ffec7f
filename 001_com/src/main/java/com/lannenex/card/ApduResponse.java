package com.lannenex.card;

public class ApduResponse {
	public static final byte[] EMPTY_DATA = new byte[0];
	public static String lastText;

	protected byte[] data;

	/**
	 * Null becomes the shared zero-length EMPTY_DATA, so data is never null.
	 */
	protected ApduResponse(byte[] r) {
		this.data = r == null ? EMPTY_DATA : r;
	}

	public int getLength() {
		return this.data.length;
	}

	public byte[] getData() {
		return this.data;
	}

	@Override
	public String toString() {
		return HexUtil.toHex(this.data, 0, this.data.length);
	}
}
