/*
 * Runs a TLS-like handshake with a server over HTTP POST requests and ends with AES and HMAC
 * session keys in static fields, plus a decrypted initial content string that getText returns.
 * Every message is framed as one type byte, a four-byte network-order length and a body. The
 * constructor picks one of two handshakes. A shortened one-request handshake runs when a server
 * random and server certificate from an earlier run are stored in private files; otherwise a full
 * two-request handshake runs. Randoms, secrets and message bodies are kept in fields between
 * steps, so the builders and parsers must run in the order the hello methods call them.
 */
package com.zalnolia.tools.clienthello;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.util.DisplayMetrics;

import com.zalnolia.tools.R;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.crypto.Base64;
import com.zalnolia.tools.crypto.Constant;
import com.zalnolia.tools.crypto.HMac;
import com.zalnolia.tools.crypto.RSACipher;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.NewOffLineDateCache;
import com.zalnolia.tools.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Handle Shake Hand with Server
 */
public class ClientHello {
	public static final String CERTIFICATE_PATH = "rootCA";

	/**
	 * Endpoint paths that the hello methods append to the base URL. They are static, so the latest
	 * constructor call sets them for every instance.
	 */
	public static String CLIENT_HELLO;
	public static String CLIENT_KEY_EXCHANGE;
	public static String CLIENT_FACILITY_HELLO;

	/**
	 * Set from readSystemSu to "T" or "N", and sent as the jailBreak query parameter whenever it
	 * is non-empty.
	 */
	String rootString = "";
	/**
	 * When this static value is empty, facilityClientHello reads the stored TmsUserCode_DB entry
	 * instead.
	 */
	static String tmsUserCode = "";
	/**
	 * getClientKeyExchangeBody embeds the stored bank user code only when this static value is
	 * null or empty.
	 */
	static String bankUserCode = "";
	String cookie_;
	public static final String PREFIX_CER = "cer_";

	/**
	 * Store key that holds "true" once a server has asked for a client certificate;
	 * handleServerCertificateRequest writes the same literal.
	 */
	private final String SERVERTWOOAYSIGN = "serverTowwaySign";

	/**
	 * Server certificate whose RSA public key encrypts the key exchange and the contract number.
	 * It is loaded from the cer_ file or from a verified server certificate message.
	 */
	private X509Certificate serverCertificate_;

	/**
	 * PMS_ is 2 version bytes plus 46 random bytes sent to the server. PMS2_ is the 48 bytes the
	 * server returns in its key exchange. The HMAC keys are the last 20 bytes of each 68-byte half
	 * of the final key block.
	 */
	public static byte[] PMS_, PMS2_, clientHmacKey_, serverHmacKey_;
	/**
	 * RNC_ and RNS_ are 32-byte client and server randoms, each 4 time bytes plus 28 random bytes.
	 * MS_ is a 68-byte block derived from PMS_; its slices key the decryption and MAC of the
	 * server key exchange. MS2_ is the 48-byte secret the session keys are derived from.
	 */
	private byte[] MS_, MS2_, RNC_, RNS_;

	/**
	 * Asset path of the root certificate that verifyServerCertificate checks server certificates
	 * against.
	 */
	public static String CERTIFICATEPATH;

	/**
	 * Either flag enables sending a client certificate and a certificate verify message. The
	 * client flag comes from the bundled config; the server flag comes from the store or from a
	 * certificate request.
	 */
	private boolean clientTwowaySign_, serverTowwaySign_;

	/**
	 * Kept so verifyFinishData can hash client hello, server hello, client key exchange and server
	 * key exchange in that order.
	 */
	private byte[] clientHelloBody_;
	private byte[] serverHelloBody_;
	private byte[] serverKeyExchangeBody_;
	private byte[] clientKeyExchangeBody_;

	HttpManager hm_;

	/**
	 * Receives the client's 68-byte half of the final key block.
	 */
	byte[] sessionKey_;
	byte[] envelopeKey_;

	private Activity baseview;

	/**
	 * initTlsData must run before any request because it creates the HttpManager, and the static
	 * paths must be set before either hello method builds its URL. readFile returns null for a
	 * missing file, and deleteServerRandom2 leaves an empty one. Both cases fail the length checks
	 * below and lead to the full handshake.
	 */
	public ClientHello(Activity activity, String url,
			String version, String clientHelloPath, String keyExchangePath,
			String facilityHelloPath, String certificatePath, String extraParams)
			throws Exception {
		this.baseview = activity;
		readClientTwoWaysign(activity);
		initTlsData(activity);
		ClientHello.CERTIFICATEPATH = certificatePath;
		ClientHello.CLIENT_HELLO = clientHelloPath;
		ClientHello.CLIENT_KEY_EXCHANGE = keyExchangePath;
		ClientHello.CLIENT_FACILITY_HELLO = facilityHelloPath;
		rootString = readSystemSu();

		byte[] serverRandom2 = null;
		byte[] certificate = null;
		int i = 0;

		serverRandom2 = readServerRandom2(activity);
		certificate = readServerCertificate(activity, "");
		if ((serverRandom2 != null) && (serverRandom2.length > 0)
				&& (certificate != null) && (certificate.length > 0)) {
			i = 1;
			this.serverCertificate_ = createCertificate(certificate);

			// The stored value seeds both the server random used in key derivation and RNS2_. If
			// the server sends no new key exchange, this same value is saved again unchanged.
			this.RNS_ = serverRandom2;
			this.RNS2_ = serverRandom2;
		}

		// A stored server random and certificate allow the shortened handshake
		if (i != 0) {
			facilityClientHello(activity, url, version,
					extraParams);
		} else {
			fullClientHello(activity, url, version,
					extraParams);
		}
	}

	/**
	 * Appends the platform name from the bundled config and the screen size as width*height, for
	 * example &resolution=1080*1920. It needs baseview, which the constructor sets.
	 */
	private String addParam(String uri) {
		String platform = Utils.getConfigStringFormAsset(baseview,
				"offstoreplatform");

		DisplayMetrics displaysMetrics = new DisplayMetrics();
		baseview.getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);

