/*
 * Wraps each JNI call from PrirarixOComm in a process-wide instance. It rethrows AKeyError as an
 * AKeyException with the same error code, and after exit it refuses calls until open runs again.
 */
package brivono.akey.prirarix.otp;

import android.content.Context;

import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.IToken;
import brivono.provider.sdk.ionative.AKeyError;

/**
 * @ClassName: PrirarixOtpDevice
 */
public class PrirarixOtpDevice extends PrirarixOComm {
	private static PrirarixOtpDevice instance;
	protected static Context context;
	
	public static final String TAG = PrirarixOtpDevice.class.getSimpleName();
	
	/**
	 * This is false on a new instance, so calls made before any open still pass checkNotExited.
	 */
	private boolean exited;
	
	public PrirarixOtpDevice(Context appContext) {
		context = appContext;
	}

	/**
	 * The instance is created on the first call, and every call, including later ones, replaces
	 * the static context with the one given.
	 */
	public static PrirarixOtpDevice getInstance(Context appContext) {
		context = appContext;
		if (instance == null) {
			instance = new PrirarixOtpDevice(appContext);
		}
		return instance;
	}
	
	/**
	 * Throws -535822334, the same code OtpWorkerTask raises when its session is stopped.
	 */
	private void checkNotExited() throws AKeyException {
		if(this.exited)
			throw new AKeyException(-535822334);
	}
	
	public int getHandle(){
		return handle;
	}
	
	public void open(IToken token) throws AKeyException {
		// Clearing exited first lets open bring the device back after exit.
		this.exited = false;
		try {
			int i = token.getNativeRef();

			// The current static handle is passed in and the result replaces it for all instances;
			// on the first open the value passed is 0.
			handle = native_Init(getHandle(), i);
		} catch (AKeyError error) {

			throw new AKeyException(error.getErrorCode());
		}
	}
	
	public void activate(byte[] activeCode) throws AKeyException {
		checkNotExited();
		try {

			native_Active(getHandle(), activeCode);
		} catch (AKeyError error) {
			throw new AKeyException(error.getErrorCode());
		}
	}
	
	public void finish() throws AKeyException {
		checkNotExited();
		try {

			native_Final(getHandle());
		} catch (AKeyError error) {

			throw new AKeyException(error.getErrorCode());
		}
	}
	
	public void setPin(byte[] newPin) throws AKeyException {
		checkNotExited();
		try {

			native_SetPin(getHandle(), newPin);
		} catch (AKeyError error) {

			throw new AKeyException(error.getErrorCode());
		}
	}
	
	public int getStatus() throws AKeyException {
		checkNotExited();
		try {

			return native_GetStatus(getHandle());
		} catch (AKeyError error) {

			throw new AKeyException(error.getErrorCode());
		}
	}
	
	public void verifyPin(byte[] newPin) throws AKeyException {
		checkNotExited();
		try {

			native_VerifyPin(getHandle(), newPin);
		} catch (AKeyError error) {

			throw new AKeyException(error.getErrorCode());
		}
	}

	/**
	 * OtpWorkerTask reads byte 2 of this array to choose its activation codes.
	 */
	public byte[] getKeyAttributes() throws AKeyException {
		checkNotExited();
		try {

			return native_GetActiveKeyAttr(getHandle());
		} catch (AKeyError error) {

			throw new AKeyException(error.getErrorCode());
		}
	}	
	
	public byte[] getResponseCode(byte[] combineBytes) throws AKeyException {
		checkNotExited();
		try {

			return native_GetResponseCode(getHandle(), combineBytes);
		} catch (AKeyError error) {

			throw new AKeyException(error.getErrorCode());
		}
	}
		
	public void changePin() throws AKeyException {
		checkNotExited();
		try {
			native_ChangePin(getHandle());
		} catch (AKeyError error) {
			throw new AKeyException(error.getErrorCode());
		}
	}
	
	public void unlock(byte[] combineBytes) throws AKeyException {
		checkNotExited();
		try {
			native_Unlock(getHandle(), combineBytes);
		} catch (AKeyError error) {
			throw new AKeyException(error.getErrorCode());
		}
	}

	@Override
	public void exit() throws AKeyException {
		// This is set before the native call, so later calls are refused even if native_Exit
		// fails.
		this.exited = true;
		try {
			native_Exit(getHandle());
		} catch (AKeyError error) {
			throw new AKeyException(error.getErrorCode());
		}
		
	}
}
