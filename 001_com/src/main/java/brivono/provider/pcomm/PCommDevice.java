/*
 * Wraps a native device handle, payState, behind the AKeyPComm methods and converts each AKeyError
 * into an AKeyException carrying the same code. init should run first: it opens the device over an
 * IComm reader interface and stores the returned handle, which the other native calls then pass
 * back. The context is static and shared; init needs it for a file path.
 */
package brivono.provider.pcomm;

import android.content.Context;

import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.IComm;
import brivono.provider.sdk.ionative.AKeyError;
import brivono.provider.sdk.ionative.AKeyPComm;

public class PCommDevice extends AKeyPComm {

	/**
	 * Shared by all instances, and overwritten by every getInstance or constructor call.
	 */
	protected static Context context;
	
	private static PCommDevice instance;
	/**
	 * 密码设备实例
	 */
	public static PCommDevice getInstance(Context context) {
		PCommDevice.context = context;
		if (instance == null) {
			instance = new PCommDevice(context);
		}
		return instance;
	}
	
	public PCommDevice(Context context) {
		PCommDevice.context = context;
	}
	
	@Override
	public boolean CheckDevice() throws AKeyException {
		try {
			return native_CheckDevice(payState);	
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public void ClearCache() throws AKeyException {
		try {
			native_ClearCache(payState);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public byte[] ClientHello() throws AKeyException {
		try {
			return native_ClientHello(payState);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}
	
	@Override
	public boolean DetectCard() {
		// Reports a card as present without calling native code.
		return true;
	}

	@Override
	public void Final() throws AKeyException {
		try {
			native_Final(getNativeRef());
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}
	
	@Override
	public byte[] GetExportKey() throws AKeyException {
		try {
			return native_GetExportKey(payState);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public byte[] ServerAndClientFinished(byte[] recBuf) throws AKeyException {
		try {
			return native_ServerAndClientFinished(payState, recBuf);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public byte[] ServerHelloAndKeyExchange(byte[] recBuf) throws AKeyException {
		try {
			return native_ServerHelloAndKeyExchange(payState, recBuf);	
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public byte[] Transmit(byte[] sendBuf) throws AKeyException {
		// Delegates with a timeout of 0.
		return Transmit(sendBuf, 0);
	}
	
	@Override
	public byte[] Transmit(byte[] sendBuf, int timeout) throws AKeyException {
		try {
			return native_Transmit(payState, sendBuf, timeout);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public int getNativeRef() {
		// Final reaches payState through this method, the same handle the other calls pass
		// directly.
		return payState;
	}

	@Override
	public void init(IComm comm, int readerType) throws AKeyException {
		
		try {
			
			// The path is built from the static context's files directory, for example
			// <filesDir>/minipay.dat, and passed with the old handle, the reader interface, the
			// reader type and a fixed 0; the returned value replaces payState.
			payState = native_Init(payState, comm.getReaderInterface(), readerType, 0, context.getFilesDir().getAbsolutePath() + "/minipay.dat");
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}
}
