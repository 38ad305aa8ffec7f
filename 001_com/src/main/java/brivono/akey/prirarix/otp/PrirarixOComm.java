/*
 * Declares the JNI entry points of the OTP token library. Each one takes an int handle; the static
 * handle field is shared by every instance and stays 0 until a subclass stores the value
 * native_Init returns.
 */
package brivono.akey.prirarix.otp;

/**
 * @ClassName: PrirarixOComm
 */
public abstract class PrirarixOComm implements OtpDevice {
	protected static int handle = 0;

	protected native int native_Init(int handle, int comhandle);

	protected native void native_Final(int handle);

	protected native void native_Exit(int handle);

	protected native void native_SetPin(int handle, byte[] oldPin);

	protected native void native_VerifyPin(int handle, byte[] pin);

	protected native void native_Active(int handle, byte[] pin);

	protected native int native_GetStatus(int handle);

	protected native byte[] native_GetActiveKeyAttr(int handle);

	protected native byte[] native_GetResponseCode(int handle,
			byte[] activeCode);

	protected native void native_ChangePin(int handle);

	protected native void native_Unlock(int handle, byte[] activeCode);
}
