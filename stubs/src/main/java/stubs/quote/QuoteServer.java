package stubs.quote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the quote/info server the app 002 talks to. It listens on 127.0.0.1 and answers an
 * HTTP POST whose body is a run of request packets with a run of reply packets, from the market
 * data in QuoteMarket.
 *
 * <p>Packet: type (u16), body length (u32), body; numbers big-endian, a string is a u16 byte count
 * and UTF-8 bytes, an array is a u16 count and its items. Requests answered (request body ->
 * reply body):
 * <ul>
 * <li>1000 server info: version, system id, client code (strings), vip (byte) -> addresses
 * (string array, this server's "host:port"), trade addresses (string array), notice, newest
 * version, download URL (strings), update flag (byte), byte 0, load-url flag (byte), byte 0,
 * short 0, then the update note (string) when the flag is 1.
 * <li>2936 login: user id (int), phone, name, password (strings) -> result (byte: 0 vip, 9 vip
 * expired, 10 plain user, 1 refused), key (long, not after 1), limits (long), flags (int array:
 * days of vip left), login texts (u16 count, then byte index and string each).
 * <li>2947 position names: -> count (u16), then id (byte, from 1) and name (string) each, every id
 * up to the highest (empty where positions.txt has none): 8 the one-key registration's text, 10 the
 * number its text message goes to.
 * <li>2949 menu pages: -> count (u16), then per page title, content (strings), deal type (u16),
 * item count (u16), and per item type, text (strings), data type (u16), icon (byte), value (int).
 * <li>2954 bulletin: start, count (u16) -> count (u16), message (string: title line, then text).
 * <li>2955 quotes: type (u16), mask (u16); types 106/107 then carry codes (string array), the
 * others sort field (byte: QuoteMarket.sortValue), order (byte: 0 highest first), start, count
 * (u16); type 0 ranks all stocks, 4500 plus a sector's number (the digits of its code) the
 * sector's stocks, the others the market list of that number (lists.txt) -> type, mask, total, count (u16), then per row name, code
 * (strings), decimals (byte), kind (byte: 1 index), previous close, open, price, high, low,
 * volume (ints, prices scaled by the decimals, volume in lots); mask bit 1024 adds the change
 * over 5, 10, 20 and 60 days (ints, hundredths of a percent); bit 4096 adds inflow, outflow
 * (ints, in 10 000 yuan), change, change percent, amplitude (hundredths of a percent), high-low
 * spread, open change, net flow (ints); bit 8192 adds amount (10 000 yuan), rise speed over five
 * minutes (hundredths of a percent), turnover (volume over float shares; 0 without a share
 * count), volume ratio (hundredths), order ratio ((bid - ask) / (bid + ask) volume; 0 without an
 * order book), inner and outer volume (ints, lots); bit 16 puts the amount (10 000 yuan) in place
 * of the volume and adds the turnover (u16) before the others. Mask 2176 (the own stocks' Level-2
 * table) adds after the volume: status (byte 0), DDX, ten-day DDX (i16), big buying, big selling
 * (share of the volume), big-order turnover (u24, thousandths of a percent), days in a row and
 * days of the ten with more big buying (bytes). Mask 505 (the
 * own-stock table) has in place of the volume: amount (int, 10 000 yuan), 0 (u16), volume (int),
 * volume ratio, turnover (u16), rise speed, order ratio (i16), status (byte 0), inner and outer
 * volume (u24).
 * <li>2981 futures lists: -> count (u16), then per list name (string), 4 bytes 0, row count (u16)
 * and the rows: name (string), category, market type, letter (bytes), then for a leaf byte 0
 * and the code of its contracts (u16), for a group byte 1 and its child count (u16) followed by
 * the children (leaves) (futures.txt).
 * <li>2938 futures table: code (u16), order (byte: 0 highest first), sort (byte: 0 contract code,
 * 1 change percent, 2 price, 3 volume, 4 open interest, 5 its change), start, count (u16) ->
 * total, count (u16), then per contract code, name (strings), decimals (byte), short 0, last,
 * previous close, volume, high, low, settlement, 0, open, previous settlement, open interest,
 * previous open interest (ints, prices scaled).
 * <li>2943 stock search: text (string: digits of a code or the name's pinyin initials), count
 * (u16) -> count (u16), then per stock code, name (strings), at most count.
 * <li>2977 market movers: market prefix (string), start, count (u16) -> total, count (u16),
 * then per row name, code (strings), direction (byte: 1 up, -1 down, 0 flat), change (short),
 * change percent (int, hundredths of a percent), best percent first.
 * <li>2982 sectors: start, count (u16), order (byte: 1 highest first) -> start, total, count
 * (u16), then per row name, code (strings), index (int, 2 decimals), change percent (int),
 * direction (byte), share of rising members (int, hundredths of a percent).
 * <li>2939 intraday: code -> code (string), decimals (byte), previous close (int), count (u16),
 * then per minute time (u16, hhmm), price, average price (ints), volume (int).
 * <li>2940 snapshot: code -> code, name (strings), decimals (byte), previous close, open, high,
 * low, price, volume (ints).
 * <li>2942 deals: code (string), type (u16) -> code (string), type (u16), count (u16), then per
 * deal time (u16), price, volume (ints), direction (byte: against the deal before), newest last,
 * at most 20.
 * <li>2941 candles: code (string), period (u16: 1 day, 2 week, 3 month, 4 hour of today), count
 * (u16) -> code (string), period (u16), decimals (byte), count (u16), then per candle, oldest first,
 * the newest count of them: date (int, yyyymmdd; hhmm of the hour's start for period 4), open,
 * high, low, close (ints), volume (int); days are the history with today's quote after it, a week
 * or month joins its days, an hour joins its deals.
 * <li>3000 wrapper: flag (byte), one packet -> flag (byte), the reply packet; 104 (client
 * registration: user id (int), name, phone, system id, client code, model, version (strings),
 * network (int)) -> status (byte: 0 new device, 1 known).
 * <li>3001 message centre: flag (byte), one packet whose body is XORed with the key of the last
 * login: name, password, phone, user code, system id (strings), byte, client info (string), start,
 * count (u16) -> flag (byte), the reply packet (messages.txt): 302 warning history of the asking
 * user (the name, when a user of that name has that password, else the phone) -> total,
 * count (u16), then per message type (byte), code, name, text (strings); 312 public messages ->
 * total (u16), then count (u16) and per message page flag (byte), id (int), address, title
 * (strings), or a hint (string) when there are none.
 * <li>2903 verification code: phone (string) -> result (byte 0); the server makes a six-digit code
 * for the phone and prints it (the text message), {@code codeFor(phone)} gives it.
 * <li>2904 registration: code (int), phone (string) -> result (byte: 0 the code is the phone's,
 * 2 it is not), on 0 the new user's id (int), limits (long), limit values (int array, empty).
 * <li>2910 account info: -> points, level (ints) of the user who logged in last (0 and 0 for none).
 * <li>2912 own stocks: action (byte), user id (string), codes (string array) -> result (byte: 0,
 * 1 no user id), on 0 with action 0 (download) the stored list, action 2 (merge) the stored list
 * joined with the codes sent (string arrays); action 1 uploads (the codes replace the stored list),
 * action 3 deletes the codes from it.
 * <li>2953 text-message settings: flags (int) -> result (short 0); the flags are kept.
 * <li>2960 earnings forecasts: -> count (u16), then per stock name, code (strings), expected
 * earnings per share of this year and next (ints, thousandths of a yuan).
 * <li>2961 stock pond: -> count (u16), then per stock name, code (strings), decimals (byte), the
 * price it joined at, the price now (ints).
 * </ul>
 * Other request types get no reply packet. A GET is a news page (NewsPages); the app sends it here
 * when this server is its HTTP proxy. As that proxy it gets absolute addresses in the request line;
 * one with an empty path ({@code POST http://127.0.0.1:port HTTP/1.1}) names "/".
 *
 * <p>Run: {@code java stubs.quote.QuoteServer [port]} (0 or none: a free port); it prints the
 * address it listens on. From code: {@code QuoteServer.start(port)}, {@code getAddress()},
 * {@code stop()}.
 */
public final class QuoteServer {
    /** The server's port: it hands each connection on to http (see relay). */
    private final ServerSocket front;
    private final HttpServer http;
    private final QuoteMarket market;
    private final NewsPages news;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> devices = new HashSet<>();
    private final Map<String, Integer> codes = new HashMap<>();
    private final Map<String, List<String>> ownStocks = new HashMap<>();
    private volatile QuoteMarket.User lastUser;
    /** The key the last login gave; the client XORs the body of a 3001 request with it. */
    private volatile long lastKey;
    private volatile int smsFlags;

    private QuoteServer(int port) throws IOException {
        market = QuoteMarket.load();
        news = new NewsPages(market);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::accept, "quote server").start();
    }

    public static QuoteServer start(int port) throws IOException {
        return new QuoteServer(port);
    }

    public int getPort() {
        return front.getLocalPort();
    }

    /** "127.0.0.1:port", the form the app stores as its server address. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        http.stop(0);
    }

    private void accept() {
        try {
            while (true) {
                Socket client = front.accept();
                Thread t = new Thread(() -> relay(client), "quote server connection");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    /**
     * Hands a connection's requests on to http and its answers back. The HTTP server finds no
     * context for an empty path, so a request line with an absolute address and no path goes on
     * with the path "/".
     */
    private void relay(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            Thread back = new Thread(() -> {
                try {
                    server.getInputStream().transferTo(c.getOutputStream());
                    c.shutdownOutput();
                } catch (IOException e) {
                    // the client went away
                }
            });
            back.setDaemon(true);
            back.start();
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = server.getOutputStream();
            for (String line; (line = line(in)) != null;) {
                String[] f = line.split(" ");
                if (f.length == 3 && f[1].matches("[A-Za-z]+://[^/?]+")) {
                    line = f[0] + " " + f[1] + "/ " + f[2];
                }
                StringBuilder head = new StringBuilder(line).append("\r\n");
                int length = 0;
                for (String h; (h = line(in)) != null && h.length() > 0;) {
                    if (h.regionMatches(true, 0, "Content-Length:", 0, 15)) {
                        length = Integer.parseInt(h.substring(15).trim());
                    }
                    head.append(h).append("\r\n");
                }
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                out.write(in.readNBytes(length));
                out.flush();
            }
            server.shutdownOutput();
            back.join();
        } catch (IOException | InterruptedException | RuntimeException e) {
            // the connection ends
        }
    }

    /** A line of the request head without its CR LF, or null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n';) {
            if (c < 0) {
                return b.length() == 0 ? null : b.toString();
            }
            if (c != '\r') {
                b.append((char) c);
            }
        }
        return b.toString();
    }

    public static void main(String[] args) throws IOException {
        QuoteServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("quote server listening on " + server.getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                String page = news.answer(exchange.getRequestURI());
                status = page == null ? 404 : 200;
                reply = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String host = exchange.getRequestHeaders().getFirst("Host");
            reply = answer(body, host == null ? getAddress() : host);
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

    /** The reply packets for a run of request packets. */
    byte[] answer(byte[] body, String host) {
        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        In in = new In(body);
        while (in.remaining() >= 6) {
            int type = in.u16();
            byte[] packet = in.bytes(in.i32());
            Out out = reply(type, new In(packet), host);
            if (out != null) {
                replies.writeBytes(out.packet(type));
            }
        }
        return replies.toByteArray();
    }

    private Out reply(int type, In in, String host) {
        switch (type) {
            case 1000: return serverInfo(in, host);
            case 2936: return login(in);
            case 2947: return positions();
            case 2949: return pages();
            case 2954: return bulletin();
            case 2955: return quotes(in);
            case 2943: return search(in);
            case 2981: return futureLists();
            case 2938: return futureTable(in);
            case 2977: return movers(in);
            case 2982: return sectors(in);
            case 2939: return intraday(in);
            case 2940: return snapshot(in);
            case 2942: return deals(in);
            case 2941: return candles(in);
            case 3000: return wrapped(in, host);
            case 3001: return messageCentre(in);
            case 104: return registration(in);
            case 2903: return verificationCode(in);
            case 2904: return register(in);
            case 2910: return accountInfo();
            case 2912: return ownStocks(in);
            case 2953: return smsSettings(in);
            case 2960: return forecasts();
            case 2961: return pond();
            default: return null;
        }
    }

    private Out serverInfo(In in, String host) {
        String clientVersion = in.str();
        String newest = market.settings.getProperty("version");
        boolean update = QuoteMarket.compareVersions(newest, clientVersion) > 0;
        Out out = new Out();
        out.strings(List.of(host));
        out.strings(List.of());
        out.str(market.settings.getProperty("notice"));
        out.str(newest);
        out.str(market.settings.getProperty("downloadUrl"));
        out.u8(update ? 1 : 0);
        out.u8(0);
        out.u8(0);
        out.u8(0);
        out.u16(0);
        if (update) {
            out.str(market.settings.getProperty("updateNote"));
        }
        return out;
    }

    private Out login(In in) {
        int userId = in.i32();
        in.str();
        String name = in.str();
        String password = in.str();
        QuoteMarket.User user = market.findUser(userId, name);
        int today = Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        int result;
        if (user == null) {
            result = name.length() == 0 ? 10 : 1;
        } else if (name.length() > 0 && !user.password.equals(password)) {
            result = 1;
        } else if (user.vip && user.expires < today) {
            result = 9;
        } else {
            result = user.vip ? 0 : 10;
        }
        Out out = new Out();
        out.u8(result);
        if (result != 1) {
            lastKey = random.nextLong();
            out.i64(lastKey);
        }
        boolean known = user != null && result != 1;
        if (known) {
            lastUser = user;
        }
        out.i64(known ? user.limits : 0L);
        int daysLeft = 0;
        if (known && user.vip && user.expires >= today) {
            LocalDate until = LocalDate.parse(String.valueOf(user.expires), DateTimeFormatter.BASIC_ISO_DATE);
            daysLeft = (int) ChronoUnit.DAYS.between(LocalDate.now(), until);
        }
        out.u16(1);
        out.i32(daysLeft);
        out.u16(0);
        return out;
    }

    private Out positions() {
        int last = 0;
        for (int id : market.positions.keySet()) {
            last = Math.max(last, id);
        }
        Out out = new Out();
        out.u16(last);
        for (int id = 1; id <= last; id++) {
            out.u8(id);
            out.str(market.positions.getOrDefault(id, ""));
        }
        return out;
    }

    private Out pages() {
        Out out = new Out();
        out.u16(market.pages.size());
        for (QuoteMarket.Page p : market.pages) {
            out.str(p.title);
            out.str(p.content);
            out.u16(p.dealType);
            out.u16(p.items.size());
            for (String[] item : p.items) {
                out.str(item[0]);
                out.str(item[1]);
                out.u16(Integer.parseInt(item[2]));
                out.u8(Integer.parseInt(item[3]));
                out.i32(Integer.parseInt(item[4]));
            }
        }
        return out;
    }

    private Out bulletin() {
        Out out = new Out();
        out.u16(1);
        out.str(market.bulletin);
        return out;
    }

    private Out quotes(In in) {
        int type = in.u16();
        int mask = in.u16();
        List<QuoteMarket.Stock> rows = new ArrayList<>();
        int total;
        if (type == 106 || type == 107) {
            for (String code : in.strings()) {
                QuoteMarket.Stock s = market.stocks.get(code);
                if (s != null) {
                    rows.add(s);
                }
            }
            total = rows.size();
        } else {
            int field = in.u8();
            boolean highestFirst = in.u8() == 0;
            int start = in.u16();
            int count = in.u16();
            List<QuoteMarket.Stock> ranked = type == 0 ? market.rankByPercent("", highestFirst)
                    : market.listMembers(type);
            if (ranked == null) {
                ranked = new ArrayList<>();
            }
            Comparator<QuoteMarket.Stock> byField = Comparator.comparingLong(st -> market.sortValue(st, field));
            ranked.sort(highestFirst ? byField.reversed() : byField);
            total = ranked.size();
            rows = page(ranked, start, count);
        }
        Out out = new Out();
        out.u16(type);
        out.u16(mask);
        out.u16(total);
        out.u16(rows.size());
        for (QuoteMarket.Stock s : rows) {
            out.str(s.name);
            out.str(s.code);
            out.u8(s.decimals);
            out.u8(s.index ? 1 : 0);
            out.i32(s.prevClose);
            out.i32(s.open);
            out.i32(s.price);
            out.i32(s.high);
            out.i32(s.low);
            if (mask == 505) {
                int[] io = market.innerOuter(s);
                out.i32(market.amount(s));
                out.u16(0);
                out.i32(s.volume);
                out.u16(market.volumeRatio(s));
                out.u16(s.turnover());
                out.u16(market.speed(s));
                out.u16(s.orderRatio());
                out.u8(0);
                out.u24(io[0]);
                out.u24(io[1]);
                continue;
            }
            out.i32((mask & 16) != 0 ? market.amount(s) : s.volume);
            if (mask == 2176) {
                int[] l2 = level2(s);
                out.u8(0);
                out.u16(l2[0]);
                out.u16(l2[1]);
                out.u24(l2[2]);
                out.u24(l2[3]);
                out.u24(l2[4]);
                out.u8(l2[5]);
                out.u8(l2[6]);
            }
            if ((mask & 16) != 0) {
                out.u16(s.turnover());
            }
            if ((mask & 1024) != 0) {
                out.i32(market.periodRate(s, 5));
                out.i32(market.periodRate(s, 10));
                out.i32(market.periodRate(s, 20));
                out.i32(market.periodRate(s, 60));
            }
            if ((mask & 4096) != 0) {
                out.i32(s.inflow);
                out.i32(s.outflow);
                out.i32(s.change());
                out.i32(s.percent());
                out.i32(s.amplitude());
                out.i32(s.high - s.low);
                out.i32(s.open - s.prevClose);
                out.i32(s.inflow - s.outflow);
            }
            if ((mask & 8192) != 0) {
                int[] io = market.innerOuter(s);
                out.i32(market.amount(s));
                out.i32(market.speed(s));
                out.i32(s.turnover());
                out.i32(market.volumeRatio(s));
                out.i32(s.orderRatio());
                out.i32(io[0]);
                out.i32(io[1]);
            }
        }
        return out;
    }

    /**
     * The Level-2 columns of a stock from its big orders (stocks.txt), in thousandths of a percent:
     * DDX (today's big buying less big selling over the float shares), the same over the ten days,
     * today's big buying and big selling over its volume, both together over the float shares;
     * then the days in a row up to today, and the days of the ten, with more big buying than
     * selling. All 0 without big orders, float shares or volume.
     */
    private static int[] level2(QuoteMarket.Stock s) {
        int[] v = new int[7];
        int days = s.bigBuys.length;
        if (days == 0 || s.floatShares == 0 || s.volume == 0) {
            return v;
        }
        long net = 0;
        for (int i = 0; i < days; i++) {
            net += s.bigBuys[i] - s.bigSells[i];
            v[5] = s.bigBuys[i] > s.bigSells[i] ? v[5] + 1 : 0;
            v[6] += s.bigBuys[i] > s.bigSells[i] ? 1 : 0;
        }
        int buy = s.bigBuys[days - 1];
        int sell = s.bigSells[days - 1];
        // float shares are in 10 000 shares (100 lots), so lots * 1000 / floatShares is thousandths of a percent
        v[0] = (int) Math.round((buy - sell) * 1000.0 / s.floatShares);
        v[1] = (int) Math.round(net * 1000.0 / s.floatShares);
        v[2] = (int) Math.round(buy * 100000.0 / s.volume);
        v[3] = (int) Math.round(sell * 100000.0 / s.volume);
        v[4] = (int) Math.round((buy + sell) * 1000.0 / s.floatShares);
        return v;
    }

    private Out futureLists() {
        Out out = new Out();
        out.u16(market.futureLists.size());
        for (Map.Entry<String, List<QuoteMarket.FutureNode>> e : market.futureLists.entrySet()) {
            out.str(e.getKey());
            out.u8(0);
            out.u8(0);
            out.u8(0);
            out.u8(0);
            out.u16(e.getValue().size());
            for (QuoteMarket.FutureNode n : e.getValue()) {
                futureNode(out, n);
                for (QuoteMarket.FutureNode child : n.children) {
                    futureNode(out, child);
                }
            }
        }
        return out;
    }

    private static void futureNode(Out out, QuoteMarket.FutureNode n) {
        out.str(n.name);
        out.u8(n.category);
        out.u8(n.marketType);
        out.u8(n.letter);
        out.u8(n.children.isEmpty() ? 0 : 1);
        out.u16(n.children.isEmpty() ? n.code : n.children.size());
    }

    private Out futureTable(In in) {
        int code = in.u16();
        boolean highestFirst = in.u8() == 0;
        int sort = in.u8();
        int start = in.u16();
        int count = in.u16();
        List<int[]> values = new ArrayList<>();
        List<String[]> rows = new ArrayList<>();
        for (String[] f : market.contracts) {
            if (Integer.parseInt(f[1]) == code) {
                // last, previous close, volume, high, low, settlement, open, previous settlement,
                // open interest, previous open interest
                int decimals = Integer.parseInt(f[4]);
                int[] v = new int[10];
                for (int i = 0; i < 10; i++) {
                    v[i] = i == 2 || i >= 8 ? Integer.parseInt(f[5 + i]) : QuoteMarket.scaled(f[5 + i], decimals);
                }
                rows.add(f);
                values.add(v);
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            order.add(i);
        }
        Comparator<Integer> by;
        if (sort == 0) {
            by = Comparator.comparing(i -> rows.get(i)[2]);
        } else {
            by = Comparator.comparingDouble(i -> {
                int[] v = values.get(i);
                int base = v[7] == 0 ? v[1] : v[7];
                switch (sort) {
                    case 1: return base == 0 ? 0 : (v[0] - base) * 10000L / base;
                    case 2: return v[0] / Math.pow(10, Integer.parseInt(rows.get(i)[4]));
                    case 3: return v[2];
                    case 4: return v[8];
                    default: return v[8] - v[9];
                }
            });
        }
        order.sort(highestFirst ? by.reversed() : by);
        List<Integer> page = page(order, start, count);
        Out out = new Out();
        out.u16(order.size());
        out.u16(page.size());
        for (int i : page) {
            String[] f = rows.get(i);
            int[] v = values.get(i);
            out.str(f[2]);
            out.str(f[3]);
            out.u8(Integer.parseInt(f[4]));
            out.u16(0);
            for (int k = 0; k < 6; k++) {
                out.i32(v[k]);
            }
            out.i32(0);
            for (int k = 6; k < 10; k++) {
                out.i32(v[k]);
            }
        }
        return out;
    }

    private Out search(In in) {
        String text = in.str();
        int count = in.u16();
        List<QuoteMarket.Stock> found = page(market.search(text), 0, count);
        Out out = new Out();
        out.u16(found.size());
        for (QuoteMarket.Stock s : found) {
            out.str(s.code);
            out.str(s.name);
        }
        return out;
    }

    private Out movers(In in) {
        String prefix = in.str();
        int start = in.u16();
        int count = in.u16();
        List<QuoteMarket.Stock> ranked = market.rankByPercent(prefix, true);
        List<QuoteMarket.Stock> rows = page(ranked, start, count);
        Out out = new Out();
        out.u16(ranked.size());
        out.u16(rows.size());
        for (QuoteMarket.Stock s : rows) {
            out.str(s.name);
            out.str(s.code);
            out.u8(s.direction());
            out.u16(Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s.change())));
            out.i32(s.percent());
        }
        return out;
    }

    private Out sectors(In in) {
        int start = in.u16();
        int count = in.u16();
        boolean highestFirst = in.u8() == 1;
        List<QuoteMarket.Sector> ranked = new ArrayList<>(market.sectors);
        ranked.sort((a, b) -> highestFirst
                ? Integer.compare(market.sectorPercent(b), market.sectorPercent(a))
                : Integer.compare(market.sectorPercent(a), market.sectorPercent(b)));
        List<QuoteMarket.Sector> rows = page(ranked, start, count);
        Out out = new Out();
        out.u16(start);
        out.u16(ranked.size());
        out.u16(rows.size());
        for (QuoteMarket.Sector s : rows) {
            int percent = market.sectorPercent(s);
            out.str(s.name);
            out.str(s.code);
            out.i32(market.sectorIndex(s));
            out.i32(percent);
            out.u8(Integer.signum(percent));
            out.i32(market.sectorRising(s));
        }
        return out;
    }

    private Out intraday(In in) {
        String code = in.str();
        QuoteMarket.Stock s = market.stocks.get(code);
        List<QuoteMarket.Deal> deals = market.deals.getOrDefault(code, List.of());
        List<int[]> minutes = new ArrayList<>();
        long amount = 0;
        long volume = 0;
        for (QuoteMarket.Deal d : deals) {
            amount += (long) d.price * d.volume;
            volume += d.volume;
            int average = (int) (amount / volume);
            int[] last = minutes.isEmpty() ? null : minutes.get(minutes.size() - 1);
            if (last != null && last[0] == d.time) {
                last[1] = d.price;
                last[2] = average;
                last[3] += d.volume;
            } else {
                minutes.add(new int[] {d.time, d.price, average, d.volume});
            }
        }
        Out out = new Out();
        out.str(code);
        out.u8(s == null ? 2 : s.decimals);
        out.i32(s == null ? 0 : s.prevClose);
        out.u16(minutes.size());
        for (int[] m : minutes) {
            out.u16(m[0]);
            out.i32(m[1]);
            out.i32(m[2]);
            out.i32(m[3]);
        }
        return out;
    }

    private Out snapshot(In in) {
        String code = in.str();
        QuoteMarket.Stock s = market.stocks.get(code);
        if (s == null) {
            return null;
        }
        Out out = new Out();
        out.str(s.code);
        out.str(s.name);
        out.u8(s.decimals);
        out.i32(s.prevClose);
        out.i32(s.open);
        out.i32(s.high);
        out.i32(s.low);
        out.i32(s.price);
        out.i32(s.volume);
        return out;
    }

    private Out deals(In in) {
        String code = in.str();
        int type = in.u16();
        List<QuoteMarket.Deal> all = market.deals.getOrDefault(code, List.of());
        int from = Math.max(0, all.size() - 20);
        Out out = new Out();
        out.str(code);
        out.u16(type);
        out.u16(all.size() - from);
        for (int i = from; i < all.size(); i++) {
            QuoteMarket.Deal d = all.get(i);
            out.u16(d.time);
            out.i32(d.price);
            out.i32(d.volume);
            out.u8(i == 0 ? 0 : Integer.signum(d.price - all.get(i - 1).price));
        }
        return out;
    }

    private Out candles(In in) {
        String code = in.str();
        int period = in.u16();
        int count = in.u16();
        QuoteMarket.Stock s = market.stocks.get(code);
        List<QuoteMarket.Candle> list = new ArrayList<>();
        List<Integer> keys = new ArrayList<>();
        if (s != null && period == 4) {
            for (QuoteMarket.Deal d : market.deals.getOrDefault(code, List.of())) {
                QuoteMarket.Candle c = new QuoteMarket.Candle();
                c.date = d.time / 100 * 100;
                c.open = c.high = c.low = c.close = d.price;
                c.volume = d.volume;
                join(list, keys, c, c.date);
            }
        } else if (s != null) {
            List<QuoteMarket.Candle> days = new ArrayList<>(market.history.getOrDefault(code, List.of()));
            QuoteMarket.Candle today = new QuoteMarket.Candle();
            today.date = Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
            today.open = s.open;
            today.high = s.high;
            today.low = s.low;
            today.close = s.price;
            today.volume = s.volume;
            days.add(today);
            for (QuoteMarket.Candle d : days) {
                LocalDate day = LocalDate.parse(String.valueOf(d.date), DateTimeFormatter.BASIC_ISO_DATE);
                int key = period == 2 ? day.get(IsoFields.WEEK_BASED_YEAR) * 100 + day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                        : period == 3 ? d.date / 100 : d.date;
                join(list, keys, d, key);
            }
        }
        List<QuoteMarket.Candle> rows = list.subList(Math.max(0, list.size() - count), list.size());
        Out out = new Out();
        out.str(code);
        out.u16(period);
        out.u8(s == null ? 2 : s.decimals);
        out.u16(rows.size());
        for (QuoteMarket.Candle c : rows) {
            out.i32(c.date);
            out.i32(c.open);
            out.i32(c.high);
            out.i32(c.low);
            out.i32(c.close);
            out.i32(c.volume);
        }
        return out;
    }

    /** Adds the candle, or joins it to the last one when their keys are the same. */
    private static void join(List<QuoteMarket.Candle> list, List<Integer> keys, QuoteMarket.Candle c, int key) {
        int n = list.size();
        if (n > 0 && keys.get(n - 1) == key) {
            QuoteMarket.Candle last = list.get(n - 1);
            last.date = c.date;
            last.high = Math.max(last.high, c.high);
            last.low = Math.min(last.low, c.low);
            last.close = c.close;
            last.volume += c.volume;
        } else {
            QuoteMarket.Candle copy = new QuoteMarket.Candle();
            copy.date = c.date;
            copy.open = c.open;
            copy.high = c.high;
            copy.low = c.low;
            copy.close = c.close;
            copy.volume = c.volume;
            list.add(copy);
            keys.add(key);
        }
    }

    private Out wrapped(In in, String host) {
        int flag = in.u8();
        Out out = new Out();
        out.u8(flag);
        if (flag == 0 && in.remaining() >= 6) {
            int type = in.u16();
            Out inner = reply(type, new In(in.bytes(in.i32())), host);
            if (inner != null) {
                out.raw(inner.packet(type));
            }
        }
        return out;
    }

    /**
     * 3001: flag, then one packet whose body is XORed with the login key (302 warning history,
     * 312 public messages, each paged by the start and count at its end) -> flag, the reply.
     */
    private Out messageCentre(In in) {
        int flag = in.u8();
        Out out = new Out();
        out.u8(flag);
        if (in.remaining() < 6) {
            return out;
        }
        int type = in.u16();
        byte[] body = in.bytes(in.i32());
        long key = lastKey;
        for (int i = 0; key != 0 && i < body.length; i++) {
            body[i] ^= (byte) (key >>> (8 * (7 - i % 8)));
        }
        In fields = new In(body);
        String name = fields.str();
        String password = fields.str();
        String phone = fields.str();
        fields.str();
        fields.str();
        fields.u8();
        fields.str();
        int start = fields.u16();
        int count = fields.u16();
        QuoteMarket.User user = market.findUser(0, name);
        String owner = name.length() > 0 && user != null && user.password.equals(password) ? name : phone;
        List<String[]> rows = new ArrayList<>();
        for (String[] f : market.messages) {
            if (type == 302 ? f[0].equals("history") && owner.length() > 0 && f[1].equals(owner) : f[0].equals("public")) {
                rows.add(f);
            }
        }
        List<String[]> shown = page(rows, start, count);
        Out inner = new Out();
        inner.u16(rows.size());
        if (type == 302) {
            inner.u16(shown.size());
            for (String[] f : shown) {
                inner.u8(Integer.parseInt(f[2]));
                inner.str(f[3]);
                inner.str(f[4]);
                inner.str(f[5]);
            }
        } else if (type == 312) {
            if (rows.isEmpty()) {
                inner.str("");
            } else {
                inner.u16(shown.size());
                for (String[] f : shown) {
                    inner.u8(Integer.parseInt(f[2]));
                    inner.i32(Integer.parseInt(f[1]));
                    inner.str(f[3]);
                    inner.str(f[4]);
                }
            }
        } else {
            return out;
        }
        out.raw(inner.packet(type));
        return out;
    }

    private Out registration(In in) {
        in.i32();
        in.str();
        in.str();
        String systemId = in.str();
        boolean added;
        synchronized (devices) {
            added = devices.add(systemId);
        }
        Out out = new Out();
        out.u8(added ? 0 : 1);
        return out;
    }

    /** The code sent to the phone by 2903, or null. */
    public Integer codeFor(String phone) {
        synchronized (codes) {
            return codes.get(phone);
        }
    }

    private Out verificationCode(In in) {
        String phone = in.str();
        int code = 100000 + random.nextInt(900000);
        synchronized (codes) {
            codes.put(phone, code);
        }
        System.out.println("quote server: text message to " + phone + ": " + code);
        Out out = new Out();
        out.u8(0);
        return out;
    }

    private Out register(In in) {
        int code = in.i32();
        String phone = in.str();
        Integer sent = codeFor(phone);
        Out out = new Out();
        if (sent == null || sent != code) {
            out.u8(2);
            return out;
        }
        QuoteMarket.User user = new QuoteMarket.User();
        user.name = "";
        user.password = "";
        synchronized (market.users) {
            int id = 0;
            for (QuoteMarket.User u : market.users) {
                id = Math.max(id, u.id);
            }
            user.id = id + 1;
            market.users.add(user);
        }
        out.u8(0);
        out.i32(user.id);
        out.i64(user.limits);
        out.u16(0);
        return out;
    }

    private Out accountInfo() {
        QuoteMarket.User user = lastUser;
        Out out = new Out();
        out.i32(user == null ? 0 : user.points);
        out.i32(user == null ? 0 : user.level);
        return out;
    }

    private Out ownStocks(In in) {
        int action = in.u8();
        String userId = in.str();
        List<String> sent = in.strings();
        Out out = new Out();
        if (userId.length() == 0) {
            out.u8(1);
            return out;
        }
        out.u8(0);
        synchronized (ownStocks) {
            List<String> stored = ownStocks.computeIfAbsent(userId, k -> new ArrayList<>());
            if (action == 0) {
                out.strings(stored);
            } else if (action == 1) {
                stored.clear();
                stored.addAll(sent);
            } else if (action == 2) {
                for (String code : sent) {
                    if (!stored.contains(code)) {
                        stored.add(code);
                    }
                }
                out.strings(stored);
            } else if (action == 3) {
                stored.removeAll(sent);
            }
        }
        return out;
    }

    private Out smsSettings(In in) {
        smsFlags = in.i32();
        Out out = new Out();
        out.u16(0);
        return out;
    }

    private Out forecasts() {
        Out out = new Out();
        out.u16(market.forecasts.size());
        for (String[] f : market.forecasts) {
            QuoteMarket.Stock s = market.stocks.get(f[0]);
            out.str(s == null ? f[0] : s.name);
            out.str(f[0]);
            out.i32(QuoteMarket.scaled(f[1], 3));
            out.i32(QuoteMarket.scaled(f[2], 3));
        }
        return out;
    }

    private Out pond() {
        Out out = new Out();
        out.u16(market.pond.size());
        for (String[] f : market.pond) {
            QuoteMarket.Stock s = market.stocks.get(f[0]);
            int decimals = s == null ? 2 : s.decimals;
            out.str(s == null ? f[0] : s.name);
            out.str(f[0]);
            out.u8(decimals);
            out.i32(QuoteMarket.scaled(f[2], decimals));
            out.i32(s == null ? 0 : s.price);
        }
        return out;
    }

    private static <T> List<T> page(List<T> list, int start, int count) {
        int from = Math.min(list.size(), Math.max(0, start));
        return list.subList(from, Math.min(list.size(), from + Math.max(0, count)));
    }

    /** Reads a packet body. */
    static final class In {
        private final byte[] data;
        private int pos;

        In(byte[] data) {
            this.data = data;
        }

        int remaining() {
            return data.length - pos;
        }

        int u8() {
            return data[pos++];
        }

        int u16() {
            int v = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
            pos += 2;
            return v;
        }

        int i32() {
            return (u16() << 16) | u16();
        }

        byte[] bytes(int n) {
            if (n < 0 || pos + n > data.length) {
                throw new IllegalArgumentException("packet shorter than its length");
            }
            byte[] b = new byte[n];
            System.arraycopy(data, pos, b, 0, n);
            pos += n;
            return b;
        }

        String str() {
            return new String(bytes(u16()), StandardCharsets.UTF_8);
        }

        List<String> strings() {
            int n = u16();
            List<String> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                list.add(str());
            }
            return list;
        }
    }

    /** Writes a reply body. */
    static final class Out {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        void u8(int v) {
            body.write(v);
        }

        void u16(int v) {
            body.write(v >>> 8);
            body.write(v);
        }

        void u24(int v) {
            u8(v >>> 16);
            u16(v);
        }

        void i32(int v) {
            u16(v >>> 16);
            u16(v);
        }

        void i64(long v) {
            i32((int) (v >>> 32));
            i32((int) v);
        }

        void raw(byte[] b) {
            body.writeBytes(b);
        }

        void str(String s) {
            byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
            u16(b.length);
            raw(b);
        }

        void strings(List<String> list) {
            u16(list.size());
            for (String s : list) {
                str(s);
            }
        }

        byte[] packet(int type) {
            byte[] b = body.toByteArray();
            Out p = new Out();
            p.u16(type);
            p.i32(b.length);
            p.raw(b);
            return p.body.toByteArray();
        }
    }
}
