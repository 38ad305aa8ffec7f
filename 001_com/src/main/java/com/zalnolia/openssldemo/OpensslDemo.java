/*
 * Exposes native encryption and decryption of byte arrays, with a key and IV supplied by the
 * caller, through one lazily created shared instance. Helpers turn UTF-8 text into Base64
 * ciphertext and back. The static block loads the native library when the class initializes,
 * before any native method can run.
 */
package com.zalnolia.openssldemo;

import com.zalnolia.tools.crypto.Base64;

import java.io.UnsupportedEncodingException;

public class OpensslDemo {
	private static OpensslDemo instance = null;

	private native byte[] nativeDoAESDecrypt(byte sourceData[],
			int sourceLen, byte keydata[], int resultKeyLen, byte ivdata[],
			int resultIvLen);

	private native byte[] nativeDoAESEncrypt(byte sourceData[],
			int sourceLen, byte keydata[], int resultKeyLen, byte ivdata[],
			int resultIvLen);

	private OpensslDemo() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static OpensslDemo getInstance() {
		if (instance == null) {
			instance = new OpensslDemo();
		}
		return instance;
	}

	public final String encryptToBase64(String text, byte[] keyData, byte[] ivData) throws UnsupportedEncodingException {
		return Base64.encode(encrypt(text.getBytes("UTF-8"), keyData, ivData));
	}
	
	public final byte[] encrypt(byte[] data, byte[] keyData, byte[] ivData) {
		// The lengths are taken from the arrays themselves, so a null data, key or IV throws
		// NullPointerException here.
		return nativeDoAESEncrypt(data, data.length, keyData, keyData.length, ivData, ivData.length);
	}

	public final String decryptFromBase64(String base64, byte[] keyData, byte[] ivData) throws UnsupportedEncodingException {
		// Base64 decoding happens first, then native decryption, and the plaintext bytes are read
		// as UTF-8.
		byte[] result = decrypt(Base64.decodeToBytes(base64), keyData, ivData);
		return new String(result, "UTF-8");
	}
	
	public final byte[] decrypt(byte[] data, byte[] keyData, byte[]ivData) {
		return nativeDoAESDecrypt(data, data.length, keyData, keyData.length, ivData, ivData.length);
	}
	
	static {
		System.loadLibrary("openssl_demo");
	}
}
