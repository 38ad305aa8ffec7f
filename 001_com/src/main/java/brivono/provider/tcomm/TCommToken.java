/*
 * Drives a native token handle, tokenState, through the AKeyTComm methods: init opens it over a
 * reader interface, certificates are read and selected, then signing, decryption and PIN calls run
 * against the chosen certificate ID. Each native AKeyError becomes an AKeyException with the same
 * code. A Java-side cancelled flag, checked before most operations, lets a caller stop a sequence
 * with an InterruptedException. Methods whose signatures declare no checked exceptions rethrow
 * them unchanged through sneakyThrow.
 */
package brivono.provider.tcomm;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.util.ByteUtils;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.IComm;
import brivono.provider.sdk.io.SignParam;
import brivono.provider.sdk.ionative.AKeyError;
import brivono.provider.sdk.ionative.AKeyTComm;

public class TCommToken extends AKeyTComm {

	public static final String TAG = TCommToken.class.getSimpleName();

	/**
	 * Set only by markCancelled and cleared only by init, so after a cancel every checking call
	 * throws until init runs again.
	 */
	boolean cancelled = false;

	/**
	 * Certificate ID passed to decrypt, getSignP7, sign and signQuick; matchCN sets it, and sign
	 * overwrites it unless the key ID is 0x99.
	 */
	byte certId = -1;

	private static TCommToken instance;

	/**
	 * The context is ignored. Only the first call creates the token, and later calls return the
	 * same object.
	 */
	public static TCommToken getInstance(Context context) {
		if (instance == null) {
			instance = new TCommToken(context);
		}
		return instance;
	}

	public TCommToken(Context context) {
	}

