/*
 * Process-wide USB state: two 8192-byte transfer buffers with their used lengths, and a helper
 * reference.
 */
package com.mividex.driver.usb.usbcomm;

/* Holds the active helper and the transfer buffers */
public final class UsbCommShared {
	protected static int sendBufferLen = 0;
	protected static int recvBufferLen = 0;

	protected static byte[] sendBuffer = new byte[8192];
	protected static byte[] recvBuffer = new byte[8192];

	/**
	 * Each new UsbCommHelper overwrites this, so the last one built wins.
	 */
	private static UsbCommHelper helper = null;

	protected static void setHelper(UsbCommHelper newHelper) {
		helper = newHelper;
	}
}
