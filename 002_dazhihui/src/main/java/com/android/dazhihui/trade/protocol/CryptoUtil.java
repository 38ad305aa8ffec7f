package com.android.dazhihui.trade.protocol;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest of the trade protocol: MD5, 16 bytes. The key exchange builds the session key as the
 * digest of server challenge + shared secret + client nonce.
 */
public class CryptoUtil {

	public static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] hash(byte[] data) {
		return digest(data);
	}

	public static byte[] encrypt(byte[] data) {
		return digest(data);
	}
}