	@Override
	public void cancel() throws AKeyException {
		try {
			native_cancel(tokenState);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public void changePin(int PinType, byte[] oldPin, byte[] newPin) throws InterruptedException, AKeyException {
		checkCancelled();
		try {
			native_changePin(tokenState, PinType, oldPin, newPin);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public byte[] decrypt(byte[] encrypted) {

		try {
			// The interface signature declares no checked exceptions, so the AKeyException is
			// rethrown unchanged through sneakyThrow.
			try {
				return native_decrypt(tokenState, certId, encrypted);
			} catch (AKeyError e) {
				throw new AKeyException(e.getErrorCode());
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Frees the native handle when the object is collected.
		release();
		super.finalize();
	}

	@Override
	public Certificate[] getCert(int type) throws InterruptedException, AKeyException {
		return readCertificates(type);
	}

	@Override
	public Certificate getCertByID(byte ID) throws InterruptedException, CertificateException, AKeyException {
		return readCertificate(ID);
	}

	@Override
	public byte[] getCertIDList(int index) throws InterruptedException, AKeyException {
		// Asks readParam with a length argument of 9; an empty result becomes an AKeyException.
		byte[] bRet = this.readParam(index, 9);
		if (bRet.length <= 0)
			throw new AKeyException(-535814141);
		return bRet;
	}

	@Override
	public int getNativeRef() {
		return tokenState;
	}

	@Override
	public byte[] getSignP7(SignParam param, byte[] authCode) throws UnsupportedEncodingException, InterruptedException, AKeyException {

		byte[] result = null;
		byte[] pbInData = new byte[0];

		checkCancelled();

		// Only format 0 sends the sign data; any other format sends an empty array.
		if (param.getSignResultFormat() == 0) {
			pbInData = param.getSignData();
		}

		try {
			result = native_getSignP7(tokenState, certId, param.getSignFlag(), pbInData, authCode);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}

		AKeyLogger.info(TAG, "tokenGetSignP7 = ", ByteUtils.toHexString(result));

		return result;

	}

	@Override
	public byte[] getSignResult(SignParam param) throws InterruptedException, AKeyException {

		checkCancelled();

		try {
			// Passes 0 as the second argument instead of certId.
			return native_getSignResult(tokenState, 0, param.getSignFlag());
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public void init(IComm comm, int slot, int flag) {

		try {
			// Reset before the native call, so reinitialising clears an earlier cancel.
			cancelled = false;
			try {
				Log.i("___usb", "AKeyToken comm.getReaderInterface() " + comm.getReaderInterface());
				// The old tokenState goes in and the returned handle replaces it.
				tokenState = native_init(tokenState, comm.getReaderInterface(), slot, flag);
			} catch (AKeyError e) {
				throw new AKeyException(e.getErrorCode());
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void matchCN(String strSubjectCN) {

		try {
			// getCertIDList throws on an empty list, so index 0 exists. With a null or empty name,
			// the first ID stays selected.
			byte[] bCertIDs = getCertIDList(0);
			certId = bCertIDs[0];

			if (null == strSubjectCN || strSubjectCN.equals("")) {
				return;
			}

			// -1 marks that nothing has matched yet. If no subject matches, the check after the
			// loop throws.
			certId = -1;
			for (byte bCertId : bCertIDs) {
				X509Certificate x509 = (X509Certificate) readCertificate(bCertId);
				if (x509 == null) {
					continue;
				}
				// The scan stops at the first subject DN that equals or contains the text, so an
				// earlier partial match wins over a later exact one. Certificates that fail to
				// parse to null are skipped.
				if (x509.getSubjectDN().toString().equals(strSubjectCN)) {
					certId = bCertId;
					break;
				} else if (x509.getSubjectDN().toString().contains(strSubjectCN)) {
					// 以关键字方式查找证书。
					certId = bCertId;
					break;
				}
			}
			if (certId == -1) {
				throw new AKeyException(-535814140);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Matching ignores case. Any unlisted name, for example "sha224", falls through to 0, the same
	 * ID as sha1.
	 */
	public int getHashId(String algHash) {
		if (algHash.equalsIgnoreCase("md5")) {
			return 1;
		} else if (algHash.equalsIgnoreCase("sha1") || algHash.equalsIgnoreCase("sha-1")) {
			return 0;
		} else if (algHash.equalsIgnoreCase("sha256") || algHash.equalsIgnoreCase("sha-256")) {
			return 2;
		} else if (algHash.equalsIgnoreCase("sha384") || algHash.equalsIgnoreCase("sha-384")) {
			return 3;
		} else if (algHash.equalsIgnoreCase("sha512") || algHash.equalsIgnoreCase("sha-512")) {
			return 4;
		} else if (algHash.equalsIgnoreCase("md5sha")) {
			return 5;
		} else if (algHash.equalsIgnoreCase("sm3")) {
			return 6;
		}
		return 0;
	}

	@Override
	public void prepare(int language) {
		try {
			AKeyLogger.warn(TAG, "prepare begin");

			try {
				native_prepare(tokenState, language);
			} catch (AKeyError e) {
				throw new AKeyException(e.getErrorCode());
			}

			// Checked after the native call, so a cancel made while prepare ran still surfaces
			// here.
			checkCancelled();

		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public byte[] readParam(int iFlags, int len) throws InterruptedException, AKeyException {

		// The flag is checked both before and after the native read, so a cancel during the read
		// discards its result.
		checkCancelled();
		try {
			byte[] bRet = native_readParam(tokenState, iFlags, len);
			checkCancelled();
			return bRet;
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	public void release() throws AKeyException {

		try {
			native_release(tokenState);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public void scanPressKey() throws InterruptedException, AKeyException {
		checkCancelled();
		try {
			native_scanPressKey(tokenState);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public byte[] sign(SignParam param) throws UnsupportedEncodingException, InterruptedException, NoSuchAlgorithmException, AKeyException {

		checkCancelled();

		// A key ID of 0x99 keeps the certificate chosen earlier. Any other value becomes the new
		// certId, truncated to a byte.
		if (param.getKeyID() != 0x99) {
			certId = (byte) param.getKeyID();
		}

		byte[] bRet = null;

		try {
			// The hash ID is ORed into the sign flag; for example flag 0 with "SHA-256" sends 2.
			bRet = native_sign(tokenState, certId, param.getSignFlag() | this.getHashId(param.getAlgHash()), param.getExternalHash(), param.getPcDataLen(),
					param.getShowData());
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
		AKeyLogger.info(TAG, "tokenSign = ", ByteUtils.toHexString(bRet));

		return bRet;
	}

	@Override
	public byte[] signQuick(SignParam param) throws UnsupportedEncodingException, NoSuchAlgorithmException, AKeyException {
		byte[] signData;
		// Flags 0 and 0x2000000 sign the raw data; every other flag signs the external hash. This
		// method does not check the cancelled flag.
		switch (param.getSignFlag()) {
		case 0:
		case 0x2000000:
			signData = param.getSignData();
			break;
		default:
			signData = param.getExternalHash();
			break;
		}
		try {
			return native_sign_Quick(tokenState, certId, param.getSignFlag(), param.getPin(), signData);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public void verifyPin(int pinType, byte[] pin) throws InterruptedException, AKeyException {

		checkCancelled();

		try {
			native_verifyPin(tokenState, pinType, pin);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}

	}

	@Override
	public void writeParam(int iFlags, int writeLen, byte[] bBuf) {

		try {
			checkCancelled();
			try {
				native_writeParam(tokenState, iFlags, writeLen, bBuf);
			} catch (AKeyError e) {
				throw new AKeyException(e.getErrorCode());
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/**
	 * 读取证书
	 */
	public X509Certificate readCertificate(byte ID) throws InterruptedException, CertificateException, AKeyException {
		checkCancelled();
		// The certificate is requested by adding its ID to this flag; ID 3 gives 0x020003, and a
		// negative byte ID such as -1 gives 0x01FFFF.
		int iCertFlag = 0x020000;

		byte[] bCertBuf = readParam(0, iCertFlag + ID);
		ByteArrayInputStream inStream = new ByteArrayInputStream(bCertBuf);

		X509Certificate systemCert = null;
		// 先尝试 传入 BC 。
		try {
			// The BC provider is tried first. Only a missing provider falls back to the default
			// factory, whose failures yield null. The stream is still unread at that point,
			// because the failure happens before parsing.
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
			systemCert = (X509Certificate) cf.generateCertificate(inStream);
		} catch (NoSuchProviderException e) {
			// 传入BC异常，再尝试不使用BC;
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				systemCert = (X509Certificate) cf.generateCertificate(inStream);
			} catch (Exception ee) {
				systemCert = null;
			}
		}

		return systemCert;
	}

	/**
	 * 读取所有证书
	 */
	public X509Certificate[] readCertificates(int iFlag) throws InterruptedException, AKeyException {
		// 先获取证书ID列表
		byte[] certIDs = getCertIDList(iFlag);
		if (certIDs.length <= 0) {
			throw new AKeyException(-535814141);
		}
		ArrayList<X509Certificate> listCerts = new ArrayList<X509Certificate>();

		// The check at the top of each pass lets a cancel escape the loop. The catch below
		// swallows everything readCertificate throws, including its own InterruptedException, and
		// null certificates are dropped.
		for (int i = 0; i < certIDs.length; i++) {
			checkCancelled();
			try {
				Certificate cert = readCertificate(certIDs[i]);
				if (cert != null) {
					listCerts.add((X509Certificate) cert);
				}
			} catch (Exception e) {
			}
		}
		X509Certificate[] certs = new X509Certificate[listCerts.size()];

		return listCerts.toArray(certs);
	}

	public void markCancelled() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void checkCancelled() throws InterruptedException {
		if (cancelled) {
			throw new InterruptedException();
		}
	}

	/**
	 * Package-private; TCommHelper reaches it through the shared instance.
	 */
	byte[] transmit(byte[] data) throws AKeyException {
		try {
			return native_transmit(tokenState, data);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	// Rethrows checked exceptions from methods whose signatures do not declare them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked, erased cast rethrows the original throwable as it is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}

}
