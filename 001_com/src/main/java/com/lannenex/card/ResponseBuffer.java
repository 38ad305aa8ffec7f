/*
 * Its static lastText holds the response text CommandExecutor leaves from the latest exchange.
 */
package com.lannenex.card;

public final class ResponseBuffer {
	public static final byte[] EMPTY_DATA = new byte[1];
	public static String lastText;
	protected byte[] data;

	@Override
	public final String toString() {
		return HexUtil.toHex(this.data, 0, this.data.length);
	}
}
