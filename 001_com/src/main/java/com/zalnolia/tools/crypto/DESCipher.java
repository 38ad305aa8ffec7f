package com.zalnolia.tools.crypto;

import com.zalnolia.tools.utils.Utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding 加解密，密文为 Base64。失败时记录异常并返回 null。
 */
public class DESCipher {

	private static byte[] doFinal(int mode, byte[] data, byte[] key)
			throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key)));
		return cipher.doFinal(data);
	}

	public static String doEncrypt(String data, byte[] key) {
		try {
			return Base64.encode(doFinal(Cipher.ENCRYPT_MODE,
					data.getBytes("UTF-8"), key));
		} catch (Exception e) {
			Utils.printException(e);
		}
		return null;
	}

	public static String doDecrypt(String data, byte[] key) {
		try {
			return new String(doFinal(Cipher.DECRYPT_MODE,
					Base64.decodeToBytes(data), key), "UTF-8");
		} catch (Exception e) {
			Utils.printException(e);
		}
		return null;
	}
}
