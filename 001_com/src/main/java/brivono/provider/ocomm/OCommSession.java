/*
 * Wraps a native session handle behind the AKeyOComm methods and turns each AKeyError from native
 * code into an AKeyException with the same error code. Init binds the session to a token's native
 * handle and keeps the returned handle in otpState, which each native call then receives through
 * getNativeRef. Exit marks the session closed, and the checked methods throw until Init runs
 * again.
 */
package brivono.provider.ocomm;

import android.content.Context;

import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.IToken;
import brivono.provider.sdk.ionative.AKeyError;
import brivono.provider.sdk.ionative.AKeyOComm;

public class OCommSession extends AKeyOComm {

	public static final String TAG = OCommSession.class.getSimpleName();

	/**
	 * Static, so each getInstance or constructor call replaces the context for every instance.
	 */
	protected static Context context;

	/**
	 * Starts false, so checkExited lets calls made before the first Init go through.
	 */
	private boolean exited;

	private static OCommSession instance;

	/**
	 * Creates the shared session only on the first call; later calls return that same object but
	 * still replace the static context.
	 */
	public static OCommSession getInstance(Context context) {
		OCommSession.context = context;
		if (instance == null) {
			instance = new OCommSession(context);
		}
		return instance;
	}

	public OCommSession(Context context) {
		OCommSession.context = context;
	}

	private void checkExited() throws AKeyException {
		if (exited)
			throw new AKeyException(-535822334);
	}

	@Override
	public void Final() throws AKeyException {

		checkExited();
		try {
			native_Final(getNativeRef());
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public byte[] GetResponseCode(byte[] responseCode) throws AKeyException {
		checkExited();
		try {
			return native_GetResponseCode(getNativeRef(), responseCode);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public int GetStatus() throws AKeyException {
		checkExited();
		try {
			return native_GetStatus(getNativeRef());
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public void Init(IToken token) throws AKeyException {

		// Clearing the flag first lets a session closed by Exit be reopened, and it stays cleared
		// even if native_Init fails.
		exited = false;
		try {

			int iTokenHandle = token.getNativeRef();
			// The current handle and the token's handle go in, and the result becomes the handle
			// for all later calls.
			otpState = native_Init(getNativeRef(), iTokenHandle);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public void SetPin(byte[] pin) throws AKeyException {
		checkExited();
		try {

			native_SetPin(getNativeRef(), pin);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public void Unlock() throws AKeyException {
		checkExited();

		try {

			native_Unlock(getNativeRef());
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}

	}

	@Override
	public void VerifyPin(byte[] pin) throws AKeyException {

		checkExited();
		try {

			native_VerifyPin(getNativeRef(), pin);

		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public int getNativeRef() {
		return otpState;
	}

	@Override
	public void Exit() throws AKeyException {
		// The flag is set before the native call, so the session counts as closed even when
		// native_Exit throws.
		exited = true;
		try {
			native_Exit(getNativeRef());
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public void Active(byte[] signData) throws AKeyException {

		checkExited();
		try {
			native_Active(getNativeRef(), signData);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

}
