/*
 * Base for IMiniPay implementations whose operations run natively, each taking an int device state
 * first. native_Init needs an adapter handle, fs and path that IMiniPay.init does not receive.
 * native_DetectCard is void while DetectCard returns boolean. payState is static and starts at 0.
 */
package brivono.provider.sdk.ionative;

import brivono.provider.sdk.io.IMiniPay;

public abstract class AKeyPComm implements IMiniPay {
	protected static int payState = 0;

	protected native int native_Init(int deviceState, int wSysFlags,
			int bAdapterHandle, int fs, String path);

	protected native boolean native_CheckDevice(int deviceState);

	protected native void native_DetectCard(int deviceState);

	protected native void native_ClearCache(int deviceState);

	protected native void native_Final(int deviceState);

	protected native byte[] native_ClientHello(int deviceState);

	protected native byte[] native_GetExportKey(int deviceState);

	protected native byte[] native_ServerHelloAndKeyExchange(int deviceState,
			byte[] brIn);

	protected native byte[] native_Transmit(int deviceState, byte[] data,
			int wPhase);

	protected native byte[] native_ServerAndClientFinished(int deviceState,
			byte[] brIn);

}
