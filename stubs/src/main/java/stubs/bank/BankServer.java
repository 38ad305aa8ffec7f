// Stand-in for the bank server (001 app): listens on 127.0.0.1, runs the handshake and answers the start path.
package stubs.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * The bank server the app reaches through SERVER_URI in its asset config.txt. Start it on that
 * address's port: {@code java stubs.bank.BankServer PORT} or {@code new BankServer(PORT).start()}
 * (port 0 or none: any free port, printed; then the app's Utils.SERVER_URI must be set to {@link #uri()},
 * while the code that reads SERVER_URI from config.txt itself still goes to the configured port).
 *
 * <p>Data files (classpath {@code bank/}): {@code server.crt}/{@code server.key} (the certificate the app's
 * asset root CA signed, and its PKCS#8 key), {@code mainpage.json} (the main page data sent as the
 * handshake's init content), {@code routes.properties} (URL path = data file) and the files it names.
 *
 * <p>Requests: POST /user/hello, /user/exchange, /user/handshake run the handshake ({@link Handshake}).
 * A GET answers its route's file as it is. A POST from an established session must carry the
 * X-Emp-Signature header (hex HMAC-SHA1 of the body with the client HMAC key); a body that decrypts
 * with the client AES key (after the 12-character Base64 serial number the app puts in front) gets
 * its route's file AES-encrypted with the server key, Base64; any other body gets the file as it is.
 * The handshake's main page data carries the update offer, the IC card business is answered from
 * the request ({@link Business}), and so is the push poll
 * (POST /push/poll, not encrypted). A page (pages/) asked for by an encrypted POST is filled in from
 * the accounts, and a transfer or photo upload is made there ({@link Pages}); an error page goes back
 * as it is.
 * A route whose file is {@code @name} gets an answer computed by {@link BankService} instead (the
 * password key, login, menu order, weather, branch map, special merchants); {@code @robot} (the voice
 * assistant's page by its id) gets the filled-in page encrypted with the server key although it comes as a GET. A channel unused for {@code sessionTimeout} seconds
 * ({@code server.properties}) is dropped: its next computed request gets the timeout error.
 */
public final class BankServer {

    static final String HELLO = "/user/hello";
    static final String EXCHANGE = "/user/exchange";
    static final String RESUME = "/user/handshake";
    static final String MENU_FILE = "MainPageMenu.json";
    /** The push poll (the app's asset config PUSH_URL): form field cusid, answered by {@link Business#push}. */
    static final String PUSH = "/push/poll";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Handshake handshake;
    private final Properties routes = new Properties();
    private final BankService service;
    /** A channel unused for longer than this has timed out (server.properties sessionTimeout, seconds). */
    private volatile long sessionTimeoutMillis;
    private final Business business;
    private final Pages pages;

    public BankServer(int port) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        byte[] cert = cf.generateCertificate(new ByteArrayInputStream(data("server.crt"))).getEncoded();
        String pem = new String(data("server.key"), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        handshake = new Handshake(cert, key);
        routes.load(new ByteArrayInputStream(data("routes.properties")));
        pages = new Pages();
        service = new BankService(pages);
        Properties settings = new Properties();
        settings.load(new ByteArrayInputStream(data("server.properties")));
        sessionTimeoutMillis = Long.parseLong(settings.getProperty("sessionTimeout", "600")) * 1000;
        business = new Business();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bank-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        BankServer s = new BankServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println("bank server: " + s.uri());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Channels unused for longer than this many milliseconds time out. */
    public void setSessionTimeout(long millis) {
        sessionTimeoutMillis = millis;
    }

    /** The ids of the user's own menu items, in the order the server keeps them. */
    public List<String> userMenus(String alias) {
        BankService.User u = service.users.get(alias);
        synchronized (u.menus) {
            return new ArrayList<>(u.menus);
        }
    }

    /** The visit bookings the server keeps, each as "number branch date time mobile". */
    public List<String> bookings() {
        return service.gis.bookings();
    }

    /** The value for the app's SERVER_URI. */
    public String uri() {
        return "http://127.0.0.1:" + port();
    }

    static byte[] data(String name) throws IOException {
        try (InputStream in = BankServer.class.getResourceAsStream("/bank/" + name)) {
            if (in == null) {
                throw new IOException("no data file bank/" + name);
            }
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            Handshake.Session session = handshake.sessions.get(sessionId(ex));
            if (session != null && System.currentTimeMillis() - session.lastUsed > sessionTimeoutMillis) {
                handshake.sessions.remove(session.id);
                session = null;
            } else if (session != null) {
                session.lastUsed = System.currentTimeMillis();
            }
            if ("POST".equals(ex.getRequestMethod()) && (path.equals(HELLO) || path.equals(EXCHANGE) || path.equals(RESUME))) {
                byte[] in = Base64.getMimeDecoder().decode(body);
                byte[] init = asciiJson(business.mainPage(new String(data("mainpage.json"), StandardCharsets.UTF_8),
                        Business.form(String.valueOf(ex.getRequestURI().getRawQuery())).get("ota_version")));
                byte[] out = path.equals(HELLO) ? handshake.hello(in)
                        : path.equals(EXCHANGE) ? handshake.exchange(session, in, init) : handshake.resume(in, init);
                ex.getResponseHeaders().add("mainPageMenHashCode", BankCrypto.hex(MessageDigest.getInstance("SHA-1").digest(data(MENU_FILE))));
                send(ex, 200, "application/octet-stream", out);
                return;
            }
            if ("POST".equals(ex.getRequestMethod()) && path.equals(PUSH)) {
                send(ex, 200, "application/json; charset=UTF-8", asciiJson(business.push(Business.form(body).get("cusid"))));
                return;
            }
            String file = routes.getProperty(path);
            if (file != null && (file.trim().equals("@robot") || file.trim().equals("@register"))) {
                robot(ex, session, file.trim().equals("@robot")
                        ? Business.form(String.valueOf(ex.getRequestURI().getRawQuery())).getOrDefault("id", "") : "register");
                return;
            }
            if (file != null && file.trim().startsWith("@")) {
                answer(ex, file.trim().substring(1), session, body);
                return;
            }
            if (file == null && !path.equals(Business.BUSINESS)) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            byte[] reply = file == null ? new byte[0] : data(file.trim());
            if ("POST".equals(ex.getRequestMethod()) && session != null && session.clientKey != null && !body.isEmpty()) {
                String sig = ex.getRequestHeaders().getFirst("X-Emp-Signature");
                String expected = BankCrypto.hex(BankCrypto.hmacSha1(session.clientMacKey, body.getBytes(StandardCharsets.UTF_8)));
                if (!expected.equalsIgnoreCase(sig)) {
                    send(ex, 403, "text/plain", new byte[0]);
                    return;
                }
                String payload = body.length() > 12 && body.charAt(11) == '=' ? body.substring(12) : body;
                byte[] plain;
                try {
                    plain = BankCrypto.aes(Cipher.DECRYPT_MODE, session.clientKey, session.clientIv, Base64.getMimeDecoder().decode(payload));
                } catch (Exception notEncrypted) {
                    plain = null;
                }
                if (plain != null) {
                    if (file == null) {
                        reply = business.answer(path, new String(plain, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    } else if (file.trim().startsWith("pages/")) {
                        String page = pages.page(path, new String(plain, StandardCharsets.UTF_8), new String(reply, StandardCharsets.UTF_8), owner(session));
                        if (page.startsWith("<error")) {
                            send(ex, 200, "text/xml; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                        reply = page.getBytes(StandardCharsets.UTF_8);
                    }
                    byte[] enc = BankCrypto.aes(Cipher.ENCRYPT_MODE, session.serverKey, session.serverIv, reply);
                    send(ex, 200, "text/plain; charset=UTF-8", Base64.getEncoder().encode(enc));
                    return;
                }
            }
            send(ex, 200, contentType(file), reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    /**
     * A computed answer ({@link BankService}): the parameters come from the query and the body (decrypted
     * with the client key when it is encrypted; a body from a channel only with a valid signature); the answer
     * goes back encrypted with the server key when the request was, a refusal as plain {@code <error>} XML.
     */
    private void answer(HttpExchange ex, String name, Handshake.Session session, String body) throws Exception {
        Map<String, String> params = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        boolean encrypted = false;
        if (session != null && session.clientKey != null && !body.isEmpty()) {
            String sig = ex.getRequestHeaders().getFirst("X-Emp-Signature");
            String expected = BankCrypto.hex(BankCrypto.hmacSha1(session.clientMacKey, body.getBytes(StandardCharsets.UTF_8)));
            if (!expected.equalsIgnoreCase(sig)) {
                send(ex, 403, "text/plain", new byte[0]);
                return;
            }
            String payload = body.length() > 12 && body.charAt(11) == '=' ? body.substring(12) : body;
            // a signed form that is not Base64 came as it is (the map and merchant requests)
            encrypted = payload.matches("[A-Za-z0-9+/\\s]*=*");
            form(encrypted ? new String(BankCrypto.aes(Cipher.DECRYPT_MODE, session.clientKey, session.clientIv,
                    Base64.getMimeDecoder().decode(payload)), StandardCharsets.UTF_8) : payload, params);
        }
        try {
            byte[] reply = service.answer(name, session, params).getBytes(StandardCharsets.UTF_8);
            if (encrypted) {
                send(ex, 200, "text/plain; charset=UTF-8",
                        Base64.getEncoder().encode(BankCrypto.aes(Cipher.ENCRYPT_MODE, session.serverKey, session.serverIv, reply)));
            } else {
                send(ex, 200, "text/xml; charset=UTF-8", reply);
            }
        } catch (BankService.Refusal r) {
            send(ex, 200, "text/xml; charset=UTF-8", r.xml());
        }
    }

    /**
     * The voice assistant's page (a GET with {@code id} in the query), or the register page (id "register"):
     * {@code pages/<id>.xml} filled in from the accounts ({@link Pages}), encrypted with the channel's server key,
     * Base64; no channel (or a dropped one): the timeout refusal; no such page: a refusal.
     */
    private void robot(HttpExchange ex, Handshake.Session session, String id) throws Exception {
        if (session == null || session.serverKey == null) {
            send(ex, 200, "text/xml; charset=UTF-8", new BankService.Refusal("timeout", "9001", "会话已超时，请重新登录").xml());
            return;
        }
        byte[] page;
        try {
            if (!id.matches("\\w+")) {
                throw new IOException(id);
            }
            page = data("pages/" + id + ".xml");
        } catch (IOException noSuchPage) {
            send(ex, 200, "text/xml; charset=UTF-8", new BankService.Refusal(null, "9999", "暂不提供该服务").xml());
            return;
        }
        byte[] reply = pages.page(ex.getRequestURI().getPath(), "", new String(page, StandardCharsets.UTF_8), owner(session)).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "text/plain; charset=UTF-8",
                Base64.getEncoder().encode(BankCrypto.aes(Cipher.ENCRYPT_MODE, session.serverKey, session.serverIv, reply)));
    }

    /** The name the accounts of the channel's logged-in user go by; null: nobody logged in. */
    private String owner(Handshake.Session session) {
        BankService.User u = session == null || session.user == null ? null : service.users.get(session.user);
        return u == null ? null : u.name;
    }

    /** Adds the name=value pairs of a form or query string ('+' stays '+', as the app escapes). */
    private static void form(String text, Map<String, String> params) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && !kv[0].isEmpty()) {
                params.put(kv[0], URLDecoder.decode(kv[1].replace("+", "%2B"), "UTF-8"));
            }
        }
    }

    private static String sessionId(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("X-Emp-Cookie");
        if (cookie == null) {
            cookie = ex.getRequestHeaders().getFirst("Cookie");
        }
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("_session_id")) {
                    return kv[1];
                }
            }
        }
        return "";
    }

    private static String contentType(String file) {
        if (file.endsWith(".json")) {
            return "application/json; charset=UTF-8";
        }
        if (file.endsWith(".xml")) {
            return "text/xml; charset=UTF-8";
        }
        return "text/plain; charset=UTF-8";
    }

    /** JSON with every non-ASCII character as a \\u escape, so it reads the same in any charset. */
    static byte[] asciiJson(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
