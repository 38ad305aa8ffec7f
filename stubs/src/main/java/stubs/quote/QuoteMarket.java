package stubs.quote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the market data behind the quote server: stocks and indexes, sectors, intraday
 * deals, daily history, users, menu pages, position names, the stock pond, earnings forecasts, the
 * message centre,
 * the bulletin and the server settings, read from the plain files under /quote/ on the class
 * path. Derived values (change, percent, sector index, rankings, average price, candles) are
 * computed from them on every request.
 */
final class QuoteMarket {
    static final class Stock {
        String code;
        String name;
        /** stock, index, hk, bond, fund, ofund (open-end fund), forex. */
        String kind;
        /** Pinyin initials of the name, what a search by letters matches. */
        String spell;
        boolean index;
        int decimals;
        int prevClose;
        int open;
        int high;
        int low;
        int price;
        int volume;
        int inflow;
        int outflow;
        /** Float shares in 10 000 shares; bid and ask volume (lots) of the order book; 0 without. */
        int floatShares;
        int bidVolume;
        int askVolume;
        /** Big-order buy and sell volume (lots) of each of the last ten days, today last; empty without. */
        int[] bigBuys = {};
        int[] bigSells = {};

        /** Volume over the float shares, in hundredths of a percent; 0 without a share count. */
        int turnover() {
            return floatShares == 0 ? 0 : (int) Math.round(volume * 100.0 / floatShares);
        }

        /** Order ratio (bid - ask) / (bid + ask), in hundredths of a percent; 0 without an order book. */
        int orderRatio() {
            return bidVolume + askVolume == 0 ? 0 : (int) Math.round((bidVolume - askVolume) * 10000.0 / (bidVolume + askVolume));
        }

        int change() {
            return price - prevClose;
        }

        /** Change in hundredths of a percent. */
        int percent() {
            return prevClose == 0 ? 0 : (int) Math.round((price - prevClose) * 10000.0 / prevClose);
        }

        /** (high - low) / prevClose in hundredths of a percent. */
        int amplitude() {
            return prevClose == 0 ? 0 : (int) Math.round((high - low) * 10000.0 / prevClose);
        }

        /** 1 rising, -1 falling, 0 unchanged. */
        int direction() {
            return Integer.signum(change());
        }
    }

    static final class Sector {
        String code;
        String name;
        int base;
        List<String> members;
    }

    static final class Deal {
        int time;
        int price;
        int volume;
    }

    /** One candle: date yyyymmdd (hhmm for an hour of today), prices scaled, volume in lots. */
    static final class Candle {
        int date;
        int open;
        int high;
        int low;
        int close;
        int volume;
    }

    static final class User {
        int id;
        String name;
        String password;
        boolean vip;
        int expires;
        long limits;
        int points;
        int level;
    }

    static final class Page {
        String title;
        String content;
        int dealType;
        List<String[]> items = new ArrayList<>();
    }

    final Properties settings = new Properties();
    final Map<String, Stock> stocks = new LinkedHashMap<>();
    final List<Sector> sectors = new ArrayList<>();
    final Map<String, List<Deal>> deals = new LinkedHashMap<>();
    final Map<String, List<Candle>> history = new LinkedHashMap<>();
    final List<User> users = new ArrayList<>();
    final List<Page> pages = new ArrayList<>();
    final Map<Integer, String> positions = new LinkedHashMap<>();
    /** A row of a futures list: a group with its children, or a leaf with the code of its contracts. */
    static final class FutureNode {
        String name;
        int category;
        int marketType;
        int letter;
        int code;
        List<FutureNode> children = new ArrayList<>();
    }

    /** The futures lists by name (futures.txt sections) and the contracts (their fields as written). */
    final Map<String, List<FutureNode>> futureLists = new LinkedHashMap<>();
    final List<String[]> contracts = new ArrayList<>();
    /** The market lists (2955 types): number, name, kinds, code prefixes (lists.txt). */
    final Map<Integer, String[]> lists = new LinkedHashMap<>();
    /** The stock pond: code, date it joined (yyyymmdd), price it joined at (as written). */
    final List<String[]> pond = new ArrayList<>();
    /** Expected earnings per share: code, this year, next year (yuan, as written). */
    final List<String[]> forecasts = new ArrayList<>();
    /** The message centre: "history" and "public" rows (messages.txt). */
    final List<String[]> messages = new ArrayList<>();
    String bulletin;

