package com.mividex.driver.bluetooth;

/**
 * Sends one APDU and returns a status code. The response goes into outBuf, with its length in
 * outLength[0].
 */
public interface BluetoothService$ApduSender {
	int transmit(byte[] inApdu, int inLength, byte[] outBuf, int[] outLength);
}
