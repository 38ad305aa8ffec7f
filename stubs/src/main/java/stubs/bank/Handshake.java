// Stand-in for the bank server (001 app): the server side of the app's TLS-like handshake over HTTP.
package stubs.bank;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Every message is a type byte, a 4-byte big-endian length and the content.
 *
 * <p>Full handshake: {@code /user/hello} takes client_hello (version 2, client random 32, session id,
 * suites, certificate serial) and answers server_hello (version 2, server random 32, session id, suite)
 * and the server certificate; the session id becomes the cookie {@code _session_id}. Then
 * {@code /user/exchange} takes client_key_exchange (RSA/PKCS#1 of pre-master secret 48 + server random 32
 * + user code + "|" + params), change_cipher_spec and finished, and answers server_key_exchange,
 * change_cipher_spec, finished and the init content.
 *
 * <p>Shortened handshake ({@code /user/handshake}): client_hello, client_key_exchange (the pre-master
 * secret goes with the second server random of an earlier handshake), change_cipher_spec and finished in
 * one request; the answer is server_hello, certificate, server_key_exchange, change_cipher_spec,
 * finished and the init content, or the single byte 1 when that server random is unknown (the client
 * then runs the full handshake).
 *
 * <p>Keys: MS = PRF(PMS, "master secret", RNC+RNS, 68) checks the client's finished and protects
 * server_key_exchange (AES key MS[0,32), IV MS[32,48), HMAC-SHA1 key MS[48,68)), which carries a second
 * server random (32), version (2), secret (46) and their HMAC (20). MS2 = PRF(version+secret,
 * "master secret2", RNC+RNS, 48); PRF(MS2, "key expansion", RNC+RNS, 136) gives the client's then the
 * server's 68 bytes: AES key 32, IV 16, HMAC key 20. Finished = PRF(secret, "client finished" or
 * "server finished", MD5+SHA-1 of the messages so far, 12).
 */
final class Handshake {

    static final byte CLIENT_HELLO = 1;
    static final byte SERVER_HELLO = 2;
    static final byte CERTIFICATE = 11;
    static final byte SERVER_KEY_EXCHANGE = 12;
    static final byte CLIENT_KEY_EXCHANGE = 16;
    static final byte FINISHED = 20;
    static final byte ALERT = 21;
    static final byte CHANGE_CIPHER_SPEC = 32;
    static final byte INIT_CONTENT = 33;

    private static final byte[] VERSION = {1, 1};
    private static final byte[] SUITE = {0x00, 0x35};
    private static final byte[] HANDSHAKE_FAILURE = {ALERT, 0, 0, 0, 2, 2, 40};
    private static final byte[] UNKNOWN_RANDOM = {1};

    /** One client's channel: what the handshake has seen so far, then the session keys. */
    static final class Session {
        final String id = BankCrypto.hex(BankCrypto.random(8));
        byte[] clientRandom;
        byte[] serverRandom;
        byte[] clientHello;
        byte[] serverHello;
        byte[] masterSecret2;
        byte[] clientKey, clientIv, clientMacKey, serverKey, serverIv;
        /** The client's pre-master secret and user code (key exchange), the one-time key of the password. */
        byte[] preMasterSecret;
        String userCode = "";
        byte[] onceKey;
        /** The user logged in on this channel (alias), and when the channel was last used. */
        String user;
        volatile long lastUsed = System.currentTimeMillis();
    }

    private static final class Message {
        final byte type;
        final int start;
        final byte[] content;

        Message(byte type, int start, byte[] content) {
            this.type = type;
            this.start = start;
            this.content = content;
        }
    }

    /** What the client's key-exchange flight carries. */
    private static final class Flight {
        byte[] clientRandom;
        byte[] preMasterSecret;
        byte[] serverRandom;
        String userCode = "";
        int finishedStart = -1;
        byte[] verifyData;
    }

    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Set<String> issuedRandoms = ConcurrentHashMap.newKeySet();
    private final byte[] certificate;
    private final PrivateKey privateKey;