    static QuoteMarket load() throws IOException {
        QuoteMarket m = new QuoteMarket();
        try (InputStream in = open("server.properties")) {
            m.settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String[] f : rows("stocks.txt")) {
            Stock s = new Stock();
            s.code = f[0];
            s.name = f[1];
            s.kind = f[2];
            s.index = f[2].equals("index");
            s.decimals = Integer.parseInt(f[3]);
            s.prevClose = scaled(f[4], s.decimals);
            s.open = scaled(f[5], s.decimals);
            s.high = scaled(f[6], s.decimals);
            s.low = scaled(f[7], s.decimals);
            s.price = scaled(f[8], s.decimals);
            s.volume = Integer.parseInt(f[9]);
            s.inflow = Integer.parseInt(f[10]);
            s.outflow = Integer.parseInt(f[11]);
            s.spell = f.length > 12 ? f[12] : "";
            if (f.length > 15) {
                s.floatShares = Integer.parseInt(f[13]);
                s.bidVolume = Integer.parseInt(f[14]);
                s.askVolume = Integer.parseInt(f[15]);
            }
            if (f.length > 17) {
                s.bigBuys = Arrays.stream(f[16].split(",")).mapToInt(Integer::parseInt).toArray();
                s.bigSells = Arrays.stream(f[17].split(",")).mapToInt(Integer::parseInt).toArray();
            }
            m.stocks.put(s.code, s);
        }
        for (String[] f : rows("sectors.txt")) {
            Sector s = new Sector();
            s.code = f[0];
            s.name = f[1];
            s.base = scaled(f[2], 2);
            s.members = Arrays.asList(f[3].split(","));
            m.sectors.add(s);
        }
        for (String[] f : rows("deals.txt")) {
            Stock s = m.stocks.get(f[0]);
            Deal d = new Deal();
            d.time = Integer.parseInt(f[1]);
            d.price = scaled(f[2], s.decimals);
            d.volume = Integer.parseInt(f[3]);
            m.deals.computeIfAbsent(f[0], k -> new ArrayList<>()).add(d);
        }
        for (String[] f : rows("history.txt")) {
            Stock s = m.stocks.get(f[0]);
            Candle c = new Candle();
            c.date = Integer.parseInt(f[1]);
            c.open = scaled(f[2], s.decimals);
            c.high = scaled(f[3], s.decimals);
            c.low = scaled(f[4], s.decimals);
            c.close = scaled(f[5], s.decimals);
            c.volume = Integer.parseInt(f[6]);
            m.history.computeIfAbsent(f[0], k -> new ArrayList<>()).add(c);
        }
        for (String[] f : rows("users.txt")) {
            User u = new User();
            u.id = Integer.parseInt(f[0]);
            u.name = f[1];
            u.password = f[2];
            u.vip = f[3].equals("1");
            u.expires = Integer.parseInt(f[4]);
            u.limits = Long.parseLong(f[5]);
            u.points = Integer.parseInt(f[6]);
            u.level = Integer.parseInt(f[7]);
            m.users.add(u);
        }
        for (String[] f : rows("pages.txt")) {
            if (f[0].equals("page")) {
                Page p = new Page();
                p.title = f[1];
                p.content = f[2];
                p.dealType = Integer.parseInt(f[3]);
                m.pages.add(p);
            } else {
                m.pages.get(m.pages.size() - 1).items.add(Arrays.copyOfRange(f, 1, f.length));
            }
        }
        List<FutureNode> section = null;
        FutureNode group = null;
        for (String[] f : rows("futures.txt")) {
            if (f[0].equals("section")) {
                section = new ArrayList<>();
                m.futureLists.put(f[1], section);
                group = null;
            } else if (f[0].equals("group") || f[0].equals("item")) {
                FutureNode n = new FutureNode();
                n.name = f[1];
                n.category = Integer.parseInt(f[2]);
                n.marketType = Integer.parseInt(f[3]);
                n.letter = f[4].charAt(0);
                if (f[0].equals("item")) {
                    n.code = Integer.parseInt(f[5]);
                    (group != null ? group.children : section).add(n);
                } else {
                    group = n;
                    section.add(n);
                }
            } else if (f[0].equals("end")) {
                group = null;
            } else if (f[0].equals("contract")) {
                m.contracts.add(f);
            }
        }
        for (String[] f : rows("lists.txt")) {
            m.lists.put(Integer.parseInt(f[0]), f);
        }
        for (String[] f : rows("positions.txt")) {
            m.positions.put(Integer.parseInt(f[0]), f[1]);
        }
        m.pond.addAll(rows("pond.txt"));
        m.forecasts.addAll(rows("forecasts.txt"));
        m.messages.addAll(rows("messages.txt"));
        m.bulletin = text("bulletin.txt");
        return m;
    }

