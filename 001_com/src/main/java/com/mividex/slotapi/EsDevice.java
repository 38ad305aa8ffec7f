package com.mividex.slotapi;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.mividex.util.LibUtil;

/**
 * A key reached through the slot library (SlotAPIJNI). Every call returns the library's code, and
 * a nonzero code is thrown as EsException. The library verifies the PIN on the key itself
 * (verifyPinOnKey), so the PIN mode is always "on key" and no typed PIN, PIN change or retry
 * count can be passed through it. connect() answers false when the library cannot be loaded, as
 * for a key that is not there.
 */
public class EsDevice {
	/**
	 * Second entry of getPinMode(): the PIN is entered on the key.
	 */
	public static final int PIN_MODE_ON_KEY = 5;
	private static final int ERROR_PARAM = -530567164;
	private static final int MAX_CERT_LEN = 4096;
	private static final int MAX_SIGN_LEN = 1024;

	private Context mContext;
	private int mDevType;
	private volatile boolean mConnected = false;

	EsDevice(Context context, int devType) {
		mContext = context;
		mDevType = devType;
	}

	public synchronized boolean connect() {
		try {
			LibUtil.loadLibrary(mContext);
		} catch (UnsatisfiedLinkError e) {
			mConnected = false;
			return false;
		}
		int rv = SlotAPIJNI.setDevType(mDevType);
		if (rv == 0) {
			rv = SlotAPIJNI.init();
		}
		if (rv == 0) {
			rv = SlotAPIJNI.readInitInfo();
		}
		mConnected = (rv == 0);
		return mConnected;
	}

	public synchronized void disconnect() {
		if (mConnected) {
			mConnected = false;
			SlotAPIJNI.removeKey();
		}
	}

	public boolean isConnected() {
		return mConnected;
	}

	public String getMediaId() throws EsException {
		byte[] id = new byte[64];
		int[] len = { id.length };
		check(SlotAPIJNI.getMediaID(id, len));
		return new String(id, 0, len[0]).trim();
	}

	/**
	 * The key ids of the key pairs. The slot library lists them all, whatever the type.
	 */
	public int[] getKeyPairList(int type) throws EsException {
		byte[] list = new byte[64];
		int[] num = { list.length };
		check(SlotAPIJNI.getKeyPairList(list, num));
		int[] ids = new int[num[0]];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list[i] & 0xFF;
		}
		return ids;
	}

	public byte[] readCert(int keyId) throws EsException {
		byte[] cert = new byte[MAX_CERT_LEN];
		int[] len = { cert.length };
		check(SlotAPIJNI.readCert(keyId, cert, len));
		return Arrays.copyOf(cert, len[0]);
	}

	public void setCharset(String charset) throws EsException {
		check(SlotAPIJNI.setCharset(charset));
	}

	public int[] getPinMode() throws EsException {
		return new int[] { 0, PIN_MODE_ON_KEY };
	}

	public int[] getPinInfo(int pinType) throws EsException {
		throw new EsException(ERROR_PARAM);
	}

	/**
	 * Only the on-key form is possible: the PIN must be empty and is entered on the key.
	 */
	public boolean verifyPin(int pinType, String pin) throws EsException {
		if (pin != null && pin.length() > 0) {
			throw new EsException(ERROR_PARAM);
		}
		return SlotAPIJNI.verifyPinOnKey() == 0;
	}

	public boolean changePin(int pinType, String oldPin, String newPin) throws EsException {
		throw new EsException(ERROR_PARAM);
	}

	/**
	 * The message is shown on the key and signed there.
	 */
	public byte[] signMessage(int keyId, int hashAlg, String message, String charset) throws EsException {
		try {
			return signHashValue(keyId, hashAlg, message.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new EsException(ERROR_PARAM);
		}
	}

	public byte[] signHashValue(int keyId, int hashAlg, byte[] data) throws EsException {
		byte[] sign = new byte[MAX_SIGN_LEN];
		int[] len = { sign.length };
		check(SlotAPIJNI.sign2GData(keyId, hashAlg, data, data.length, sign, len));
		return Arrays.copyOf(sign, len[0]);
	}

	/**
	 * The slot library has no APDU channel for the card reader, so every APDU fails.
	 */
	public int sendApdu(byte[] capdu, int capduLen, byte[] rapdu, int[] rapduLen) {
		rapduLen[0] = 0;
		return ERROR_PARAM;
	}

	private static void check(int rv) throws EsException {
		if (rv != 0) {
			throw new EsException(rv);
		}
	}
}
