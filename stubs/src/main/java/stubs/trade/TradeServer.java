// Stand-in for the broker trade server app 002 trades with (channel 20000 key exchange, 21000 trade functions).
package stubs.trade;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the broker trade server of app 002. It listens on 127.0.0.1 and answers an HTTP
 * POST whose body is one packet of a channel: channel (u16), length (u32), body; the answer is one
 * packet of the same channel. Numbers are big-endian.
 *
 * <p>Channel 20000, key exchange: a trade packet (type u16 = 13, session u32 = 0) whose data is
 * account (20 bytes, zero padded), method (int), phone number (20 bytes), client nonce (16 bytes),
 * check (int). Method 0 takes the communication password of the phone number (phones.txt) as the
 * secret, method 1 the key of the broker whose code is the account (brokers.txt). The answer's data
 * is: verified (byte), server nonce (16), sealed nonce (16), session id (int), where the digest =
 * MD5(server nonce + secret + client nonce) is the session key and sealed = server nonce XOR
 * digest; an unknown phone or broker gives verified 0 and zeros.
 *
 * <p>Channel 21000, trade functions: a trade packet (type 0, session id) whose data is the text of a
 * request, encrypted when the session id is not 0 by the key stream key, MD5(key), MD5(MD5(key)),
 * ... (XOR). The text is "\u0001code=value" fields closed by \u0001; 21000 is the function. The
 * answer (same session, same cipher) holds 21004 (0 success, else an error with its text in
 * 21008) and other single fields, then record groups: "\u000121000=n" followed by n records each
 * led by \u001e. The functions and their data are in {@link TradeBook}.
 *
 * <p>Channels 1902 and 1904 carry service items, see {@link #services}.
 *
 * <p>Run: {@code java stubs.trade.TradeServer [port]} (none: the port of server.properties, 0: a
 * free port); it prints the address it listens on. From code: {@code TradeServer.start(port)},
 * {@code getAddress()}, {@code stop()}.
 */
public final class TradeServer {
    private final HttpServer http;
    private final TradeBook book;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, byte[]> sessions = new HashMap<>();
    private int lastSession;

    private TradeServer(int port) throws IOException {
        book = TradeBook.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static TradeServer start(int port) throws IOException {
        return new TradeServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form the app keeps as NetConfig.tradeServerAddress. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The idle time after which a trade login's session ends (idleSeconds of server.properties). */
    public void setIdleSeconds(int seconds) {
        book.idleMillis = seconds * 1000L;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.parseInt(TradeBook.load().settings.getProperty("port", "0"));
        TradeServer server = start(port);
        System.out.println("trade server listening on " + server.getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            reply = answer(exchange.getRequestBody().readAllBytes());
        } catch (RuntimeException e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The answer packet for a request packet. */
    synchronized byte[] answer(byte[] body) {
        if (body.length < 6) {
            throw new IllegalArgumentException("no packet");
        }
        int channel = u16(body, 0);
        int length = i32(body, 2);
        byte[] packet = Arrays.copyOfRange(body, 6, 6 + length);
        byte[] reply;
        if (channel == 20000) {
            reply = keyExchange(packet);
        } else if (channel == 21000) {
            reply = trade(packet);
        } else if (channel == 1902 || channel == 1904) {
            reply = services(packet);
        } else {
            throw new IllegalArgumentException("unknown channel " + channel);
        }
        return frame(channel, reply);
    }

    private byte[] keyExchange(byte[] packet) {
        if (packet.length < 6 + 20 + 4 + 20 + 16) {
            throw new IllegalArgumentException("short key exchange");
        }
        int pos = 6;
        String account = text(Arrays.copyOfRange(packet, pos, pos + 20));
        int method = i32(packet, pos + 20);
        String phone = text(Arrays.copyOfRange(packet, pos + 24, pos + 44));
        byte[] clientNonce = Arrays.copyOfRange(packet, pos + 44, pos + 60);
        String secret = method == 1 ? book.brokerKey(account) : book.communicationPassword(phone);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (secret == null) {
            data.write(0);
            data.writeBytes(new byte[36]);
        } else {
            byte[] serverNonce = new byte[16];
            random.nextBytes(serverNonce);
            ByteArrayOutputStream material = new ByteArrayOutputStream();
            material.writeBytes(serverNonce);
            material.writeBytes(secret.getBytes(StandardCharsets.UTF_8));
            material.writeBytes(clientNonce);
            byte[] key = md5(material.toByteArray());
            int id = ++lastSession;
            sessions.put(id, key);
            data.write(1);
            data.writeBytes(serverNonce);
            data.writeBytes(cipher(serverNonce, key));
            data.writeBytes(int32(id));
        }
        return tradePacket(13, 0, data.toByteArray());
    }

    private byte[] trade(byte[] packet) {
        int id = i32(packet, 2);
        byte[] data = Arrays.copyOfRange(packet, 6, packet.length);
        byte[] key = null;
        if (id != 0) {
            key = sessions.get(id);
            if (key == null) {
                throw new IllegalArgumentException("unknown session " + id);
            }
            data = cipher(data, key);
        }
        String answer = book.call(TradeBook.parse(new String(data, StandardCharsets.UTF_8)));
        byte[] text = answer.getBytes(StandardCharsets.UTF_8);
        return tradePacket(0, id, key == null ? text : cipher(text, key));
    }

    /**
     * Service items (id u16, length u32, data): 1902 sync of own stocks, data = broker code, broker
     * key (strings), type (int: 1 upload, 2 merge), codes (string list) -> result (byte), the
     * broker's list after the sync (string list); 1903 service information, data = broker code,
     * broker key -> the broker's text (string). A wrong key gives result 0 (1902) or an empty text.
     */
    private byte[] services(byte[] items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos + 6 <= items.length) {
            int id = u16(items, pos);
            int length = i32(items, pos + 2);
            TradeBook.Reader in = new TradeBook.Reader(Arrays.copyOfRange(items, pos + 6, pos + 6 + length));
            pos += 6 + length;
            byte[] data;
            if (id == 1902) {
                data = book.sync(in.string(), in.string(), in.int32(), in.strings());
            } else if (id == 1903) {
                data = book.serviceInfo(in.string(), in.string());
            } else {
                continue;
            }
            out.write(id >>> 8);
            out.write(id);
            out.writeBytes(int32(data.length));
            out.writeBytes(data);
        }
        return out.toByteArray();
    }

    /** XOR with the key stream key, MD5(key), MD5(MD5(key)), ...; the same both ways. */
    static byte[] cipher(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        byte[] block = key;
        int pos = 0;
        for (int i = 0; i < data.length; i++, pos++) {
            if (pos == block.length) {
                block = md5(block);
                pos = 0;
            }
            out[i] = (byte) (data[i] ^ block[pos]);
        }
        return out;
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] tradePacket(int type, int id, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type >>> 8);
        out.write(type);
        out.writeBytes(int32(id));
        out.writeBytes(data);
        return out.toByteArray();
    }

    private static byte[] frame(int channel, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(channel >>> 8);
        out.write(channel);
        out.writeBytes(int32(body.length));
        out.writeBytes(body);
        return out.toByteArray();
    }

    private static byte[] int32(int v) {
        return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
    }

    private static int u16(byte[] b, int pos) {
        return ((b[pos] & 0xff) << 8) | (b[pos + 1] & 0xff);
    }

    private static int i32(byte[] b, int pos) {
        return ((b[pos] & 0xff) << 24) | ((b[pos + 1] & 0xff) << 16) | ((b[pos + 2] & 0xff) << 8) | (b[pos + 3] & 0xff);
    }

    /** A zero-padded text field. */
    private static String text(byte[] field) {
        int end = 0;
        while (end < field.length && field[end] != 0) {
            end++;
        }
        return new String(field, 0, end, StandardCharsets.UTF_8);
    }
}
