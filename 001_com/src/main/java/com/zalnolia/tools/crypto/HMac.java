package com.zalnolia.tools.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 摘要、HMAC 和 TLS 1.0 的伪随机函数 PRF。PRF 的标签与服务端一致。
 */
public class HMac {

	public static byte[] TLS_MD_MASTER_SECRET_CONST() {
		return "master secret".getBytes();
	}

	public static byte[] TLS_MD_MASTER_SECRET2_CONST() {
		return "master secret2".getBytes();
	}

	public static byte[] TLS_MD_CLIENT_FINISH_CONST() {
		return "client finished".getBytes();
	}

	public static byte[] TLS_MD_SERVER_FINISH_CONST() {
		return "server finished".getBytes();
	}

	public static byte[] TLS_MD_CLIENT_SERVER_KEYIVMAC_CONST() {
		return "key expansion".getBytes();
	}

	public static byte[] TLS_ONCE_SECRET_CONST() {
		return "once secret".getBytes();
	}

	public static byte[] MD5(byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("MD5").digest(data);
	}

	public static byte[] SHA1(byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	public static byte[] encryptHMAC(byte[] data, byte[] key, String algorithm)
			throws NoSuchAlgorithmException, InvalidKeyException {
		Mac mac = Mac.getInstance(algorithm);
		mac.init(new SecretKeySpec(key, algorithm));
		return mac.doFinal(data);
	}

	/**
	 * 对 UTF-8 内容签名，返回十六进制字符串
	 */
	public static String encryptHMAC(String data, byte[] key, String algorithm)
			throws NoSuchAlgorithmException, InvalidKeyException,
			UnsupportedEncodingException {
		return byteArrayToHexString(encryptHMAC(data.getBytes("UTF-8"), key,
				algorithm));
	}

	public static String byteArrayToHexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			int v = b[i] & 0xff;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}

	/**
	 * TLS 1.0 PRF: P_MD5(S1, label + seed) XOR P_SHA1(S2, label + seed)，
	 * S1、S2 为 secret 的前后两半(长度为奇数时共用中间一个字节)
	 */
	public static byte[] PRF(byte[] secret, byte[] label, byte[] seed,
			int length) throws NoSuchAlgorithmException, InvalidKeyException {
		int half = (secret.length + 1) / 2;
		byte[] s1 = new byte[half];
		byte[] s2 = new byte[half];
		System.arraycopy(secret, 0, s1, 0, half);
		System.arraycopy(secret, secret.length - half, s2, 0, half);

		byte[] labelSeed = new byte[label.length + seed.length];
		System.arraycopy(label, 0, labelSeed, 0, label.length);
		System.arraycopy(seed, 0, labelSeed, label.length, seed.length);

		byte[] md5 = pHash("HmacMD5", s1, labelSeed, length);
		byte[] sha1 = pHash("HmacSHA1", s2, labelSeed, length);
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = (byte) (md5[i] ^ sha1[i]);
		}
		return result;
	}

	private static byte[] pHash(String algorithm, byte[] secret, byte[] seed,
			int length) throws NoSuchAlgorithmException, InvalidKeyException {
		Mac mac = Mac.getInstance(algorithm);
		mac.init(new SecretKeySpec(secret, algorithm));
		byte[] result = new byte[length];
		byte[] a = seed;
		int offset = 0;
		while (offset < length) {
			a = mac.doFinal(a);
			mac.update(a);
			byte[] block = mac.doFinal(seed);
			int n = Math.min(block.length, length - offset);
			System.arraycopy(block, 0, result, offset, n);
			offset += n;
		}
		return result;
	}
}
