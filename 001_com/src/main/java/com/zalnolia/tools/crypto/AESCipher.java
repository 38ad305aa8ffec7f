package com.zalnolia.tools.crypto;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密。握手后 ClientHello 设置客户端、服务端的密钥和向量：
 * 上送报文用 client 密钥加密，下发报文用 server 密钥解密。字符串形式的密文为 Base64。
 * 密钥不对或密文损坏时抛出 IllegalArgumentException。
 */
public class AESCipher {

	public static byte[] clientKey_;
	public static byte[] clientIv_;
	public static byte[] serverKey_;
	public static byte[] serverIv_;

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static byte[] doFinal(int mode, byte[] data, byte[] key, byte[] iv) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(key, "AES"),
					new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
		return doFinal(Cipher.ENCRYPT_MODE, data, key, iv);
	}

	/**
	 * 明文按 UTF-8 加密，返回 Base64 密文
	 */
	public static String encrypt(String data, byte[] key, byte[] iv)
			throws UnsupportedEncodingException {
		return Base64.encode(encrypt(data.getBytes("UTF-8"), key, iv));
	}

	public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
		return doFinal(Cipher.DECRYPT_MODE, data, key, iv);
	}

	/**
	 * Base64 密文解密，返回 UTF-8 明文
	 */
	public static String decrypt(String data, byte[] key, byte[] iv)
			throws UnsupportedEncodingException {
		return new String(decrypt(Base64.decodeToBytes(data), key, iv),
				"UTF-8");
	}
}
