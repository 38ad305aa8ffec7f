/*
 * Base for IOTP implementations that forward each operation to a native method taking an int
 * device state first. native_Init takes the token as an int, while IOTP.Init receives an IToken,
 * which declares getNativeRef returning int. otpState is static and starts at 0.
 */
package brivono.provider.sdk.ionative;

import brivono.provider.sdk.io.IOTP;

public abstract class AKeyOComm implements IOTP {
	protected static int otpState = 0;
	protected native int native_Init(int deviceState, int token);

	protected native void native_Active(int deviceState, byte[] abCode);

	protected native void native_Exit(int deviceState);

	protected native int native_GetStatus(int deviceState);

	protected native void native_VerifyPin(int deviceState, byte[] abPin);

	protected native void native_SetPin(int deviceState, byte[] abAccepedPin);

	protected native void native_Unlock(int deviceState);

	protected native byte[] native_GetResponseCode(int deviceState,
			byte[] abChallenge);

	protected native void native_Final(int deviceState);
}
