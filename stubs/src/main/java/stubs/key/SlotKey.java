// Stand-in for the audio-jack security key that the "E" SDK's slot library (native libslotapi, bound
// through com.mividex.slotapi.SlotAPIJNI) drives: it answers each slot-library call as the driver and the
// key would, with no key plugged in until a test plugs one.
package stubs.key;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One key: a media ID, key pairs (id 1 holds the RSA key and certificate of classpath {@code key/sign.pk8}
 * and {@code key/sign.cer}; id 2 is a pair without a certificate), a PIN with a retry counter, and a keypad:
 * the PIN is typed on the key itself ({@link #typeOnKey}), each entry used by one verification.
 *
 * <p>Return codes: 0 success; the others are 0xE06 + a status word in the manner of ISO 7816: a wrong PIN
 * gives 0xE06163Cn (n tries left), a blocked PIN 0xE0616983, a signature without a verified PIN
 * 0xE0616982, no entry on the keypad 0xE0616FF8; no key 0xE0601501, a pair without a certificate
 * 0xE0603021, a bad parameter or too small a buffer 0xE0603004.
 *
 * <p>Hash algorithm ids of sign2GData: 0x80000001 MD5, 0x80000002 SHA-1, 0x80000003 SHA-256,
 * 0x80000004 SHA-384, 0x80000005 SHA-512 (0x80000006, SM3, is not supported). The key hashes the data it is
 * given and signs with RSA PKCS#1 v1.5.
 */
public class SlotKey {
	public static final int OK = 0;
	public static final int ERR_NO_DEVICE = 0xE0601501;
	public static final int ERR_PARAM = 0xE0603004;
	public static final int ERR_NO_CERT = 0xE0603021;
	public static final int ERR_PIN_WRONG = 0xE06163C0;
	public static final int ERR_PIN_BLOCKED = 0xE0616983;
	public static final int ERR_NOT_VERIFIED = 0xE0616982;
	public static final int ERR_NO_ENTRY = 0xE0616FF8;

	private static final int MAX_RETRIES = 6;
	private static SlotKey plugged;

	private final String mediaId;
	private final Map<Integer, PrivateKey> keys = new LinkedHashMap<Integer, PrivateKey>();
	private final Map<Integer, byte[]> certs = new LinkedHashMap<Integer, byte[]>();
	private final Deque<String> keypad = new ArrayDeque<String>();
	private String pin;
	private int retries = MAX_RETRIES;
	private boolean opened;
	private boolean verified;

	public SlotKey(String mediaId, String pin) {
		this.mediaId = mediaId;
		this.pin = pin;
		try {
			keys.put(1, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(read("key/sign.pk8"))));
			certs.put(1, read("key/sign.cer"));
			keys.put(2, keys.get(1));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Plugs this key into the phone (null: unplugs it). */
	public static synchronized void plug(SlotKey key) {
		plugged = key;
	}

	/** The key plugged in, or null. */
	public static synchronized SlotKey plugged() {
		return plugged;
	}

	/** The certificate of key pair 1. */
	public X509Certificate certificate() {
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new java.io.ByteArrayInputStream(certs.get(1)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user types a PIN on the key's keypad; the next verification takes it. */
	public synchronized void typeOnKey(String enteredPin) {
		keypad.add(enteredPin);
	}

	// --- the slot library's calls (see SlotAPIJNI); each answers for the key plugged in ---

	public static int setDevType(int type) {
		return type >= 1 && type <= 3 ? OK : ERR_PARAM;
	}

	public static int init() {
		SlotKey key = plugged();
		if (key == null) {
			return ERR_NO_DEVICE;
		}
		synchronized (key) {
			key.opened = true;
			key.verified = false;
		}
		return OK;
	}

	public static int readInitInfo() {
		return open() == null ? ERR_NO_DEVICE : OK;
	}

	public static int setCharset(String charset) {
		if (open() == null) {
			return ERR_NO_DEVICE;
		}
		return "UTF-8".equals(charset) || "GBK".equals(charset) ? OK : ERR_PARAM;
	}

	public static int getMediaID(byte[] out, int[] len) {
		SlotKey key = open();
		if (key == null) {
			return ERR_NO_DEVICE;
		}
		return copy(key.mediaId.getBytes(StandardCharsets.US_ASCII), out, len);
	}

	public static int getKeyPairList(byte[] out, int[] num) {
		SlotKey key = open();
		if (key == null) {
			return ERR_NO_DEVICE;
		}
		if (num[0] < key.keys.size()) {
			return ERR_PARAM;
		}
		int n = 0;
		for (int id : key.keys.keySet()) {
			out[n++] = (byte) id;
		}
		num[0] = n;
		return OK;
	}

	public static int readCert(int keyId, byte[] out, int[] len) {
		SlotKey key = open();
		if (key == null) {
			return ERR_NO_DEVICE;
		}
		if (!key.keys.containsKey(keyId)) {
			return ERR_PARAM;
		}
		byte[] cert = key.certs.get(keyId);
		return cert == null ? ERR_NO_CERT : copy(cert, out, len);
	}

	public static int verifyPinOnKey() {
		SlotKey key = open();
		if (key == null) {
			return ERR_NO_DEVICE;
		}
		synchronized (key) {
			String entered = key.keypad.poll();
			if (key.retries == 0) {
				return ERR_PIN_BLOCKED;
			}
			if (entered == null) {
				return ERR_NO_ENTRY;
			}
			if (!entered.equals(key.pin)) {
				key.verified = false;
				key.retries--;
				return key.retries == 0 ? ERR_PIN_BLOCKED : ERR_PIN_WRONG | key.retries;
			}
			key.retries = MAX_RETRIES;
			key.verified = true;
			return OK;
		}
	}

	public static int sign2GData(int keyId, int hashAlgId, byte[] data, int dataLen, byte[] out, int[] len) {
		SlotKey key = open();
		if (key == null) {
			return ERR_NO_DEVICE;
		}
		String alg;
		switch (hashAlgId) {
		case 0x80000001: alg = "MD5withRSA"; break;
		case 0x80000002: alg = "SHA1withRSA"; break;
		case 0x80000003: alg = "SHA256withRSA"; break;
		case 0x80000004: alg = "SHA384withRSA"; break;
		case 0x80000005: alg = "SHA512withRSA"; break;
		default: return ERR_PARAM;
		}
		PrivateKey pk = key.keys.get(keyId);
		if (pk == null || dataLen < 0 || dataLen > data.length) {
			return ERR_PARAM;
		}
		synchronized (key) {
			if (!key.verified) {
				return ERR_NOT_VERIFIED;
			}
			// one verification, one signature
			key.verified = false;
		}
		try {
			Signature s = Signature.getInstance(alg);
			s.initSign(pk);
			s.update(data, 0, dataLen);
			return copy(s.sign(), out, len);
		} catch (GeneralSecurityException e) {
			return ERR_PARAM;
		}
	}

	public static int removeKey() {
		SlotKey key = plugged();
		if (key != null) {
			synchronized (key) {
				key.opened = false;
				key.verified = false;
			}
		}
		return OK;
	}

	private static SlotKey open() {
		SlotKey key = plugged();
		return key != null && key.opened ? key : null;
	}

	private static int copy(byte[] src, byte[] out, int[] len) {
		if (len[0] < src.length || out.length < src.length) {
			return ERR_PARAM;
		}
		System.arraycopy(src, 0, out, 0, src.length);
		len[0] = src.length;
		return OK;
	}

	private static byte[] read(String resource) {
		try (InputStream in = SlotKey.class.getClassLoader().getResourceAsStream(resource)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
