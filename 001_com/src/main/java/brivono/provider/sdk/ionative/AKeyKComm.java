/*
 * Base for IComm implementations with native init, device check, transmit, reader-interface and
 * release calls. A subclass supplies sendAndRecvFrame for the Java-side frame exchange. kCommState
 * is static and starts at 0.
 */
package brivono.provider.sdk.ionative;

import brivono.provider.sdk.io.IComm;

public abstract class AKeyKComm implements IComm {

	protected static int kCommState = 0;
	protected native int native_init(int deviceState);

	protected native boolean native_checkDevice(int deviceState);

	protected native byte[] native_transmit(int deviceState, byte[] abData);

	protected native int native_getReaderInterface(int deviceState);

	protected native void native_release(int deviceState);

	/**
	 * 告诉JAVAcall方法发送和接收数据apdu
	 * 
	 * @param abData
	 *            发送apdu
	 * @return 接收apdu数据
	 */
	public abstract byte[] sendAndRecvFrame(byte[] abData);

}