		String resolution = String.valueOf(displaysMetrics.widthPixels) + "*"
				+ String.valueOf(displaysMetrics.heightPixels);
		uri += "&platform=" + platform + "&resolution=" + resolution;
		return uri;
	}

	/**
	 * Wraps the raw bytes in a stream for RSACipher.getCertificate; a parse failure surfaces as
	 * CertificateException.
	 */
	private static final X509Certificate createCertificate(
			byte[] certificateBytes) throws CertificateException {
		InputStream inputStream = new ByteArrayInputStream(
				certificateBytes);
		X509Certificate result = RSACipher.getCertificate(inputStream);
		return result;
	}

	/**
	 * createFullClientHelloBody must run first because it sets RNC_, which getVerifyData later
	 * combines with RNS_ to derive MS_. The key exchange needs the stored certificate and server
	 * random that the constructor loaded. Failures building the certificate or certificate verify
	 * are only logged, so the handshake continues without them. The finished message covers the
	 * four messages before it, so the whole client flight goes out in one request.
	 */
	private final byte[] createFacilityClientHelloBody(Activity bContext,
			String url) throws Exception {
		byte[] clientHello = createFullClientHelloBody();

		byte[] keyExchange = getClientKeyExchangeBody();

		byte[] certificate = null;
		try {
			certificate = getClientCertificateBody(bContext, url);
		} catch (Exception e) {
			Utils.printException(e);
		}

		byte[] certificateVerify = null;
		try {
			certificateVerify = getCertificateVerifyBody(bContext, clientHello,
					keyExchange, certificate);
		} catch (Exception e) {
			Utils.printException(e);
		}

		byte[] changeCipherSpec = getChangeCipherSpecBody();

		byte[] handshake = Utils.jogBytes(clientHello, keyExchange,
				certificate, certificateVerify, changeCipherSpec);

		Utils.printOutToConsole("createFacilityClientHelloBody() handshakeMsg ---->");

		byte[] finish = getFinishBody(handshake);

		return Utils.jogBytes(handshake, finish);
	}

	/**
	 * Derives the 48-byte MS2_ with the second master-secret label; callers pass RNC_ followed by
	 * RNS_ as the seed.
	 */
	private final byte[] createMS2(byte[] preMasterSecret,
			byte[] seed) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException {
		byte[] label = HMac.TLS_MD_MASTER_SECRET2_CONST();

		byte[] masterSecret = createMasterSecret(preMasterSecret,
				label, seed, 48);

		return masterSecret;
	}

	/**
	 * Thin wrapper over HMac.PRF that returns exactly length bytes of output.
	 */
	private final byte[] createMasterSecret(byte[] secret,
			byte[] label, byte[] seed, int length)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException {
		byte[] result = HMac.PRF(secret, label,
				seed, length);
		return result;
	}

	/**
	 * Truncates rns2 to zero bytes instead of removing it. The constructor treats an empty file
	 * like a missing one, so the next run uses the full handshake. Any failure is silently
	 * ignored.
	 */
	public static void deleteServerRandom2(Activity activity)  {
		try {
			FileOutputStream fos = null;
			fos = activity.openFileOutput("rns2", Context.MODE_PRIVATE);

			fos.write(new byte[0]);
			fos.flush();
			fos.close();
		} catch (Exception e) {
		}

		Utils.printOutToConsole("file rns2 delete-----------------------");
	}

	/**
	 * Bytes 32 to 47 of a key block form the IV, so the block must hold at least 48 bytes.
	 */
	public static byte[] getAESIv(byte[] keyBlock) {
		byte[] iv = new byte[16];
		System.arraycopy(keyBlock, 32, iv, 0, 16);

		return iv;
	}

	/**
	 * Bytes 0 to 31 form the 256-bit AES key. With the 16-byte IV and the 20-byte HMAC key at
	 * offset 48, a 68-byte block is fully used: 32 + 16 + 20 = 68.
	 */
	public static byte[] getAESKey(byte[] keyBlock) {
		byte[] key = new byte[32];
		System.arraycopy(keyBlock, 0, key, 0, 32);

		return key;
	}

	/**
	 * A single zero byte encodes an empty serial number field when no server certificate is known.
	 */
	private static final byte[] getCertSerialNumberInfor() {
		return new byte[] { 0 };
	}

	/**
	 * Runs only when all three inputs are non-empty and two-way signing is on. It hashes their
	 * concatenation with MD5 and SHA-1, giving 16 + 20 = 36 bytes. It encrypts those bytes with
	 * the private key from sk.dat using raw RSA without padding, then frames the result as a
	 * certificate verify message. If the outer check fails it returns null.
	 */
	@SuppressWarnings("null")
	private final byte[] getCertificateVerifyBody(Activity context,
			byte[] clientHello, byte[] keyExchange,
			byte[] certificate) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] certificateVerify = null;

		if ((clientHello != null) && (keyExchange != null)
				&& (certificate != null)
				&& (!"".equals(clientHello))
				&& (!"".equals(keyExchange))
				&& (!"".equals(certificate))
				&& (keyExchange.length != 0)
				&& (clientHello.length != 0)
				&& (certificate.length != 0))
			if ((this.clientTwowaySign_) || (this.serverTowwaySign_)) {
				byte[] handshakeBytes = Utils.jogBytes(clientHello,
						keyExchange, certificate);
				byte[] md5Hash = getMd5Hash(handshakeBytes);
				byte[] shaHash = getShaHash(handshakeBytes);

				byte[] htcvHeader = new byte[] { Constant.HandshakeType[Constant.htIndex.certificate_verify
						.ordinal()] };
				byte[] htcvContent = Utils.jogBytes(md5Hash, shaHash);

				new RSACipher();
				RSAPrivateKey sk = (RSAPrivateKey) Utils.readFromFile(context,
						"sk.dat");
				Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, sk);
				byte[] signature = cipher.doFinal(htcvContent);

				certificateVerify = Utils.jogBytes(htcvHeader,
						Utils.intToByteArrayInNBO(signature.length),
						signature);
			} else {
				byte[] signature = null;
				byte[] extra = null;
				int k = signature.length + extra.length;

				certificateVerify = Utils.jogBytes(
						new byte[] { Constant.HandshakeType[Constant.htIndex.certificate_verify
								.ordinal()] }, Utils.intToByteArrayInNBO(k),
						signature, extra);
			}

		return certificateVerify;
	}

	/**
	 * Framed as a type byte, a 4-byte length of 1 and one zero content byte, six bytes in all.
	 */
	private final byte[] getChangeCipherSpecBody() throws IOException {
		byte[] content = new byte[1];
		byte[] length = Utils.intToByteArrayInNBO(content.length);

		return Utils.jogBytes(
				new byte[] { Constant.HandshakeType[Constant.htIndex.ChangeCipherSpec
						.ordinal()] }, length, content);
	}

	/**
	 * A two-byte length field fixed at 4 is followed by the SHA suite code and then the MD5 suite
	 * code.
	 */
	private static final byte[] getCipherSuiteInfor() throws IOException {
		byte[] shaSuite = Constant.TLS_RSA_WITH_AES_256_CBC_SHA;

		byte[] md5Suite = Constant.TLS_RSA_WITH_AES_256_CBC_MD5;
		byte[] suitesLength = new byte[2];
		suitesLength[1] = 4;
		return Utils.jogBytes(suitesLength, shaSuite, md5Suite);
	}

	@SuppressWarnings("null")
	private final byte[] getClientCertificateBody(Activity context,
			String url) throws IOException {
		byte[] body = null;

		String str = PackageManagerAndroid.ANDROIDDB.get(SERVERTWOOAYSIGN);
		if ((str != null) && (str.toString().equalsIgnoreCase("true"))) {
			serverTowwaySign_ = true;
		}

		if ((this.clientTwowaySign_ == true) || (this.serverTowwaySign_)) {
			url = url.trim();
			if (url.startsWith("http://")) {
				url = url.substring(7);
			}

			body = (byte[]) Utils.readFromFile(context, url);
			body = Utils.jogBytes(new byte[] { Constant.HandshakeType[Constant.htIndex.certificate
					.ordinal()] }, Utils.intToByteArrayInNBO(body.length),
					body);
		}

		return body;
	}

	/**
	 * Fills the four bytes with the local hour and minute, each as a two-byte big-endian value,
	 * not with a Unix timestamp. At 14:05 the result is {0, 14, 0, 5}.
	 */
	private static final byte[] getClientGMTUnixTime() {
		Date now = Calendar.getInstance().getTime();
		int i = now.getHours();
		byte[] result = new byte[4];
		int j = (i & 0xFF00) >> 8;
		result[0] = (byte) j;
		int k = i & 0xFF;
		result[1] = (byte) k;
		i = now.getMinutes();
		j = (i & 0xFF00) >> 8;
		result[2] = (byte) j; 
		k = i & 0xFF;
		result[3] = (byte) k;

		return result;
	}

	/**
	 * Regenerates the static PMS_ on every call. The plaintext is PMS_ (48 bytes), RNS_ (32
	 * bytes), a user code field, and "|" plus Utils.params_531. It is encrypted with the server
	 * certificate's public key under PKCS#1 padding and framed as a client key exchange.
	 * serverCertificate_ and RNS_ must already be set. PKCS#1 v1.5 limits the plaintext to the key
	 * size in bytes minus 11, which bounds how long the user code and params can be.
	 */
	private final byte[] getClientKeyExchangeBody() throws Exception {
		PMS_ = getPreMasterSecret();
		byte[] serverRandom = this.RNS_;
		String code = ClientHello.bankUserCode;

		// Stays a single zero byte unless the static code is empty and the stored code is
		// non-empty; then the stored code's bytes replace it.
		byte[] userCodeTep = new byte[1];
		if ((code == null) || ("".equalsIgnoreCase(code))) {
			String userCode = readBankUserCode();
			if (!"".equals(userCode)) {
				String userCodeCopy = new String(userCode);
				userCodeTep = userCodeCopy.getBytes();
			}
		}
		// A null or empty params value still sends the "|" separator.
		String params = Utils.params_531;
		if ((params == null) || (params.equals(""))) {
			params = "|";
		} else {
			params = "|" + params;
		}
		byte[] paramsBytes = params.getBytes();
		byte[] plain = Utils
				.jogBytes(PMS_, serverRandom, userCodeTep, paramsBytes);
		byte[] encrypted = RSACipher.doEncrypt(plain,
				(RSAPublicKey) this.serverCertificate_.getPublicKey(),
				"RSA/ECB/PKCS1Padding");

		return Utils.jogBytes(new byte[] { Constant.HandshakeType[Constant.htIndex.client_key_exchange
				.ordinal()] }, Utils.intToByteArrayInNBO(encrypted.length),
				encrypted);
	}

	/**
	 * Two-byte protocol version, sent in both the client hello and the pre-master secret.
	 */
	private byte[] getClientProtocolVersion() {
		return new byte[] { 1, 1 };
	}

	/**
	 * Fresh random bytes from SecureRandom: 28 for the client random and 46 for the pre-master
	 * secret.
	 */
	public static byte[] getClientRandom(int length) {
		byte[] result = new byte[length];

		SecureRandom random = new SecureRandom();
		random.nextBytes(result);

		return result;
	}

	/**
	 * Expands the master secret into 136 bytes. Each 68-byte half splits into a 32-byte AES key, a
	 * 16-byte IV and a 20-byte HMAC key. This writes the static AESCipher keys that
	 * handleInitContent uses to decrypt the server's content, so it must run before that step.
	 */
	private final void getFinalKey(byte[] masterSecret,
			byte[] seed) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException {
		byte[] keysConstLabel = HMac
				.TLS_MD_CLIENT_SERVER_KEYIVMAC_CONST();
		byte[] keyBlock = HMac.PRF(masterSecret, keysConstLabel,
				seed, 136);

		// The first 68 bytes are the client's key material, the next 68 the server's
		byte[] analysedArray = new byte[68];
		System.arraycopy(keyBlock, 0, analysedArray, 0, 68);
		byte[] clientKeys = analysedArray;
		byte[] serverKeys = new byte[68];

		System.arraycopy(keyBlock, 68, serverKeys, 0, 68);

		this.sessionKey_ = clientKeys;

		AESCipher.clientKey_ = getAESKey(clientKeys);
		AESCipher.clientIv_ = getAESIv(clientKeys);
		AESCipher.serverKey_ = getAESKey(serverKeys);
		AESCipher.serverIv_ = getAESIv(serverKeys);
		clientHmacKey_ = getHMacKey(clientKeys);
		serverHmacKey_ = getHMacKey(serverKeys);
	}

	/**
	 * Frames the 12-byte verify data as a finished message, 17 bytes in all.
	 */
	private final byte[] getFinishBody(byte[] handshake)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException {
		byte[] verifyData = getVerifyData(handshake);
		return Utils.jogBytes(new byte[] { Constant.HandshakeType[Constant.htIndex.finished
				.ordinal()] }, Utils.intToByteArrayInNBO(verifyData.length),
				verifyData);
	}

	public static byte[] getHMacKey(byte[] keyBlock) {
		byte[] key = new byte[20];
		System.arraycopy(keyBlock, 48, key, 0, 20);
		return key;
	}

	private static final byte[] getHandshakeMessage(byte[]... parts)
			throws IOException {
		return Utils.jogBytes(parts);
	}

	/**
	 * Hash input for the server finished check: the client hello, server hello, client key
	 * exchange and server key exchange bodies, in that order.
	 */
	private final byte[] getHandshakeMessage2() throws IOException {
		return Utils.jogBytes(this.clientHelloBody_, this.serverHelloBody_,
				this.clientKeyExchangeBody_, this.serverKeyExchangeBody_);
	}

	/**
	 * Copies the first 48 bytes; a shorter input throws ArrayIndexOutOfBoundsException.
	 */
	@SuppressWarnings("unused")
	private static byte[] getMSBytes(byte[] oldbyte) {
		byte[] newbyte = new byte[48];
		int j = newbyte.length;
		for (int i = 0; i < j; i++)
			newbyte[i] = oldbyte[i];
		return newbyte;
	}

	/**
	 * Returns null instead of throwing when hashing fails; the exception is only logged.
	 */
	private final byte[] getMd5Hash(byte[] data) {
		byte[] hash = null;
		try {
			hash = HMac.MD5(data);
		} catch (Exception e) {
			Utils.printException(e);
		}

		return hash;
	}

	/**
	 * Copies the four length bytes at offset; callers advance offset by 4 themselves.
	 */
	private byte[] getMessageLength(byte[] data, int offset) {
		byte[] length = new byte[4];
		System.arraycopy(data, offset, length, 0, 4);
		return length;
	}

	/**
	 * 48 bytes: the 2-byte version, then 46 random bytes.
	 */
	private final byte[] getPreMasterSecret() throws IOException {
		byte[] version = getClientProtocolVersion();
		byte[] random = getClientRandom(46);
		return Utils.jogBytes(version, random);
	}

	/**
	 * A single zero byte, meaning an empty session id.
	 */
	private static final byte[] getSessionIdInfor() {
		return new byte[] { 0 };
	}

	/**
	 * Same contract as getMd5Hash: returns null on failure.
	 */
	private final byte[] getShaHash(byte[] data) {
		byte[] hash = null;
		try {
			hash = HMac.SHA1(data);
		} catch (Exception e) {
			Utils.printException(e);
		}
		return hash;
	}

	/**
	 * Result of the last handshake: the decrypted init content, or an empty string after an alert
	 * or a redirect in the full handshake.
	 */
	private static String text_;

	public static String getText() {

		return ClientHello.text_;
	}

	/**
	 * Besides returning the 12 verify bytes, this sets MS_ as a 68-byte PRF of PMS_ over RNC_
	 * followed by RNS_. MS_ therefore exists only after the client finished is built, and
	 * handleServerKeyExchange depends on it. The PRF seed is the MD5 and SHA-1 of the handshake
	 * bytes, 36 bytes in all.
	 */
	private final byte[] getVerifyData(byte[] handshake)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException {
		byte[] finishConstLabel = HMac.TLS_MD_CLIENT_FINISH_CONST();
		Utils.printOutToConsole("getVerifyData() label ---->");

		byte[] encryptedMd5 = HMac.MD5(handshake);
		Utils.printOutToConsole("getVerifyData() encryptedMd5 ---->");

		byte[] encryptedSha1 = HMac.SHA1(handshake);
		Utils.printOutToConsole("getVerifyData() encryptedSha1 ---->");

		byte[] seed = Utils.jogBytes(encryptedMd5, encryptedSha1);
		Utils.printOutToConsole("getVerifyData() seed ---->");

		byte[] masterSecretConstLabel = HMac.TLS_MD_MASTER_SECRET_CONST();
		byte[] randoms = Utils.jogBytes(this.RNC_, this.RNS_);
		this.MS_ = createMasterSecret(PMS_, masterSecretConstLabel,
				randoms, 68);

		byte[] verifyData = HMac.PRF(this.MS_, finishConstLabel,
				seed, 12);

		return verifyData;
	}

	/**
	 * Returns the URI unchanged.
	 */
	@SuppressWarnings("unused")
	private String getVerifySignUri(Activity context, String uri) {
		return uri;
	}

	/**
	 * Like the other parsers, this reads a type byte and a four-byte length, so offset moves 5
	 * bytes even when the type does not match. The body is skipped only on a match.
	 */
	private int handleChangeCipherSpec(byte[] data, int offset) {

		byte cipherSpecType = data[offset];
		offset += 1;

		byte[] lengthBytes = getMessageLength(data, offset);
		offset += 4;

		int cipherSpecLen = Utils.byteArrayToIntInNBO(lengthBytes, 0);
		if (cipherSpecType == Constant.HandshakeType[Constant.htIndex.ChangeCipherSpec
				.ordinal()]) {
			offset += cipherSpecLen;
			Utils.printOutToConsole("handleChangeCipherSpec() cipherSpec ---->");
		}

		return offset;
	}

	/**
	 * Parses server hello, certificate, key exchange and change cipher spec in sequence, each
	 * starting where the previous one stopped. The bytes from the start through the change cipher
	 * spec become serverKeyExchangeBody_ for the finished hash. Then the server finished is
	 * checked, the init content decrypted, and RNS2_ saved for the next shortened handshake.
	 */
	private String handleFacilityServerHelloResponse(byte[] response,
			Activity context) throws Exception {
		Utils.printOutToConsole("ServerHelloResponse ---->");

		int offset = 0;

		offset = handleServerHello(response, offset);

		offset = handleServerCertificate(response, offset, context);
		
		offset=handlerServerKeyExchange(response,offset);
		
		offset=handleChangeCipherSpec(response, offset);
		
		byte[] serverKeyExchange=new byte[offset];
		System.arraycopy(response,0, serverKeyExchange, 0, offset);
		this.serverKeyExchangeBody_=serverKeyExchange;
		
		offset = handleFinish(response, offset);
		
		String result = handleInitContent(response, offset);

		restoreServerRandom2(this.RNS2_, context);
		return result;
	}

	/**
	 * Copies verifyData when the type matches, then compares it against the expected server
	 * finished, throwing on a mismatch.
	 */
	private int handleFinish(byte[] data, int offset)
			throws Exception {
		byte finishType = data[offset];
		offset += 1;

		byte[] lengthBytes = getMessageLength(data, offset);
		offset += 4;

		byte[] verifyData = null;
		int finishLen = Utils.byteArrayToIntInNBO(lengthBytes, 0);
		if (finishType == Constant.HandshakeType[Constant.htIndex.finished
				.ordinal()]) {
			verifyData = new byte[finishLen];
			System.arraycopy(data, offset, verifyData, 0,
					finishLen);
			offset += finishLen;

			Utils.printOutToConsole("handleFinish() verifyData ---->");
		}

		verifyFinishData(verifyData);

		return offset;
	}

	/**
	 * The whole response is kept as serverHelloBody_ before parsing. The finished hashes therefore
	 * cover it byte for byte, including any certificate and certificate request.
	 */
	private final void handleFullServerHelloResponse(byte[] response,
			Activity context) throws Exception {
		int i = 0;

		this.serverHelloBody_ = response;

		Utils.printOutToConsole("ServerHelloResponse ---->");

		i = handleServerHello(response, i);

		i = handleServerCertificate(response, i, context);

		i = handleServerCertificateRequest(context, response, i);
	}

	/**
	 * The second response of the full handshake starts directly with the server key exchange.
	 * After that it is handled like the tail of the shortened handshake response.
	 */
	private final String handleFullServerKeyExchangeResponse(
			byte[] response, Activity context) throws Exception {
		Utils.printOutToConsole("ServerKeyExchangeResponse ---->");

		int offset = 0;
		offset=handlerServerKeyExchange(response, offset);
		
		offset=handleChangeCipherSpec(response, offset);
		
		byte[] serverKeyExchange=new byte[offset];
		System.arraycopy(response,0, serverKeyExchange, 0, offset);
		this.serverKeyExchangeBody_=serverKeyExchange;
		Utils.printOutToConsole("handleChangeCipherSpec() serverKeyExchangeBody_ ---->");
		
		offset = handleFinish(response, offset);

		String result = handleInitContent(response, offset);

		restoreServerRandom2(this.RNS2_, context);
		return result;
	}

	/**
	 * Decrypts the body with the server AES key and IV from getFinalKey. An empty string results
	 * from a type other than InitContent, or from any exception such as a short buffer or a
	 * decryption failure.
	 */
	private String handleInitContent(byte[] data, int offset) {
		String result = "";
		try {
			byte handshakeType = data[offset];
			offset += 1;

			byte[] lengthBytes = getMessageLength(data, offset);
			offset += 4;

			int bodyLength = Utils.byteArrayToIntInNBO(lengthBytes, 0);
			byte[] encrypted = null;
			if (handshakeType == Constant.HandshakeType[Constant.htIndex.InitContent
					.ordinal()]) {
				encrypted = new byte[bodyLength];
				System.arraycopy(data, offset, encrypted, 0,
						bodyLength);
				byte[] initContent = AESCipher.decrypt(encrypted,
						AESCipher.serverKey_, AESCipher.serverIv_);
				result = new String(initContent);
				Utils.printOutToConsole("init content data init--->" + result);
			} else {
				result = "";
			}
		} catch (Exception e) {
			Utils.printException(e);
		}
		return result;
	}

	/**
	 * Fewer than two remaining bytes means there is no certificate message: with 50 bytes and
	 * offset 49, 49 > 48 returns at once. A matching certificate is verified against the bundled
	 * root and saved, and that step can throw.
	 */
	private final int handleServerCertificate(byte[] data,
			int offset, Activity context) throws Exception {
		// Don't have server Certificate
		if (offset > data.length - 2) {
			return offset;
		}
		byte handshakeType = data[offset];
		offset += 1;

		byte[] lengthBytes = getMessageLength(data, offset);
		offset += 4;

		int bodyLength = Utils.byteArrayToIntInNBO(lengthBytes, 0);
		if (handshakeType == Constant.HandshakeType[Constant.htIndex.certificate
				.ordinal()]) {
			byte[] certificate = new byte[bodyLength];
			System.arraycopy(data, offset, certificate, 0,
					bodyLength);
			offset += bodyLength;

			verifyServerCertificate(certificate, context);
		}
		return offset;
	}

	/**
	 * When no bytes remain, the server flag is cleared for this run only. A certificate request
	 * sets the flag and saves "true", so later runs send a client certificate. The length field is
	 * ignored and exactly one body byte is skipped.
	 */
	private final int handleServerCertificateRequest(Activity context,
			byte[] data, int offset) {
		if (offset > data.length - 2) {
			this.serverTowwaySign_ = false;

			return offset;
		}
		int i = data[offset];
		offset += 1;

		byte[] lengthBytes = getMessageLength(data, offset);
		offset += 4;

		Utils.byteArrayToIntInNBO(lengthBytes, 0);
		if (i == Constant.HandshakeType[Constant.htIndex.certificate_request
				.ordinal()]) {
			offset += 1;

			this.serverTowwaySign_ = true;

			PackageManagerAndroid.ANDROIDDB.save("serverTowwaySign",
					String.valueOf(this.serverTowwaySign_));
		}

		return offset;
	}

	/**
	 * After the type and an ignored length come 2 version bytes, 4 time bytes, 28 random bytes, a
	 * one-byte session id length, the session id and a 2-byte cipher suite: 37 bytes plus the id.
	 * The time and random replace RNS_, the session id becomes the HTTP cookie, and the suite is
	 * read but not used.
	 */
	private final int handleServerHello(byte[] data, int offset)
			throws IOException {
		int i = data[offset];
		offset += 1;

		byte[] lengthBytes = getMessageLength(data, offset);
		offset += 4;

		Utils.byteArrayToIntInNBO(lengthBytes, 0);

		if (i == Constant.HandshakeType[Constant.htIndex.server_hello.ordinal()]) {
			byte[] version = new byte[2];
			System.arraycopy(data, offset, version, 0, 2);
			offset += 2;

			byte[] gmtUnixTime = new byte[4];
			System.arraycopy(data, offset, gmtUnixTime, 0, 4);

			offset += 4;
			byte[] random = new byte[28];
			System.arraycopy(data, offset, random, 0, 28);
			offset += 28;

			this.RNS_ = Utils.jogBytes(gmtUnixTime, random);

			byte sessionIdLen = data[offset];
			offset += 1;

			byte[] sessionId = new byte[sessionIdLen];
			System.arraycopy(data, offset, sessionId, 0,
					sessionIdLen);
			offset += sessionIdLen;

			Utils.printOutToConsole("session id ----> ");
			setCookie("_session_id="
					+ new String(sessionId, "UTF-8"));
			Utils.printOutToConsole("session id ----> ");

			byte[] cipherSuite = new byte[2];
			cipherSuite[0] = data[offset];
			offset += 1;
			cipherSuite[1] = data[offset];
			offset += 1;
		}

		return offset;
	}

	/**
	 * Decrypts with the key and IV sliced from MS_ (bytes 0 to 31 and 32 to 47). The 100-byte
	 * plaintext holds 4 time and 28 random bytes forming RNS2_, 2 version bytes, 46 secret bytes
	 * and a 20-byte MAC. The MAC is HMAC-SHA1 over RNS2_, version and secret (80 bytes), keyed by
	 * MS_ bytes 48 to 67. Only after it matches do version and secret become PMS2_, from which
	 * MS2_ and the final session keys are derived.
	 */
	private final void handleServerKeyExchange(byte[] encrypted)
			throws Exception {
		byte[] masterSecret = this.MS_;
		byte[] aesKey = getAESKey(masterSecret);
		byte[] aesIv = getAESIv(masterSecret);

		byte[] decrypted = AESCipher.decrypt(encrypted,
				aesKey, aesIv);

		Utils.printOutToConsole("handleServerKeyExchange() decryptedSKE ---->");

		int j = 0;
		byte[] gmtUnixTime = new byte[4];
		System.arraycopy(decrypted, j, gmtUnixTime, 0, 4);

		Utils.printOutToConsole("handleServerKeyExchange() gmtUnixTimeByts ---->");

		j += 4;
		byte[] random = new byte[28];
		System.arraycopy(decrypted, j, random, 0, 28);
		this.RNS2_ = Utils.jogBytes(gmtUnixTime, random);
		Utils.printOutToConsole("handleServerKeyExchange() serverRandom2_ ---->");

		j += 28;
		byte[] version = new byte[2];
		System.arraycopy(decrypted, j, version, 0, 2);
		j += 2;

		byte[] secret = new byte[46];
		System.arraycopy(decrypted, j, secret, 0, 46);

		byte[] mac = new byte[20];
		j += 46;
		System.arraycopy(decrypted, j, mac, 0, 20);

		byte[] openMacKey = masterSecret;
		byte[] macData = Utils.jogBytes(this.RNS2_, version, secret);

		byte[] openHmacSha1 = mac;

		verifyHMacSha1(openMacKey, macData, openHmacSha1);

		PMS2_ = Utils.jogBytes(version, secret);

		byte[] openPMS = PMS2_;
		byte[] randoms = Utils.jogBytes(this.RNC_, this.RNS_);
		createMS2(openPMS, randoms);
		this.MS2_ = createMS2(openPMS, randoms);
		getFinalKey(this.MS2_, randoms);
	}

	/**
	 * offset moves past the body only after handleServerKeyExchange returns. A MAC or decryption
	 * failure therefore propagates as an exception rather than being skipped.
	 */
	private int handlerServerKeyExchange(byte[] data, int offset)
			throws Exception {
		int handshakeType = data[offset];
		offset += 1;

		byte[] lengthBytes = getMessageLength(data, offset);
		offset += 4;

		int bodyLength = Utils.byteArrayToIntInNBO(lengthBytes, 0);
		if (handshakeType == Constant.HandshakeType[Constant.htIndex.server_key_exchange
				.ordinal()]) {
			byte[] encrypted = new byte[bodyLength];
			System.arraycopy(data, offset, encrypted, 0, bodyLength);

			Utils.printOutToConsole("handlerServerKeyExchange() encryptedServerKeyExchange ---->");

			handleServerKeyExchange(encrypted);
			offset += bodyLength;
		}

		return offset;
	}

	/**
	 * Clears the message bodies and static HMAC keys left by an earlier handshake and gives this
	 * handshake its own HttpManager.
	 */
	private void initTlsData(Activity context) {
		this.hm_ = new HttpManager(context);
		this.clientHelloBody_ = null;
		this.clientKeyExchangeBody_ = null;
		this.serverHelloBody_ = null;
		this.serverKeyExchangeBody_ = null;

		clientHmacKey_ = null;
		serverHmacKey_ = null;
	}

	/**
	 * Reads the two-way_authentication entry from the bundled config; only "true" after trimming,
	 * in any case, enables client signing.
	 */
	private void readClientTwoWaysign(Activity context) {
		String value = Utils.getConfigStringFormAsset(context,
				"two-way_authentication");
		value = value.trim();

		if (value.equalsIgnoreCase("true"))
			this.clientTwowaySign_ = true;
		else
			this.clientTwowaySign_ = false;
	}

	/**
	 * Second server random, 32 bytes, taken from the server key exchange and persisted in the rns2
	 * file so the next run can use the shortened handshake.
	 */
	private byte[] RNS2_;
	private static final String RNS2_FILENAME = "rns2";

	/**
	 * Reads a private app file into an array sized by available(). Returns null when the file is
	 * missing or any error occurs, and an empty array for an empty file.
	 */
	public static final byte[] readFile(Activity context,
			String fileName) {
		byte[] loginTime = null;
		try {
			FileInputStream inStream = context
					.openFileInput(fileName);
			loginTime = new byte[inStream.available()];
			inStream.read(loginTime);
			inStream.close();
		} catch (FileNotFoundException e) {
			Utils.printException(e);
		} catch (IOException e) {
			Utils.printException(e);
		} catch (Exception e) {
			Utils.printException(e);
		}
		return loginTime;
	}

	/**
	 * The constructor passes an empty suffix, so this reads "cer_", the same name
	 * restoreServerCertificate writes.
	 */
	public static final byte[] readServerCertificate(Activity context,
			String suffix) {
		byte[] certificate = null;
		try {
			certificate = readFile(context, "cer_" + suffix);
		} catch (Exception e) {
			Utils.printException(e);
		}

		return certificate;
	}

	/**
	 * Returns null when rns2 has never been written.
	 */
	public static final byte[] readServerRandom2(Activity context) {
		byte[] serverRandom2 = null;
		try {
			serverRandom2 = readFile(context, RNS2_FILENAME);
		} catch (Exception e) {
			Utils.printException(e);
		}

		return serverRandom2;
	}

	/**
	 * Overwrites the cer_ file with the newly verified server certificate.
	 */
	public static final void restoreServerCertificate(
			byte[] CertificatereStore, Activity context) {
		try {
			updateFile(context, PREFIX_CER + "", CertificatereStore);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * Overwrites rns2; failures are only logged and do not abort the handshake.
	 */
	private static final void restoreServerRandom2(byte[] serverRandom2,
			Activity context) {
		try {
			updateFile(context, RNS2_FILENAME, serverRandom2);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * Second request of the full handshake. A client certificate is obtained first if needed. Then
	 * key exchange, optional certificate and certificate verify, change cipher spec and finished
	 * are concatenated; the finished covers clientHelloBody_, serverHelloBody_ and those messages.
	 * The body is kept as clientKeyExchangeBody_ for the server finished check and sent
	 * Base64-encoded with the query parameters built below. The raw response bytes are returned.
	 */
	private final byte[] sendClientKeyExchange(Activity context,
			WaitDialog.Task resumeTask, String url, String screenVersion,
			byte[] clientHello, byte[] serverHello) throws Exception {
		sendRSAPublicKey(context, url, MakeCert_);

		byte[] keyExchange = getClientKeyExchangeBody();

		byte[] certificate = null;
		try {
			certificate = getClientCertificateBody(context, url);
		} catch (Exception e) {
			Utils.printException(e);
		}
		byte[] certificateVerify = null;
		try {
			certificateVerify = getCertificateVerifyBody(context, clientHello,
					serverHello, Utils.jogBytes(keyExchange, certificate));
		} catch (Exception e) {
			Utils.printException(e);
		}

		byte[] changeCipherSpec = getChangeCipherSpecBody();

		byte[] handshake = Utils.jogBytes(keyExchange, certificate,
				certificateVerify, changeCipherSpec);
		byte[] handshakeMessage = getHandshakeMessage(this.clientHelloBody_,
				this.serverHelloBody_, handshake);

		byte[] finish = getFinishBody(handshakeMessage);
		byte[] body = Utils.jogBytes(keyExchange, certificate, certificateVerify,
				changeCipherSpec, finish);
		this.clientKeyExchangeBody_ = body;
		String httpPostData = Base64.encode(body);
		String verifySignUri = url.concat(CLIENT_KEY_EXCHANGE);
		verifySignUri = verifySignUri.concat("&ota_version=").concat("nd-")
				.concat(screenVersion).concat("-080901");
		String contractNo = PackageManagerAndroid.ANDROIDDB
				.get("CONTRACTNO_DB");
		verifySignUri = verifySignUri.concat("&needNotice=");
		// Encrypt the contract number with the server's RSA public key.
		if ((contractNo != null) && (!"".equals(contractNo))) {
			String str = new String(contractNo);
			byte[] byteArray = str.getBytes();
			RSAPublicKey pk = (RSAPublicKey) this.serverCertificate_
					.getPublicKey();
			contractNo = Utils.escapeURIComponent(Base64.encode(RSACipher
					.doEncrypt(byteArray, pk, "RSA/ECB/PKCS1Padding")));
		}
		String bankUserCode = readBankUserCode();
		String branchNo = PackageManagerAndroid.ANDROIDDB.get("BRANCHNO_DB");
		verifySignUri = verifySignUri.concat("&contractNo=");
		verifySignUri = verifySignUri.concat(contractNo);
		verifySignUri = verifySignUri.concat("&branchNo=");
		verifySignUri = verifySignUri.concat(branchNo);
		verifySignUri = verifySignUri.concat("&bankUserCode=");
		verifySignUri = verifySignUri.concat(bankUserCode);
		verifySignUri = verifySignUri.concat("&osVersion=Android-"
				+ Build.VERSION.RELEASE);

		// readSystemSu returns either "T" or "N", so once the constructor has set rootString this
		// parameter is always appended.
		if (!rootString.equals("")) {
			verifySignUri = verifySignUri
					.concat("&jailBreak=").concat(rootString);
		}
		// Adds platform and resolution after all other parameters.
		verifySignUri = addParam(verifySignUri);
		verifySignUri = getVerifySignUri(context, verifySignUri);
		String contentType = "application/octet-stream";
		byte[] bytsData = (byte[]) this.hm_.sendPostRequest(verifySignUri,
				httpPostData, resumeTask, null, contentType);
		return bytsData;
	}

	/**
	 * Path for requesting a client certificate, joined to the base URL ahead of the key
	 * parameters.
	 */
	private String MakeCert_ = "/user/make_cert?";

	/**
	 * Acts only when two-way signing is on and no client certificate is stored under the host
	 * path. It then generates an RSA key pair through RSACipher.genKeys and reads the public key
	 * back from pk.dat. It sends the Base64 modulus and exponent plus a UUID to the make_cert
	 * endpoint and saves the returned certificate under the host path. Any failure is logged and
	 * swallowed, leaving the handshake without a client certificate.
	 */
	private void sendRSAPublicKey(Activity context,
			String url, String makeCertPath) {
		try {
			if ((this.clientTwowaySign_) || (this.serverTowwaySign_)) {
				String path = url.trim();
				if (path.startsWith("http://")) {
					path = path.substring(7);
				}

				byte[] stored = (byte[]) Utils.readFromFile(
						context, path);
				if (null == stored) {
					new RSACipher()
							.genKeys(context, "RYTEMP".concat(String
									.valueOf(System.currentTimeMillis())));

					RSAPublicKey publicKey = (RSAPublicKey) Utils
							.readFromFile(context, "pk.dat");

					String str = url;

					byte[] n = publicKey.getModulus().toByteArray();
					str = str.concat(makeCertPath).concat("n=")
							.concat(Utils.escapeURIComponent(Base64.encode(n)));

					byte[] e = publicKey.getPublicExponent()
							.toByteArray();
					str = str.concat("&e=").concat(
							Utils.escapeURIComponent(Base64.encode(e)));

					String id = Utils.getUUID();
					str = str.concat("&id=").concat(
							Utils.escapeURIComponent(id));

					byte[] certificate = (byte[]) this.hm_.sendPostRequest(
							str, "", null, null, null);

					Utils.saveFile(context, certificate, path);
				}
			}
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * Always throws. A timeout message becomes a TimeoutException. The security-error and
	 * no-server messages become plain Exceptions with the same text. Anything else is logged and
	 * rethrown as is.
	 */
	private void throwsException(Context context, Exception exception)
			throws Exception {
		Utils.printOutToConsole("try-catch嵌套异常处理----------------》 "
				+ exception.getMessage());
		if (context.getString(R.string.dialog_prompt_net_connect_timeout)
				.equals(exception.getMessage())) {
			throw new TimeoutException(exception.getMessage());
		} else if (context.getString(
				R.string.dialog_prompt_create_security_error).equals(
				exception.getMessage())) {
			throw new Exception(exception.getMessage());
		} else if (context
				.getString(R.string.dialog_prompt_not_connect_server).equals(
						exception.getMessage())) {
			throw new Exception(exception.getMessage());
		}
		Utils.printException(exception);
		throw exception;
	}

	/**
	 * MODE_PRIVATE replaces any existing content, and the empty write adds nothing. Errors are
	 * only logged, so callers cannot tell whether the file was saved.
	 */
	public static final void updateFile(Activity context,
			String fileName, byte[] data) {
		try {
			FileOutputStream outStream = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			outStream.write(new byte[0]);
			outStream.write(data);

			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			Utils.printException(e);
		} catch (IOException e) {
			Utils.printException(e);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * The expected value is the 12-byte PRF of MS2_ with the server finish label, over the MD5 and
	 * SHA-1 of getHandshakeMessage2. Only the expected bytes are compared, so any received bytes
	 * beyond 12 are ignored.
	 */
	private final void verifyFinishData(byte[] verifyData)
			throws Exception {
		byte[] finishConstLabel = HMac.TLS_MD_SERVER_FINISH_CONST();

		byte[] handshakeMessage = getHandshakeMessage2();
		byte[] md5Hash = HMac.MD5(handshakeMessage);
		byte[] shaHash = HMac.SHA1(handshakeMessage);
		byte[] seed = Utils.jogBytes(md5Hash, shaHash);
		byte[] expected = HMac.PRF(this.MS2_, finishConstLabel,
				seed, 12);

		if (expected == null) {
			throw new Exception("HMac verify finish failed!");
		}
		for (int j = 0; j < expected.length; j++) {
			if (expected[j] != verifyData[j]) {
				throw new Exception("HMac verify finish failed!");
			}
		}
		Utils.printOutToConsole("verifyFinishData() verify passed! ---->");
	}

	/**
	 * The HMAC key is bytes 48 to 67 of keyBlock. The result is compared byte by byte with mac,
	 * and any difference throws.
	 */
	private final void verifyHMacSha1(byte[] keyBlock,
			byte[] data, byte[] mac)
			throws Exception {
		byte[] expected = HMac.encryptHMAC(data,
				getHMacKey(keyBlock), "HmacSHA1");
		if (expected == null) {
			throw new Exception("HMac verify failed!");
		}
		for (int i = 0; i < expected.length; i++) {
			if (expected[i] != mac[i]) {
				throw new Exception("HMac verify failed!");
			}
		}
		Utils.printOutToConsole("verifyHMacSha1() verify passed! ---->");
	}

	/**
	 * Checks that the certificate is signed by the root certificate loaded from the assets at
	 * CERTIFICATEPATH, and throws the security-error message if not. On success the certificate is
	 * saved as cer_, so the next launch can try the shortened handshake.
	 */
	private final void verifyServerCertificate(byte[] certificateBytes,
			Activity context) throws Exception {
		X509Certificate serverCertificate = createCertificate(certificateBytes);
		serverCertificate.getIssuerDN().getName();

		Utils.printOutToConsole("serverCer issuer name ---> ");

		X509Certificate rootCertificate = RSACipher
				.getCertificate(context.getAssets().open(CERTIFICATEPATH));

		Utils.printOutToConsole("rootCA issuer name ---> ");

		PublicKey rootPublicKey = rootCertificate.getPublicKey();
		this.serverCertificate_ = serverCertificate;

		boolean verified = RSACipher.verifySign(serverCertificate,
				rootPublicKey);

		if (!verified) {
			throw new Exception(context
					.getString(R.string.dialog_prompt_create_security_error));
		}
		this.serverCertificate_ = serverCertificate;
		restoreServerCertificate(certificateBytes, context);
	}

	/**
	 * Shows a cancelable dialog whose single button only closes it. The show call is posted
	 * through runOnUiThread, so this can be called from a worker thread.
	 */
	protected void alert(Activity activity, String message) {

		String title = "提示";
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String confirm = "确定";
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
			}
		};

		builder.setTitle(title).setMessage(message)
				.setCancelable(true).setNegativeButton(confirm,
						cancelListener);
		if (activity != null)
			activity.runOnUiThread(new Runnable() {

				public void run() {
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
	}

	/**
	 * Sets RNC_ to 4 time bytes plus 28 random bytes as a side effect. The body is version, RNC_,
	 * an empty session id, the cipher suites and the certificate serial field. With a known server
	 * certificate that field is one length byte plus the serial number bytes; otherwise it is a
	 * single zero byte.
	 */
	public final byte[] createFullClientHelloBody() throws IOException {
		byte[] version = getClientProtocolVersion();

		byte[] gmtUnixTime = getClientGMTUnixTime();
		byte[] random = getClientRandom(28);
		this.RNC_ = Utils.jogBytes(gmtUnixTime, random);

		byte[] sessionId = getSessionIdInfor();
		byte[] cipherSuites = getCipherSuiteInfor();
		byte[] serialNumberInfo = getCertSerialNumberInfor();
		if (this.serverCertificate_ != null) {
			byte[] serialNumber = this.serverCertificate_.getSerialNumber()
					.toByteArray();

			serialNumberInfo = Utils.jogBytes(
					new byte[] { (byte) serialNumber.length }, serialNumber);
		}
		byte[] body = Utils.jogBytes(version, this.RNC_,
				sessionId, cipherSuites, serialNumberInfo);

		return Utils.jogBytes(new byte[] { Constant.HandshakeType[Constant.htIndex.client_hello
				.ordinal()] }, Utils.intToByteArrayInNBO(body.length),
				body);
	}

	/**
	 * Shortened handshake in one request: the full client flight goes to CLIENT_FACILITY_HELLO
	 * with user, device and contract parameters. A first byte of 21 aborts with the no-server
	 * message. While the app is upgrading, the response is not processed further. A single byte 1
	 * falls back to the full handshake, and a "101:<host>" text triggers a server switch. Anything
	 * else is parsed as the server flight, and its content is stored through setText.
	 */
	final void facilityClientHello(Activity context, String url,
			String version, String extraParams) throws Exception {
		byte[] clientHello = createFacilityClientHelloBody(context,
				url);
		byte[] response = null;
		String tmsUserCode = ClientHello.tmsUserCode;
		if ((tmsUserCode == null) || (tmsUserCode.equals("")))
			tmsUserCode = readTmsUserCode();
		String userAreaCode = "";
		String cityGroupID = PackageManagerAndroid.ANDROIDDB.get("city_select");
		// city_select is a |-separated value whose third field is the area code; "a|b|c" yields
		// "c".
		if ((cityGroupID != null) && (!"".equalsIgnoreCase(cityGroupID)))
			userAreaCode = cityGroupID.split("\\|")[2];

		String isFirst = PackageManagerAndroid.ANDROIDDB.get("ISFIRST_DB");
		if ((isFirst == null) || (isFirst.equals("")))
			isFirst = "0";
		String needNotice = PackageManagerAndroid.ANDROIDDB.get("pushMessage");
		// Null, empty and "false" send an empty needNotice, "true" sends "true", and any other
		// stored value passes through as is.
		if ((needNotice == null) || ("".equalsIgnoreCase(needNotice)) || (needNotice.equals("false"))) {
			needNotice = "";
		} else if (needNotice.equals("true")) {
			needNotice = "true";
		}
		String verifySignUri = url.concat(CLIENT_FACILITY_HELLO);
		verifySignUri = verifySignUri
				.concat("bankUserCode=&tmsUserCode=" + tmsUserCode);

		verifySignUri = verifySignUri.concat("&ota_version=").concat("nd-")
				.concat(version).concat("-080901");
		verifySignUri = verifySignUri.concat("&clientinfo=");
		verifySignUri = verifySignUri.concat("android-")
				.concat(Utils.getPhoneTarget()).concat("-").concat(version)
				.concat("-")
				.concat(Utils.getClientID());
		verifySignUri = verifySignUri.concat("&is_first=")
				.concat(isFirst)
				.concat("&userAreaCode=").concat(userAreaCode).concat(extraParams)
				.concat("&needNotice=")
				.concat(needNotice);
		verifySignUri = verifySignUri.concat("&osVersion=Android-"
				+ Build.VERSION.RELEASE);
		verifySignUri = addParam(verifySignUri);

		// Encrypt the contract number with the server's RSA public key.
		String contractNo = PackageManagerAndroid.ANDROIDDB
				.get("CONTRACTNO_DB");
		if ((contractNo != null) && (!"".equals(contractNo))) {
			String str = new String(contractNo);
			byte[] byteArray = str.getBytes();
			RSAPublicKey pk = (RSAPublicKey) this.serverCertificate_
					.getPublicKey();
			contractNo = Utils.escapeURIComponent(Base64.encode(RSACipher
					.doEncrypt(byteArray, pk, "RSA/ECB/PKCS1Padding")));
		}
		String branchNo = PackageManagerAndroid.ANDROIDDB.get("BRANCHNO_DB");
		verifySignUri = verifySignUri.concat("&contractNo=");
		verifySignUri = verifySignUri.concat(contractNo).concat("&branchNo=");
		verifySignUri = verifySignUri.concat(branchNo);

		String rebuild = "";
		rebuild = PackageManagerAndroid.ANDROIDDB.get("rebuild");
		// A stored "false" tells the server not to rebuild the channel
		if (rebuild.equalsIgnoreCase("false"))
			verifySignUri = verifySignUri.concat("&rebuild=")
					.concat("false");

		if (!rootString.equals("")) {
			verifySignUri = verifySignUri
					.concat("&jailBreak=").concat(rootString);
		}
		verifySignUri = getVerifySignUri(context, verifySignUri);
		// Stored as the client part of the server finished hash; here it holds the whole client
		// flight.
		this.clientHelloBody_ = clientHello;

		try {
			String httpPostData = Base64.encode(clientHello);
			response = (byte[]) this.hm_.sendPostRequest(verifySignUri,
					httpPostData, null, null, null);
		} catch (Exception e) {
			throwsException(context, e);
		}
		if (response[0] == 21) {
			// 收到一个ALERT报文
			setText("");
			throw new Exception(
					context
							.getString(R.string.dialog_prompt_not_connect_server));
		}
		if (!HttpManager.isAppUpgrading) {
			boolean needFullHello = false;
			// A one-byte reply of 1 asks for the full handshake; any other one-byte reply ends the
			// method without further processing.
			if ((response != null) && (response.length == 1)) {
				if (response[0] == 1) {
					needFullHello = true;

				}
			} else {
				String logLine = "facilityClientHello:bytsData";
				// A binary handshake response normally has no ':' or a prefix other than 101. The
				// resulting exception or mismatch is ignored and parsing continues below.
				try {
					String bytsData = new String(response);
					bytsData = bytsData.trim();
					Utils.printOutToConsole("facilityClientHello+++++++531重连"
							+ bytsData);
					logLine = logLine.concat("--").concat(bytsData);
					Utils.printOutToConsole(logLine);
					// "101:<host>" asks the client to switch to another server
					int index = bytsData.indexOf(":");
					String statusCode = bytsData.substring(0, index);
					if (statusCode.equalsIgnoreCase("101")) {
						String ip = bytsData.substring(index + 1);
						Message msg = new Message();
						msg.what = 8013;
						String host = "http://";
						msg.obj = host.concat(ip);

						EventHandler.getUtHandler().eventHandler
								.sendMessage(msg);
						// After the redirect message is sent, the offline cache is cleared and
						// text_ is left unchanged.
						NewOffLineDateCache.getInstance().resetCacheMap();
						return;
					}
				} catch (Exception e) {
				}
				logLine = "facilityClientHello:";
				Utils.printOutToConsole(logLine);

				String result = handleFacilityServerHelloResponse(response,
						context);

				setText(result);
			}
			if (needFullHello)
				try {
					fullClientHello(context, url, version,
							extraParams);
				} catch (Exception e) {
					Utils.printException(e);
					throw e;
				}
		}
	}

	/**
	 * Full handshake in two requests. The client hello goes to CLIENT_HELLO, and the reply is
	 * parsed for server hello, certificate and certificate request; sendClientKeyExchange then
	 * posts the rest of the client flight. Its reply is checked for a "101:<host>" redirect.
	 * Otherwise it is parsed as server key exchange, change cipher spec, finished and init
	 * content, and any failure there is rethrown as the no-server message.
	 */
	final void fullClientHello(Activity context, String url,
			String version, String extraParams) throws Exception {
		byte[] response = null;
		byte[] clientHello = createFullClientHelloBody();
		String isFirst = PackageManagerAndroid.ANDROIDDB.get("ISFIRST_DB");
		if ((isFirst == null) || (isFirst.equals("")))
			isFirst = "0";
		String contractNo = PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB");
		String bankUserCode = readBankUserCode();

		String verifySignUri = url.concat(CLIENT_HELLO);

		verifySignUri = verifySignUri.concat("&clientinfo=");
		verifySignUri = verifySignUri.concat("android-")
				.concat(Utils.getPhoneTarget()).concat("-").concat(version)
				.concat("-")
				.concat(Utils.getClientID());
		verifySignUri = verifySignUri.concat("&is_first=")
				.concat(isFirst).concat(extraParams)
				.concat("&" + "bankUserCode" + "=").concat(bankUserCode)
				.concat("&" + "contractNo" + "=").concat(contractNo).concat("&"
						+ "branchNo" + "=");
		Utils.printOutToConsole("*************************************uri:"
				+ verifySignUri);
		this.clientHelloBody_ = clientHello;
		String httpPostData = Base64.encode(clientHello);
		try {
			response = (byte[]) this.hm_.sendPostRequest(verifySignUri,
					httpPostData, null, null, null);
			
		} catch (Exception e) {
			throwsException(context, e);
		}

		// This text of the first reply is overwritten by the parsed content below.
		String result = new String(response, "utf-8").trim();
		handleFullServerHelloResponse(response, context);

		response = sendClientKeyExchange(context, null, url,
				version, clientHello, response);
		Utils.printOutToConsole("fullClientHello    ---byts---"
				+ response.toString());
		// Same redirect check as the shortened handshake, but here text_ is cleared before
		// returning. A binary reply makes the parsing throw; the exception is logged and
		// processing continues.
		try {
			String bytsData = new String(response);
			bytsData = bytsData.trim();
			String logLine = "facilityClientHello:bytsData";
			logLine = logLine.concat("--").concat(bytsData);
			Utils.printOutToConsole(logLine);
			// "101:<host>" asks the client to switch to another server
			int index = bytsData.indexOf(":");
			String statusCode = bytsData.substring(0, index);
			if (statusCode.equalsIgnoreCase("101")) {
				String ip = bytsData.substring(index + 1);
				Message msg = new Message();
				msg.obj = "http://".concat(ip);
				msg.what = 8013;
				EventHandler.getUtHandler().eventHandler.sendMessage(msg);
				setText("");

				NewOffLineDateCache.getInstance().resetCacheMap();
				return;
			}
		} catch (Exception e) {
			Utils.printOutToConsole("重建加密信道失败-------------》 fullClientHello()");
			Utils.printException(e);
		}

		try {
			result = handleFullServerKeyExchangeResponse(response,
					context);
			setText(result);
		} catch (Exception e) {

			throw new Exception(Utils.getActivity().getString(
					R.string.dialog_prompt_not_connect_server));
		}
	}

	/**
	 * Returns whatever the store holds for BankUserCode_DB, or an empty string if the lookup
	 * throws.
	 */
	public String readBankUserCode() {
		String str = "";
		try {
			str = PackageManagerAndroid.ANDROIDDB.get("BankUserCode_DB");

		} catch (Exception e) {
			Utils.printException(e);
		}

		return str;
	}

	private File fileBin;
	private boolean bBin;

	/**
	 * Returns "T" when /system/bin/su exists and "N" otherwise; the value is sent as the jailBreak
	 * parameter.
	 */
	public String readSystemSu() {
		fileBin = new File("/system/bin/su");
		bBin = fileBin.exists();
		return bBin ? "T" : "N";

	}

	/**
	 * Returns whatever the store holds for TmsUserCode_DB, or an empty string if the lookup
	 * throws.
	 */
	public String readTmsUserCode() {
		String str = "";
		try {
			str = PackageManagerAndroid.ANDROIDDB.get("TmsUserCode_DB");

		} catch (Exception e) {
			Utils.printException(e);
		}

		return str;
	}

	/**
	 * Writes the static COOKIE field in HttpManager rather than anything on this instance.
	 */
	public void setCookie(String cookie) {
		HttpManager.COOKIE = cookie;
	}

	/**
	 * Stores the handshake result in the static text_ that getText returns.
	 */
	public final void setText(String text) {
		text_ = text;
	}
}