    /** Stocks (not indexes) whose code starts with the prefix ("" for all), best percent first. */
    List<Stock> rankByPercent(String prefix, boolean descending) {
        List<Stock> list = new ArrayList<>();
        for (Stock s : stocks.values()) {
            if (s.kind.equals("stock") && s.code.startsWith(prefix)) {
                list.add(s);
            }
        }
        Comparator<Stock> byPercent = Comparator.comparingInt(Stock::percent);
        list.sort(descending ? byPercent.reversed() : byPercent);
        return list;
    }

    /**
     * The members of a market list: 4500 plus a sector's number (the digits of its code) its
     * stocks, else the kinds and code prefixes of lists.txt; null for an unknown number.
     */
    List<Stock> listMembers(int type) {
        List<Stock> list = new ArrayList<>();
        for (Sector sector : sectors) {
            if (type > 4500 && Integer.parseInt(sector.code.replaceAll("\\D", "")) == type - 4500) {
                for (String code : sector.members) {
                    Stock s = stocks.get(code);
                    if (s != null) {
                        list.add(s);
                    }
                }
                return list;
            }
        }
        String[] def = lists.get(type);
        if (def == null) {
            return null;
        }
        List<String> kinds = Arrays.asList(def[2].split(","));
        String[] prefixes = def[3].split(",");
        for (Stock s : stocks.values()) {
            if (kinds.contains(s.kind)) {
                for (String prefix : prefixes) {
                    if (s.code.startsWith(prefix)) {
                        list.add(s);
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * The value a list is sorted by: 1 price, 2 change percent, 3 change, 4 previous close,
     * 5 volume, 6 amount, 7 high, 8 low, 9 amplitude, 10 rise speed, 11 turnover, 12 volume
     * ratio, 13 order ratio, 14 inner, 15 outer volume, 16 net inflow, 21 to 24 the change over
     * 5, 10, 20, 60 days; any other field the change percent.
     */
    long sortValue(Stock s, int field) {
        switch (field) {
            case 1: return s.price;
            case 3: return s.change();
            case 4: return s.prevClose;
            case 5: return s.volume;
            case 6: return amount(s);
            case 7: return s.high;
            case 8: return s.low;
            case 9: return s.amplitude();
            case 10: return speed(s);
            case 11: return s.turnover();
            case 12: return volumeRatio(s);
            case 13: return s.orderRatio();
            case 14: return innerOuter(s)[0];
            case 15: return innerOuter(s)[1];
            case 16: return s.inflow - s.outflow;
            case 21: return periodRate(s, 5);
            case 22: return periodRate(s, 10);
            case 23: return periodRate(s, 20);
            case 24: return periodRate(s, 60);
            default: return s.percent();
        }
    }

    /**
     * Amount in 10 000 yuan: the volume (lots of 100) at the average price of the deals, or at
     * the mean of open, high, low and price when the stock has no deals; at most the largest int.
     * An index has none of its own (0).
     */
    int amount(Stock s) {
        if (s.index) {
            return 0;
        }
        double average = averagePrice(s);
        return (int) Math.min(Integer.MAX_VALUE, Math.round(s.volume * 100.0 * average / Math.pow(10, s.decimals) / 10000));
    }

    /** Average price of the deals (scaled), or the mean of open, high, low and price. */
    int averagePrice(Stock s) {
        long money = 0;
        long volume = 0;
        for (Deal d : deals.getOrDefault(s.code, List.of())) {
            money += (long) d.price * d.volume;
            volume += d.volume;
        }
        return volume > 0 ? (int) (money / volume) : (s.open + s.high + s.low + s.price) / 4;
    }

    /**
     * Rise speed in hundredths of a percent: the last deal against the last one at least five
     * minutes before it; 0 without such deals.
     */
    int speed(Stock s) {
        List<Deal> list = deals.getOrDefault(s.code, List.of());
        if (list.isEmpty()) {
            return 0;
        }
        Deal last = list.get(list.size() - 1);
        int then = last.time / 100 * 60 + last.time % 100 - 5;
        Deal before = null;
        for (Deal d : list) {
            if (d.time / 100 * 60 + d.time % 100 <= then) {
                before = d;
            }
        }
        return before == null || before.price == 0 ? 0
                : (int) Math.round((last.price - before.price) * 10000.0 / before.price);
    }

    /** Volume against the mean volume of the last five days of history, in hundredths; 0 without. */
    int volumeRatio(Stock s) {
        List<Candle> days = history.getOrDefault(s.code, List.of());
        if (days.size() < 5) {
            return 0;
        }
        long sum = 0;
        for (int i = days.size() - 5; i < days.size(); i++) {
            sum += days.get(i).volume;
        }
        return sum == 0 ? 0 : (int) Math.round(s.volume * 500.0 / sum);
    }

    /** Inner and outer volume: the deals at a lower and at a higher price than the one before. */
    int[] innerOuter(Stock s) {
        int[] io = new int[2];
        List<Deal> list = deals.getOrDefault(s.code, List.of());
        for (int i = 1; i < list.size(); i++) {
            int d = Integer.signum(list.get(i).price - list.get(i - 1).price);
            if (d < 0) {
                io[0] += list.get(i).volume;
            } else if (d > 0) {
                io[1] += list.get(i).volume;
            }
        }
        return io;
    }

    /** Price against the close the given number of days back, in hundredths of a percent; 0 without. */
    int periodRate(Stock s, int days) {
        List<Candle> list = history.getOrDefault(s.code, List.of());
        if (list.size() < days) {
            return 0;
        }
        int close = list.get(list.size() - days).close;
        return close == 0 ? 0 : (int) Math.round((s.price - close) * 10000.0 / close);
    }

    /**
     * Stocks whose code holds the text, or whose name's initials start with it (letters, any
     * case), in the order of stocks.txt.
     */
    List<Stock> search(String text) {
        List<Stock> list = new ArrayList<>();
        String upper = text.toUpperCase();
        for (Stock s : stocks.values()) {
            if (upper.length() > 0 && (s.code.contains(upper) || s.spell.startsWith(upper))) {
                list.add(s);
            }
        }
        return list;
    }

    /** Sector index: base moved by the average percent of its members, 2 decimals. */
    int sectorIndex(Sector s) {
        return (int) Math.round(s.base * (1 + sectorPercent(s) / 10000.0));
    }

    /** Average member change in hundredths of a percent. */
    int sectorPercent(Sector s) {
        long sum = 0;
        int n = 0;
        for (String code : s.members) {
            Stock st = stocks.get(code);
            if (st != null) {
                sum += st.percent();
                n++;
            }
        }
        return n == 0 ? 0 : (int) (sum / n);
    }

    /** Share of rising members in hundredths of a percent. */
    int sectorRising(Sector s) {
        int up = 0;
        int n = 0;
        for (String code : s.members) {
            Stock st = stocks.get(code);
            if (st != null) {
                n++;
                if (st.change() > 0) {
                    up++;
                }
            }
        }
        return n == 0 ? 0 : up * 10000 / n;
    }

    User findUser(int id, String name) {
        for (User u : users) {
            if (name.length() > 0 ? u.name.equals(name) : u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** "1.2.10" against "1.2.9": positive when a is newer. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOr0(x[i]) : 0;
            int q = i < y.length ? parseOr0(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseOr0(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "10.52" with 2 decimals is 1052. */
    static int scaled(String value, int decimals) {
        return new BigDecimal(value.trim()).movePointRight(decimals).intValueExact();
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = QuoteMarket.class.getResourceAsStream("/quote/" + name);
        if (in == null) {
            throw new IOException("missing data file /quote/" + name);
        }
        return in;
    }

    private static String text(String name) throws IOException {
        try (InputStream in = open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n").trim();
        }
    }

    /** The '|'-separated fields of each line; blank lines and lines starting with '#' are skipped. */
    private static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(open(name), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    rows.add(line.split("\\|", -1));
                }
            }
        }
        return rows;
    }
}
