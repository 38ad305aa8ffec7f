/*
 * Static bridge that sends sendBuffer through the registered KeyApduSender and records the reply
 * length.
 */
package com.mividex.pboc;

class NativeHelper {
	protected static int sendBufferLen = 0;
	protected static int recvBufferLen = 0;

	protected static byte[] sendBuffer = new byte[8192];
	protected static byte[] recvBuffer = new byte[8192];

	private static PbocCard.KeyApduSender sDevice = null;

	protected static void init(PbocCard.KeyApduSender device) {
		sDevice = device;
	}

	/**
	 * Returns -1 with no sender. recvLen starts at the buffer capacity, 8192, and the sender
	 * replaces it with the reply length.
	 */
	protected static int sendApdu() {
		int[] recvLen = { recvBuffer.length };
		int ret;

		if (sDevice == null) {
			ret = -1;
		} else {
			ret = sDevice.sendApdu(sendBuffer, sendBufferLen, recvBuffer, recvLen);
			NativeHelper.recvBufferLen = recvLen[0];
		}

		return ret;
	}
}
