// Stand-in for the voice server (001 app, voice assistant): listens on 127.0.0.1 and answers the question
// the app posts to /ask from the keyword rules of its data file. Recognition of recorded audio (/recog) and
// speech synthesis (/synth) are not stood in for.
package stubs.voice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The voice server the app reaches through the address kept in its settings (VOICE_SERVER_IP and
 * VOICE_SERVER_PORT). Start it with {@code java stubs.voice.VoiceServer [PORT]} or
 * {@code new VoiceServer(PORT).start()}; port 0 or none takes any free port, see {@link #port()}.
 *
 * <p>POST /ask with the form fields question, platform, userId, ver, format (and state) gets a JSON answer:
 * {@code content} (the reply text), and, as the matched rule says, a {@code call} (a command for the
 * phone: phone, sms, ixdelor, setprop, sendback) or a {@code plugin} (contacts: the phone looks the name up
 * and asks again with the number). The rules are read from the classpath file {@code voice/rules.txt}; the
 * first rule whose pattern is found in the question answers it. Every answer carries the X-SVR header the
 * app checks.
 */
public final class VoiceServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Rule> rules = new ArrayList<>();

    /** One line of the rules file: pattern, answer, and optionally kind (call/plugin), name and args. */
    static final class Rule {
        Pattern pattern;
        String answer;
        String kind;
        String name;
        String[] args = new String[0];
    }

    public VoiceServer(int port) throws IOException {
        try (InputStream in = VoiceServer.class.getResourceAsStream("/voice/rules.txt")) {
            if (in == null) {
                throw new IOException("no data file voice/rules.txt");
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null;) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                Rule rule = new Rule();
                rule.pattern = Pattern.compile(f[0]);
                rule.answer = f[1];
                if (f.length > 3) {
                    rule.kind = f[2];
                    rule.name = f[3];
                    rule.args = f.length > 4 ? f[4].split(";") : new String[0];
                }
                rules.add(rule);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/ask", this::ask);
    }

    public static void main(String[] args) throws Exception {
        VoiceServer s = new VoiceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println("voice server: 127.0.0.1:" + s.port());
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

    /** The JSON answer to a question: from the first rule whose pattern is found in it ($1… are its groups). */
    String answer(String question) {
        for (Rule rule : rules) {
            Matcher m = rule.pattern.matcher(question);
            if (!m.find()) {
                continue;
            }
            StringBuilder json = new StringBuilder("{\"content\":").append(quote(fill(rule.answer, m)));
            if (rule.kind != null) {
                json.append(",\"").append(rule.kind).append("\":{");
                if (rule.kind.equals("plugin")) {
                    json.append("\"id\":\"").append(rules.indexOf(rule)).append("\",");
                }
                json.append("\"name\":").append(quote(rule.name)).append(",\"args\":[");
                for (int i = 0; i < rule.args.length; i++) {
                    json.append(i > 0 ? "," : "").append(quote(fill(rule.args[i], m)));
                }
                json.append("]}");
            }
            return json.append('}').toString();
        }
        return "{}";
    }

    private static String fill(String text, Matcher m) {
        for (int g = m.groupCount(); g > 0; g--) {
            text = text.replace("$" + g, m.group(g));
        }
        return text;
    }

    /** A JSON string, all ASCII (other characters as \\u escapes). */
    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private void ask(HttpExchange ex) throws IOException {
        String question = "";
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("question")) {
                question = URLDecoder.decode(kv[1], StandardCharsets.UTF_8).trim();
            }
        }
        byte[] reply = answer(question).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.getResponseHeaders().set("X-SVR", "voice-stand-in");
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }
}
