// Stand-in for the bank server (001 app): the server's own crypto, JDK only.
package stubs.bank;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** TLS 1.0 PRF, AES-256-CBC, HMAC-SHA1, MD5/SHA-1 and RSA decryption, as the handshake uses them. */
final class BankCrypto {

    static final byte[] MASTER_SECRET = ascii("master secret");
    static final byte[] MASTER_SECRET2 = ascii("master secret2");
    static final byte[] CLIENT_FINISHED = ascii("client finished");
    static final byte[] SERVER_FINISHED = ascii("server finished");
    static final byte[] KEY_EXPANSION = ascii("key expansion");

    private static final SecureRandom RANDOM = new SecureRandom();

    private BankCrypto() {
    }

    static byte[] ascii(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    static byte[] range(byte[] b, int from, int to) {
        return java.util.Arrays.copyOfRange(b, from, to);
    }

    /** P_MD5(first half of secret, label+seed) XOR P_SHA1(second half, label+seed). */
    static byte[] prf(byte[] secret, byte[] label, byte[] seed, int length) throws GeneralSecurityException {
        int half = (secret.length + 1) / 2;
        byte[] labelSeed = join(label, seed);
        byte[] md5 = pHash("HmacMD5", range(secret, 0, half), labelSeed, length);
        byte[] sha1 = pHash("HmacSHA1", range(secret, secret.length - half, secret.length), labelSeed, length);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (md5[i] ^ sha1[i]);
        }
        return out;
    }

    private static byte[] pHash(String alg, byte[] secret, byte[] seed, int length) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(alg);
        mac.init(new SecretKeySpec(secret, alg));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] a = seed;
        while (out.size() < length) {
            a = mac.doFinal(a);
            mac.update(a);
            byte[] block = mac.doFinal(seed);
            out.write(block, 0, block.length);
        }
        return range(out.toByteArray(), 0, length);
    }

    /** MD5(data) followed by SHA-1(data): the seed of both finished messages. */
    static byte[] md5sha1(byte[] data) throws GeneralSecurityException {
        return join(MessageDigest.getInstance("MD5").digest(data), MessageDigest.getInstance("SHA-1").digest(data));
    }

    static byte[] hmacSha1(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(data);
    }

    static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    static byte[] rsaDecrypt(PrivateKey key, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        return c.doFinal(data);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
