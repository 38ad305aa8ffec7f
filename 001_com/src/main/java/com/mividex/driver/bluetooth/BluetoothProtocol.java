package com.mividex.driver.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.mividex.driver.ble.EsSerial;
import com.mividex.driver.ble.ISerialKeyPdd;

/**
 * Runs the EsSerial framing over a Bluetooth socket's streams. While connected it is the device
 * EsSerial sends through; received bytes are pushed into EsSerial by SerialProcessProtocolData.
 */
class BluetoothProtocol implements ISerialKeyPdd {
	private static final long serialVersionUID = 1L;

	private transient InputStream inStream;
	private transient OutputStream outStream;
	private final byte[] readBuffer = new byte[1024];
	private volatile boolean disconnected = false;

	BluetoothProtocol(InputStream inStream, OutputStream outStream) {
		this.inStream = inStream;
		this.outStream = outStream;
	}

	void OnConnect() {
		disconnected = false;
		EsSerial.BindDevice(this);
	}

	void OnDisconnect() {
		disconnected = true;
		EsSerial.BindDevice(null);
	}

	/**
	 * Blocks for the next bytes from the socket and hands them to EsSerial. The end of the stream
	 * is thrown as an IOException.
	 */
	void SerialProcessProtocolData() throws IOException {
		int n = inStream.read(readBuffer);
		if (n < 0) {
			disconnected = true;
			throw new IOException("bluetooth stream closed");
		}
		EsSerial.SerialProcessProtocolData(readBuffer, 0, n);
	}

	int sendApdu(byte[] apdu, int apduLen, byte[] outBuf, int[] outLen) {
		return EsSerial.sendApdu(apdu, apduLen, outBuf, outLen);
	}

	@Override
	public void ClearRecvData() {
	}

	@Override
	public boolean Disconnect() {
		disconnected = true;
		return true;
	}

	/**
	 * Received data is pushed, not pulled, so there is never anything waiting here.
	 */
	@Override
	public int GetRecvData(byte[] pData) {
		return 0;
	}

	@Override
	public boolean IsDisconnectOrError() {
		return disconnected;
	}

	@Override
	public boolean SendData(byte[] pData, int nLen) {
		try {
			outStream.write(pData, 0, nLen);
			outStream.flush();
			return true;
		} catch (IOException e) {
			disconnected = true;
			return false;
		}
	}
}
