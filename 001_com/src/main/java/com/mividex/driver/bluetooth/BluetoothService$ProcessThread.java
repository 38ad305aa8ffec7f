package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.mividex.driver.cpu.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves one accepted client. run() feeds incoming data to the protocol, and transmit() sends
 * APDUs through the same protocol object.
 */
class BluetoothService$ProcessThread extends Thread implements BluetoothService$ApduSender {

	private boolean isConnected = true;
	private volatile BluetoothSocket clientSocket;
	private volatile boolean isInterrupt = false;

	private byte[] mApduOutBuf; 
	private int[]  mApduOutBufLen;

	InputStream inStream;
	private OutputStream outStream;
	private BluetoothProtocol bluetoothProtocol;
	public BluetoothService$ProcessThread(BluetoothSocket socket) {
		// Reused by every transmit() call.
		mApduOutBuf = new byte[8192];
		mApduOutBufLen = new int[1];
		clientSocket = socket;

		try {
			inStream = clientSocket.getInputStream();
			outStream = clientSocket.getOutputStream();
			bluetoothProtocol = new BluetoothProtocol(inStream, outStream);
			bluetoothProtocol.OnConnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

	final void closeClientSocket() {
		// Marked disconnected first, so transmit() fails at once even while the close is in
		// progress. A second call finds the socket null and returns.
		isConnected = false;
		if (clientSocket == null)
			return;

		synchronized (this) {
			try {
				if (clientSocket != null)
					clientSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				clientSocket = null;
                
			}
		}
	}

	@Override
	public void interrupt() {
		byte[] apdu = new byte[1];
		apdu[0] = -88;
		// This one-byte APDU is sent before the socket is closed, while transmit() can still reach
		// the client.
		transmit(apdu, apdu.length, null, null);
		isInterrupt = true;
		super.interrupt();
		closeClientSocket();
		bluetoothProtocol.OnDisconnect();
		DebugLog.trace();
	}

	@Override
	public void run() {
		DebugLog.trace();
		DebugLog.trace();

		if (!Build.MANUFACTURER.equalsIgnoreCase("samsung") && !Build.MANUFACTURER.equalsIgnoreCase("asus")) {
			Build.MODEL.contains("2013023");
		}

		// Wakes startProcessThread, which waits on this object until the thread is running.
		synchronized(this) {
			notifyAll();
		}

		while (isInterrupt == false) {
			try {
				bluetoothProtocol.SerialProcessProtocolData();
			} catch (Exception e) {
				e.printStackTrace();
				// Any protocol error ends the loop: interrupt() sets isInterrupt and closes the
				// socket.
				interrupt();
			}

		}

		DebugLog.trace();
	}

	@Override
    public int transmit(byte[] inApdu, int inLength, byte[] outBuf,
			int[] outLength) {

		// Not connected
		if (isConnected == false) {
			return -530573567;
        }

		// Tells sendApdu how much room mApduOutBuf has. The response length comes back in the same
		// slot.
		mApduOutBufLen[0] = mApduOutBuf.length;

		int result = bluetoothProtocol.sendApdu(inApdu, inLength, mApduOutBuf, mApduOutBufLen);
		// The response is copied only into a big enough caller buffer. With a null buffer it is
		// dropped and the protocol result is returned unchanged.
		if (outBuf != null && outLength != null && outBuf.length >= mApduOutBufLen[0]) {
			outLength[0] = mApduOutBufLen[0];
			System.arraycopy(mApduOutBuf, 0, outBuf, 0, outLength[0]);
		}
		else if (outBuf != null && outBuf.length < mApduOutBufLen[0]) {
			// Response does not fit into the caller's buffer
			result = -530574077;
		}

		return result;
	}

}