    Handshake(byte[] certificateDer, PrivateKey privateKey) {
        this.certificate = certificateDer;
        this.privateKey = privateKey;
    }

    static byte[] message(byte type, byte[] content) {
        return BankCrypto.join(new byte[] {type}, ByteBuffer.allocate(4).putInt(content.length).array(), content);
    }

    private static List<Message> parse(byte[] data) {
        List<Message> list = new ArrayList<>();
        ByteBuffer b = ByteBuffer.wrap(data);
        while (b.remaining() >= 5) {
            int start = b.position();
            byte type = b.get();
            byte[] content = new byte[b.getInt()];
            b.get(content);
            list.add(new Message(type, start, content));
        }
        return list;
    }

    private static byte[] randomWithTime() {
        int now = (int) (System.currentTimeMillis() / 1000);
        return BankCrypto.join(ByteBuffer.allocate(4).putInt(now).array(), BankCrypto.random(28));
    }

    private Flight readFlight(byte[] body) throws GeneralSecurityException {
        Flight f = new Flight();
        for (Message m : parse(body)) {
            if (m.type == CLIENT_HELLO) {
                f.clientRandom = BankCrypto.range(m.content, 2, 34);
            } else if (m.type == CLIENT_KEY_EXCHANGE) {
                byte[] plain = BankCrypto.rsaDecrypt(privateKey, m.content);
                f.preMasterSecret = BankCrypto.range(plain, 0, 48);
                f.serverRandom = BankCrypto.range(plain, 48, 80);
                String rest = new String(BankCrypto.range(plain, 80, plain.length), java.nio.charset.StandardCharsets.UTF_8);
                f.userCode = rest.substring(0, Math.max(rest.indexOf('|'), 0)).replace("\0", "");
            } else if (m.type == FINISHED) {
                f.finishedStart = m.start;
                f.verifyData = m.content;
            }
        }
        return f;
    }

    private static boolean finishedOk(Flight f, byte[] masterSecret, byte[] messages) throws GeneralSecurityException {
        byte[] expected = BankCrypto.prf(masterSecret, BankCrypto.CLIENT_FINISHED, BankCrypto.md5sha1(messages), 12);
        return f.verifyData != null && MessageDigest.isEqual(expected, f.verifyData);
    }

    /** /user/hello: server_hello and certificate; starts a session. */
    byte[] hello(byte[] body) {
        List<Message> msgs = parse(body);
        if (msgs.isEmpty() || msgs.get(0).type != CLIENT_HELLO) {
            return HANDSHAKE_FAILURE;
        }
        Session s = new Session();
        s.clientRandom = BankCrypto.range(msgs.get(0).content, 2, 34);
        s.serverRandom = randomWithTime();
        s.clientHello = body;
        s.serverHello = BankCrypto.join(serverHello(s), message(CERTIFICATE, certificate));
        sessions.put(s.id, s);
        return s.serverHello;
    }

    /** /user/exchange: checks the client's finished, answers the rest of the handshake. */
    byte[] exchange(Session s, byte[] body, byte[] initContent) throws GeneralSecurityException {
        Flight f = readFlight(body);
        if (s == null || s.serverHello == null || f.preMasterSecret == null || f.finishedStart < 0
                || !Arrays.equals(f.serverRandom, s.serverRandom)) {
            return HANDSHAKE_FAILURE;
        }
        byte[] ms = BankCrypto.prf(f.preMasterSecret, BankCrypto.MASTER_SECRET,
                BankCrypto.join(s.clientRandom, s.serverRandom), 68);
        if (!finishedOk(f, ms, BankCrypto.join(s.clientHello, s.serverHello, BankCrypto.range(body, 0, f.finishedStart)))) {
            return HANDSHAKE_FAILURE;
        }
        byte[] serverPart = keyExchange(s, ms);
        s.preMasterSecret = f.preMasterSecret;
        s.userCode = f.userCode;
        return finish(s, BankCrypto.join(s.clientHello, s.serverHello, body, serverPart), serverPart, initContent);
    }

