/*
 * Keeps response bytes as given; IsoDepChannel uses it for the tag ID.
 */
package com.lannenex.card;

public final class RawResponse extends ApduResponse {
	public RawResponse(byte[] r) {
		super(r);
	}
}
