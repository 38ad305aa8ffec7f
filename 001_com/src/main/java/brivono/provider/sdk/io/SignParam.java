/*
 * Collects everything a signing call needs: data to sign, text to show, PIN values, certificate
 * name, key id, hash algorithm, charset and flags. Getters resolve fallbacks. Sign data comes from
 * bytes, else text. Show data comes from bytes, text, then sign data. The hash is a preset value
 * or a digest of the sign data.
 */
package brivono.provider.sdk.io;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignParam {
	int pcDataLen;
	String certCN;
	byte[] signBytes;
	String sn, showText;
	byte[] showBytes;
	String random, defaultPin;
	byte[] pin;
	String signText;
	/**
	 * signFlag defaults to 0x01000000. That is one of the two flags getExternalHash digests, and
	 * the flag for which getShowData throws instead of falling back to the sign data.
	 */
	int signFlag = 0x01000000, signResultFormat = 0, keyId = 153;
	String algHash = "sha1";
	String charset = "utf-8";
	boolean encryptApdu = false, readEncryptPublicKey = false;
	byte[] externalHash;
	/**
	 * charsetId starts at 99, outside CHARSET_GBK..CHARSET_UTF8. Until it is set, getCharSet keeps
	 * the charset string and getCharsetID derives an id from it.
	 */
	int charsetId = 99, langId = 0x00;

	public static final int RESULT_FORMAT_RAW = 0, RESULT_FORMAT_ENCODED = 2;
	public static final int CHARSET_GBK = 0, CHARSET_UTF8 = 1;

	public String getAlgHash() {
		return algHash;
	}

	public String getCertCN() {
		return this.certCN;
	}

	public String getCharSet() {
		// Writes the mapped name into the charset field before returning it. With charsetId 0 the
		// field becomes "gbk", and getShowData then encodes its text in gbk as well. An
		// out-of-range id leaves whatever setCharset stored.
		if (this.charsetId == CHARSET_GBK) {
			charset = "gbk";
		} else if (this.charsetId == CHARSET_UTF8) {
			charset = "utf-8";
		}
		return charset;
	}

	public byte getCharsetID() {
		// An out-of-range id is replaced and stored. With 99 and charset "utf-8" it becomes 1. The
		// comparison ignores case, so "UTF-8" also yields CHARSET_UTF8.
		if (this.charsetId > CHARSET_UTF8 || this.charsetId < CHARSET_GBK) {
			this.charsetId = (byte) (this.charset.equalsIgnoreCase("utf-8") ? CHARSET_UTF8
					: CHARSET_GBK);
		}
		return (byte) (this.charsetId);
	}

	public byte[] getDefaultPin() {
		// Encodes with the platform default charset, not the charset field. Returns null when no
		// default PIN was set.
		if (defaultPin == null) {
			return null;
		} else {
			return defaultPin.getBytes();
		}
	}

	public byte[] getExternalHash() throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		// A hash given through setExternalHash is returned for any sign flag. Otherwise the flags
		// 0x01000000 and 0x3000000 digest getSignData with the algorithm named by algHash, and any
		// other flag gives an empty array. An unknown algHash name throws
		// NoSuchAlgorithmException.
		if (externalHash != null) {
			return externalHash;
		}

		String ccc = "0123456789";
		byte[] ca = ccc.getBytes();
		// only these two sign flags hash the sign data here
		switch (getSignFlag()) {
		case 0x01000000:
		case 0x3000000:
			MessageDigest sha = MessageDigest.getInstance(getAlgHash());
			sha.reset();
			sha.update(getSignData());
			ca = sha.digest();
			return ca;
		default:
			ca = new byte[0];
			break;
		}
		return ca;
	}

	public int getKeyID() {
		return this.keyId;
	}

	public int getLANGID() {
		return this.langId;
	}

	public int getPcDataLen() {
		return pcDataLen;
	}

	public byte[] getPin() {
		return this.pin;
	}

	public String getRandom() {
		return this.random;
	}

	public String getSN() {
		return this.sn;
	}

	public byte[] getShowData() throws UnsupportedEncodingException,
			AKeyException {
		// Tries showBytes first, then showText encoded with the charset field as it stands, then
		// the sign data. With no show data and the default sign flag, the call throws
		// AKeyException instead.
		if (showBytes != null) {
			return showBytes;

		} else if (showText != null) {
			return showText.getBytes(charset);
		}
		if (signFlag == 0x01000000) {
			throw new AKeyException(-535814139);
		}
		return getSignData();
	}

	public byte[] getSignData() throws UnsupportedEncodingException {
		// signBytes wins over signText, and text is encoded through getCharSet. If neither was
		// set, signText is null and getBytes throws NullPointerException.
		if (signBytes != null) {
			return signBytes;
		} else {
			return signText.getBytes(getCharSet());
		}
	}

	public int getSignFlag() {
		return this.signFlag;
	}

	public int getSignResultFormat() {
		return this.signResultFormat;
	}

	public boolean isEncryptApdu() {
		return this.encryptApdu;
	}

	public boolean isReadEncryptPublickey() {
		return this.readEncryptPublicKey;
	}

	public void setAlgHash(String algHash) {
		this.algHash = algHash;
	}

	public void setCertCN(String certCN) {
		this.certCN = certCN;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setCharsetID(int charsetID) {
		this.charsetId = charsetID;
	}

	public void setDefaultPin(String defaultPin) {
		this.defaultPin = defaultPin;
	}

	public void setEncryptApdu(boolean encryptApdu) {
		this.encryptApdu = encryptApdu;
	}

	public void setExternalHash(byte[] externalHash) {
		this.externalHash = externalHash;
	}

	public void setKeyID(int keyID) {
		this.keyId = keyID;
	}

	public void setLANGID(int langID) {
		this.langId = langID;
	}

	public void setPcDataLen(int pcDataLen) {
		this.pcDataLen = pcDataLen;
	}

	public void setPin(byte[] pin) {
		this.pin = pin;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public void setReadEncryptPublickey(boolean readEncryptPublickey) {
		this.readEncryptPublicKey = readEncryptPublickey;
	}

	public void setSN(String sn) {
		this.sn = sn;
	}

	public void setShowData(String showData) {
		this.showText = showData;
	}

	public void setShowData(byte[] showData) {
		this.showBytes = showData;
	}

	public void setSignData(String signText) {
		this.signText = signText;
	}

	public void setSignData(byte[] signBytes) {
		this.signBytes = signBytes;
	}

	public void setSignFlag(int signFlag) {
		this.signFlag = signFlag;
	}

	public void setSignResultFormat(int signResultFormat) {
		this.signResultFormat = signResultFormat;
	}
}