    /** /user/handshake: the shortened handshake on a server random from an earlier one. */
    byte[] resume(byte[] body, byte[] initContent) throws GeneralSecurityException {
        Flight f;
        try {
            f = readFlight(body);
        } catch (GeneralSecurityException e) {
            return UNKNOWN_RANDOM; // encrypted for another server key: start over
        }
        if (f.clientRandom == null || f.preMasterSecret == null || f.finishedStart < 0) {
            return HANDSHAKE_FAILURE;
        }
        if (!issuedRandoms.contains(BankCrypto.hex(f.serverRandom))) {
            return UNKNOWN_RANDOM;
        }
        byte[] ms = BankCrypto.prf(f.preMasterSecret, BankCrypto.MASTER_SECRET,
                BankCrypto.join(f.clientRandom, f.serverRandom), 68);
        if (!finishedOk(f, ms, BankCrypto.range(body, 0, f.finishedStart))) {
            return HANDSHAKE_FAILURE;
        }
        Session s = new Session();
        s.clientRandom = f.clientRandom;
        s.serverRandom = randomWithTime();
        byte[] serverPart = BankCrypto.join(serverHello(s), message(CERTIFICATE, certificate), keyExchange(s, ms));
        s.preMasterSecret = f.preMasterSecret;
        s.userCode = f.userCode;
        sessions.put(s.id, s);
        return finish(s, BankCrypto.join(body, serverPart), serverPart, initContent);
    }

    private byte[] serverHello(Session s) {
        byte[] id = BankCrypto.ascii(s.id);
        return message(SERVER_HELLO, BankCrypto.join(VERSION, s.serverRandom, new byte[] {(byte) id.length}, id, SUITE));
    }

    /** server_key_exchange and change_cipher_spec; sets the session keys. */
    private byte[] keyExchange(Session s, byte[] ms) throws GeneralSecurityException {
        byte[] serverRandom2 = randomWithTime();
        byte[] secret = BankCrypto.random(46);
        byte[] signed = BankCrypto.join(serverRandom2, VERSION, secret);
        byte[] mac = BankCrypto.hmacSha1(BankCrypto.range(ms, 48, 68), signed);
        byte[] encrypted = BankCrypto.aes(Cipher.ENCRYPT_MODE, BankCrypto.range(ms, 0, 32), BankCrypto.range(ms, 32, 48),
                BankCrypto.join(signed, mac));
        issuedRandoms.add(BankCrypto.hex(serverRandom2));

        byte[] seed = BankCrypto.join(s.clientRandom, s.serverRandom);
        byte[] ms2 = BankCrypto.prf(BankCrypto.join(VERSION, secret), BankCrypto.MASTER_SECRET2, seed, 48);
        byte[] block = BankCrypto.prf(ms2, BankCrypto.KEY_EXPANSION, seed, 136);
        s.clientKey = BankCrypto.range(block, 0, 32);
        s.clientIv = BankCrypto.range(block, 32, 48);
        s.clientMacKey = BankCrypto.range(block, 48, 68);
        s.serverKey = BankCrypto.range(block, 68, 100);
        s.serverIv = BankCrypto.range(block, 100, 116);
        s.masterSecret2 = ms2;
        return BankCrypto.join(message(SERVER_KEY_EXCHANGE, encrypted), message(CHANGE_CIPHER_SPEC, new byte[] {1}));
    }

    private byte[] finish(Session s, byte[] messages, byte[] serverPart, byte[] initContent) throws GeneralSecurityException {
        byte[] verify = BankCrypto.prf(s.masterSecret2, BankCrypto.SERVER_FINISHED, BankCrypto.md5sha1(messages), 12);
        byte[] init = BankCrypto.aes(Cipher.ENCRYPT_MODE, s.serverKey, s.serverIv, initContent);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(serverPart);
        out.writeBytes(message(FINISHED, verify));
        out.writeBytes(message(INIT_CONTENT, init));
        return out.toByteArray();
    }
}
