package com.zalnolia.tools.crypto;

import android.app.Activity;

import com.zalnolia.tools.utils.Utils;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA 加密、证书读取与验签。
 */
public class RSACipher {

	public static byte[] doEncrypt(byte[] data, RSAPublicKey key,
			String transformation) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	/**
	 * 读取 X.509 证书(DER 或 PEM)
	 */
	public static X509Certificate getCertificate(InputStream in)
			throws CertificateException {
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		return (X509Certificate) factory.generateCertificate(in);
	}

	/**
	 * 用上级证书的公钥验证证书签名
	 */
	public static boolean verifySign(X509Certificate certificate,
			PublicKey publicKey) {
		try {
			certificate.verify(publicKey);
			return true;
		} catch (Exception e) {
			Utils.printException(e);
		}
		return false;
	}

	/**
	 * 生成客户端 RSA 密钥对，公钥存为 pk.dat，私钥存为 sk.dat
	 */
	public void genKeys(Activity activity, String seed) throws Exception {
		SecureRandom random = new SecureRandom();
		random.nextBytes(new byte[1]);
		random.setSeed(seed.getBytes());
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024, random);
		KeyPair pair = generator.generateKeyPair();
		Utils.saveFile(activity, pair.getPublic(), "pk.dat");
		Utils.saveFile(activity, pair.getPrivate(), "sk.dat");
	}
}
