/*
 * Base for IComm implementations backed by native init, device check, transmit, reader-interface
 * and release calls. Subclasses also supply jtransmit. jCommState is static and starts at 0.
 */
package brivono.provider.sdk.ionative;

import brivono.provider.sdk.io.IComm;

public abstract class AKeyJComm implements IComm {
	
	protected static int jCommState = 0;
	protected native int native_init(int deviceState);

	protected native boolean native_checkDevice(int deviceState);

	protected native byte[] native_transmit(int deviceState, byte[] abData);

	protected native int native_getReaderInterface(int deviceState);

	protected native void native_release(int deviceState);

	public  abstract byte[] jtransmit(byte[] abData);
}
