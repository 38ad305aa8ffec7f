/*
 * Card operations returning int results; the last response is readable as bytes or hex.
 */
package com.mividex.pboc;

public interface IPbocCard {
	int open();

	int close();

	int sendApdu(String apdu);

	byte[] getResponse();

	String getRes();
}
