/*
 * Static 8 KB send and receive buffers for one exchange; sendApdu passes sendBufferLen bytes to
 * EsSerial and stores the length left in lenRef as recvBufferLen.
 */
package com.mividex.driver.ble;

public class NativeHelper {
	protected static int sendBufferLen = 0;
	protected static int recvBufferLen = 0;
	protected static byte[] sendBuffer = new byte[8192];
	protected static byte[] recvBuffer = new byte[8192];

	protected static int sendApdu() {
		int[] lenRef = { recvBuffer.length };
		int ret = EsSerial.sendApdu(sendBuffer, sendBufferLen, recvBuffer, lenRef);
		recvBufferLen = lenRef[0];
		return ret;
	}

}
