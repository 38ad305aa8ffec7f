// Stand-in data and functions of the broker trade server (accounts, orders, holdings, funds, bank transfers).
package stubs.trade;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * The accounts and books of the trade server stand-in, from the files under /trade/, and the trade
 * functions computed on them (prices from stocks.txt; money with 2 decimals). Functions (request
 * fields -> answer):
 * <ul>
 * <li>11100 login: broker 1203, account 1016, account type 1021 (a shareholder type takes the
 * shareholder account), password 1030, communication password 1324 (checked when given), token
 * 1329 -> record 21010 session, 1005 branch, 1016 fund account, 1207, 1215, 1216 name, 1322, 1329
 * token, 1331 ("01" when the lists follow); group of shareholder accounts 1021/1019; group of lists
 * 1326 ("function,count,name=field:,...") when the client's token is not the server's.
 * <li>12010 account types -> 1021 each. 11154 shareholder accounts. 12064 lists (1325) -> 1326.
 * 13006 login check (broker 2002, account 1016). 13008 phone verification: phone 2002, communication password 2007 -> 32003
 * session, 32002 token, records 1021/1016/1005/1019 of the phone's fund accounts.
 * <li>Queries, paged by 1206 (offset) and 1277 (count), total in 1289: 11134 today's orders, 11132
 * open orders, 11136 past orders (dates 1022-1023), 11140 today's deals, 11146 holdings, 11148
 * lottery numbers (1022-1023), 11906 fund holdings, 11908 fund orders, 11912 fund deals
 * (1022-1023), 11926 fund accounts, 11916 fund companies, 11120 bank accounts, 11122 transfers.
 * <li>11110 security 1036 -> name 1037, price 1041, amount 1040 held. 11116 order: 1021, 1019,
 * code 1036, direction 1026 (0 buy, 1 sell), price 1041, amount 1040 -> contract 1042; a buy at or
 * above the price (a sell at or below it) is dealt at once at the price. 11114 cancel 1042. 11150
 * warrant exercise. 11106 password 1030 -> 1031. 11118 transfer (1186, 1028, 1190, 1192, 1031,
 * 1030). 11124 bank balance -> 1078. 11914 fund redemption (1090, 1098). 13010 authentication
 * password 1324.
 * </ul>
 * A login's session (21010) ends after idleSeconds (server.properties) without a request of it;
 * every request of the session renews it, such as the client's heartbeat (11154 every 20 s). A
 * request of a session that has ended (or of none) is answered with result -2 (21004).
 */
final class TradeBook {
    static final char FIELD = '\u0001';
    static final char RECORD = '\u001e';
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    static final class Client {
        String broker, account, password, name, branch, fundPassword, phone, authPassword;
        BigDecimal cash;
        final List<String[]> holders = new ArrayList<>();
        final Map<String, Integer> shares = new LinkedHashMap<>();
        final Map<String, BigDecimal> costs = new HashMap<>();
        final Map<String, Integer> frozen = new HashMap<>();
        final List<Order> orders = new ArrayList<>();
        final List<String[]> deals = new ArrayList<>();
    }

    static final class Order {
        String date, time, code, direction, holder, contract, status;
        BigDecimal price;
        int amount, dealt, cancelled;
    }

    final Properties settings = new Properties();
    private final Map<String, String[]> brokers = new LinkedHashMap<>();
    private final Map<String, String[]> phones = new LinkedHashMap<>();
    private final List<Client> clients = new ArrayList<>();
    private final Map<String, String[]> stocks = new LinkedHashMap<>();
    private final List<String[]> lottery = new ArrayList<>();
    private final Map<String, String[]> funds = new LinkedHashMap<>();
    private final List<String[]> fundCompanies = new ArrayList<>();
    private final List<String[]> fundAccounts = new ArrayList<>();
    private final Map<String, Map<String, BigDecimal>> fundShares = new HashMap<>();
    private final List<String[]> fundOrders = new ArrayList<>();
    private final List<String[]> banks = new ArrayList<>();
    private final List<String[]> transfers = new ArrayList<>();
    private final List<String[]> dictionaries = new ArrayList<>();
    private final Map<String, Client> sessions = new HashMap<>();
    /** When each session last made a request; one idle longer than idleMillis has ended. */
    private final Map<String, Long> lastSeen = new HashMap<>();
    volatile long idleMillis;
    private final Map<String, List<String>> syncedCodes = new HashMap<>();
    private int lastContract;

    static TradeBook load() throws IOException {
        TradeBook b = new TradeBook();
        try (InputStream in = open("server.properties")) {
            b.settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        b.idleMillis = Long.parseLong(b.settings.getProperty("idleSeconds", "180")) * 1000L;
        for (String[] f : rows("brokers.txt")) b.brokers.put(f[0], f);
        for (String[] f : rows("phones.txt")) b.phones.put(f[0], f);
        for (String[] f : rows("clients.txt")) {
            Client c = new Client();
            c.broker = f[0];
            c.account = f[1];
            c.password = f[2];
            c.name = f[3];
            c.branch = f[4];
            c.cash = new BigDecimal(f[5]);
            c.fundPassword = f[6];
            c.phone = f[7];
            b.clients.add(c);
        }
        for (String[] f : rows("holders.txt")) b.client(f[0]).holders.add(new String[] { f[1], f[2] });
        for (String[] f : rows("stocks.txt")) b.stocks.put(f[0], f);
        for (String[] f : rows("holdings.txt")) {
            Client c = b.client(f[0]);
            c.shares.put(f[1], Integer.parseInt(f[2]));
            c.costs.put(f[1], new BigDecimal(f[3]));
        }
        for (String[] f : rows("history.txt")) {
            Order o = new Order();
            o.date = day(f[1]);
            o.time = f[2];
            o.code = f[3];
            o.direction = f[4];
            o.price = new BigDecimal(f[5]);
            o.amount = Integer.parseInt(f[6]);
            o.dealt = Integer.parseInt(f[7]);
            o.cancelled = Integer.parseInt(f[8]);
            o.contract = f[9];
            o.status = o.cancelled > 0 ? "已撤" : o.dealt == o.amount ? "已成" : "已报";
            Client c = b.client(f[0]);
            o.holder = b.holderFor(c, o.code);
            c.orders.add(o);
            if (o.dealt > 0) {
                c.deals.add(new String[] { o.date, o.time, o.code, o.direction, o.price.toPlainString(), String.valueOf(o.dealt), o.contract });
            }
        }
        for (String[] f : rows("lottery.txt")) b.lottery.add(new String[] { f[0], day(f[1]), f[2], f[3], f[4] });
        for (String[] f : rows("funds.txt")) b.funds.put(f[0], f);
        b.fundCompanies.addAll(rows("fundcompanies.txt"));
        b.fundAccounts.addAll(rows("fundaccounts.txt"));
        for (String[] f : rows("fundholdings.txt")) {
            b.fundShares.computeIfAbsent(f[0], k -> new LinkedHashMap<>()).put(f[1], new BigDecimal(f[2]));
        }
        for (String[] f : rows("fundorders.txt")) {
            b.fundOrders.add(new String[] { f[0], day(f[1]), f[2], f[3], f[4], f[5], f[6], f[7], f[8] });
        }
        b.banks.addAll(rows("banks.txt"));
        for (String[] f : rows("transfers.txt")) {
            b.transfers.add(new String[] { f[0], day(f[1]), f[2], f[3], f[4], f[5], f[6], f[7] });
        }
        b.dictionaries.addAll(rows("dictionaries.txt"));
        return b;
    }

    // ---- key exchange secrets ----

    String brokerKey(String code) {
        String[] broker = brokers.get(code);
        return broker == null ? null : broker[1];
    }

    String communicationPassword(String phone) {
        String[] p = phones.get(phone);
        return p == null ? null : p[1];
    }

    // ---- the text of requests and answers ----

    /** The fields of a request text. */
    static Map<String, String> parse(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String field : text.split(String.valueOf(FIELD))) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                fields.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
        return fields;
    }

    /** An answer: single fields, then record groups. */
    static final class Answer {
        private final StringBuilder head = new StringBuilder();
        private final StringBuilder groups = new StringBuilder();

        Answer() {
            field(head, "21004", "0");
            field(head, "21008", "成功");
        }

        Answer put(String code, Object value) {
            field(head, code, value);
            return this;
        }

        Answer group(List<Map<String, String>> records) {
            field(groups, "21000", records.size());
            for (Map<String, String> record : records) {
                groups.append(RECORD);
                for (Map.Entry<String, String> e : record.entrySet()) {
                    field(groups, e.getKey(), e.getValue());
                }
            }
            return this;
        }

        private static void field(StringBuilder text, String code, Object value) {
            text.append(FIELD).append(code).append('=').append(value == null ? "" : value);
        }

        @Override
        public String toString() {
            return head.toString() + groups + FIELD;
        }
    }

    static String error(String message) {
        return new Answer().put("21004", "-1").put("21008", message).toString();
    }

    private static Map<String, String> record(String... codeValues) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < codeValues.length; i += 2) {
            r.put(codeValues[i], codeValues[i + 1]);
        }
        return r;
    }

    /** One page (1206 offset, 1277 count) of the records, with the total in 1289. */
    private static String page(Map<String, String> request, List<Map<String, String>> records) {
        int offset = Math.max(0, number(request.get("1206"), 0));
        int count = number(request.get("1277"), records.size());
        if (count <= 0) {
            count = records.size();
        }
        int end = Math.min(records.size(), offset + count);
        List<Map<String, String>> shown = offset < end ? records.subList(offset, end) : new ArrayList<>();
        return new Answer().put("1289", records.size()).group(shown).toString();
    }

    // ---- the functions ----

    synchronized String call(Map<String, String> request) {
        String function = request.getOrDefault("21000", "");
        try {
            switch (function) {
                case "11100": return login(request);
                case "12010": return accountTypes();
                case "13008": return phoneAccounts(request);
                case "13006": return checkLogin(request);
                default: break;
            }
            String session = request.getOrDefault("21010", "");
            Client c = live(session) ? sessions.get(session) : null;
            if (c == null) {
                return new Answer().put("21004", "-2").put("21008", "交易登录已失效，请重新登录。").toString();
            }
            lastSeen.put(session, System.currentTimeMillis());
            switch (function) {
                case "11154": return new Answer().group(holderRecords(c)).toString();
                case "12064": return new Answer().group(dictionaryRecords(request.get("1325"))).toString();
                case "11134": return page(request, orderRecords(c, today(), false));
                case "11132": return page(request, orderRecords(c, today(), true));
                case "11136": return page(request, pastOrders(c, request));
                case "11140": return page(request, dealRecords(c));
                case "11146": return page(request, holdingRecords(c));
                case "11148": return page(request, lotteryRecords(c, request));
                case "11110": return security(c, request);
                case "11116": return order(c, request);
                case "11114": return cancel(c, request);
                case "11150": return exercise(c, request);
                case "11106": return changePassword(c, request);
                case "11120": return new Answer().group(bankRecords(c)).toString();
                case "11118": return transfer(c, request);
                case "11122": return page(request, transferRecords(c, request));
                case "11124": return bankBalance(c, request);
                case "11906": return page(request, fundHoldingRecords(c));
                case "11908": return page(request, fundOrderRecords(c, request, false));
                case "11912": return page(request, fundOrderRecords(c, request, true));
                case "11926": return page(request, fundAccountRecords(c));
                case "11916": return page(request, fundCompanyRecords());
                case "11914": return redeem(c, request);
                case "13010": return authentication(c, request);
                default: return error("不支持的功能：" + function);
            }
        } catch (RuntimeException e) {
            return error("请求内容有误：" + e.getMessage());
        }
    }

    private String login(Map<String, String> r) {
        Client c = null;
        String account = r.getOrDefault("1016", "");
        String type = r.getOrDefault("1021", "0");
        for (Client each : clients) {
            if (!each.broker.equals(r.get("1203"))) {
                continue;
            }
            if (type.equals("0") || type.equals("1")) {
                if (each.account.equals(account)) c = each;
            } else {
                for (String[] h : each.holders) {
                    if (h[0].equals(type) && h[1].equals(account)) c = each;
                }
            }
        }
        if (c == null) {
            return error("帐号不存在。");
        }
        if (!c.password.equals(r.get("1030"))) {
            return error("交易密码错误。");
        }
        String comm = r.get("1324");
        if (comm != null && comm.length() > 0 && !comm.equals(communicationPassword(c.phone))) {
            return error("通讯密码错误。");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, c);
        lastSeen.put(session, System.currentTimeMillis());
        String token = settings.getProperty("dictionaryToken", "");
        boolean lists = !token.equals(r.get("1329"));
        List<Map<String, String>> first = new ArrayList<>();
        first.add(record("21010", session, "1207", "0", "1005", c.branch, "1016", c.account, "1215", session.substring(0, 8),
                "1216", c.name, "1322", "3", "1329", token, "1331", lists ? "01" : "00"));
        Answer a = new Answer().group(first).group(holderRecords(c));
        if (lists) {
            a.group(dictionaryRecords(r.get("1325")));
        }
        return a.toString();
    }

    /** 13006: whether the account (2002 broker, 1016 account) has a live login. */
    private String checkLogin(Map<String, String> r) {
        for (Map.Entry<String, Client> e : sessions.entrySet()) {
            Client c = e.getValue();
            if (live(e.getKey()) && c.broker.equals(r.get("2002")) && (c.account.equals(r.get("1016")) || holderAccount(c, r.get("1016")))) {
                return new Answer().toString();
            }
        }
        return error("帐号未登录。");
    }

    /** Whether the session is one of a login that made a request within the idle time. */
    private boolean live(String session) {
        Long seen = lastSeen.get(session);
        return seen != null && System.currentTimeMillis() - seen <= idleMillis;
    }

    private static boolean holderAccount(Client c, String account) {
        for (String[] h : c.holders) {
            if (h[1].equals(account)) return true;
        }
        return false;
    }

    private String accountTypes() {
        List<Map<String, String>> records = new ArrayList<>();
        for (String type : new String[] { "0", "1", "3", "2", "5", "4" }) {
            records.add(record("1021", type));
        }
        return new Answer().group(records).toString();
    }

    private String phoneAccounts(Map<String, String> r) {
        String[] phone = phones.get(r.getOrDefault("2002", ""));
        if (phone == null || !phone[1].equals(r.get("2007"))) {
            return error("手机号码或通讯密码错误。");
        }
        List<Map<String, String>> records = new ArrayList<>();
        for (Client c : clients) {
            if (c.phone.equals(phone[0])) {
                records.add(record("1021", "0", "1016", c.account, "1005", c.branch, "1019", c.account));
            }
        }
        return new Answer().put("32003", UUID.randomUUID().toString().substring(0, 8)).put("32002", phone[2]).group(records).toString();
    }

    private List<Map<String, String>> holderRecords(Client c) {
        List<Map<String, String>> records = new ArrayList<>();
        for (String[] h : c.holders) {
            records.add(record("1021", h[0], "1019", h[1]));
        }
        return records;
    }

    private List<Map<String, String>> dictionaryRecords(String wanted) {
        List<Map<String, String>> records = new ArrayList<>();
        for (String[] d : dictionaries) {
            if (wanted != null && !("," + wanted + ",").contains("," + d[0] + ",")) {
                continue;
            }
            String[] pairs = d[1].split(",");
            StringBuilder line = new StringBuilder(d[0]).append(',').append(pairs.length).append(',');
            for (String pair : pairs) {
                line.append(pair).append(":,");
            }
            records.add(record("1326", line.toString()));
        }
        return records;
    }

    private List<Map<String, String>> orderRecords(Client c, String date, boolean openOnly) {
        List<Map<String, String>> records = new ArrayList<>();
        for (Order o : c.orders) {
            if (!o.date.equals(date) || (openOnly && !o.status.equals("已报"))) {
                continue;
            }
            records.add(orderRecord(o));
        }
        return records;
    }

    private Map<String, String> orderRecord(Order o) {
        return record("1037", name(o.code), "1043", o.status, "1040", String.valueOf(o.amount), "1041", o.price.toPlainString(),
                "1026", o.direction, "1027", o.direction.equals("0") ? "买入" : "卖出", "1039", o.time,
                "1047", String.valueOf(o.dealt), "1048", o.dealt > 0 ? price(o.code).toPlainString() : "0",
                "1036", o.code, "1042", o.contract, "1054", String.valueOf(o.cancelled), "1019", o.holder,
                "1038", o.date, "1003", market(o.code));
    }

    private List<Map<String, String>> pastOrders(Client c, Map<String, String> r) {
        List<Map<String, String>> records = new ArrayList<>();
        for (Order o : c.orders) {
            if (inRange(o.date, r)) {
                records.add(orderRecord(o));
            }
        }
        return records;
    }

    private List<Map<String, String>> dealRecords(Client c) {
        List<Map<String, String>> records = new ArrayList<>();
        for (String[] d : c.deals) {
            if (d[0].equals(today())) {
                records.add(record("1037", name(d[2]), "1047", d[5], "1048", d[4], "1026", d[3], "1046", d[1],
                        "1036", d[2], "1003", market(d[2]), "1042", d[6]));
            }
        }
        return records;
    }

    private List<Map<String, String>> holdingRecords(Client c) {
        List<Map<String, String>> records = new ArrayList<>();
        for (Map.Entry<String, Integer> e : c.shares.entrySet()) {
            String code = e.getKey();
            int shares = e.getValue();
            BigDecimal price = price(code);
            BigDecimal cost = c.costs.getOrDefault(code, BigDecimal.ZERO);
            BigDecimal value = price.multiply(BigDecimal.valueOf(shares)).setScale(2, RoundingMode.HALF_UP);
            BigDecimal profit = price.subtract(cost).multiply(BigDecimal.valueOf(shares)).setScale(2, RoundingMode.HALF_UP);
            records.add(record("1037", name(code), "1060", String.valueOf(shares),
                    "1061", String.valueOf(shares - c.frozen.getOrDefault(code, 0)), "1181", price.toPlainString(),
                    "1062", cost.toPlainString(), "1064", profit.toPlainString(), "1065", value.toPlainString(),
                    "1036", code, "1019", holderFor(c, code), "1003", market(code)));
        }
        return records;
    }

    private List<Map<String, String>> lotteryRecords(Client c, Map<String, String> r) {
        List<Map<String, String>> records = new ArrayList<>();
        for (String[] l : lottery) {
            if (l[0].equals(c.account) && inRange(l[1], r)) {
                records.add(record("1037", name(l[2]), "1057", l[3], "1058", l[4], "1056", l[1], "1036", l[2]));
            }
        }
        return records;
    }

    private String security(Client c, Map<String, String> r) {
        String code = r.getOrDefault("1036", "");
        if (!stocks.containsKey(code)) {
            return error("证券代码不存在。");
        }
        List<Map<String, String>> records = new ArrayList<>();
        records.add(record("1036", code, "1037", name(code), "1041", price(code).toPlainString(),
                "1040", String.valueOf(c.shares.getOrDefault(code, 0) - c.frozen.getOrDefault(code, 0)), "1003", market(code)));
        return new Answer().group(records).toString();
    }

    private String order(Client c, Map<String, String> r) {
        String code = r.getOrDefault("1036", "");
        if (!stocks.containsKey(code)) {
            return error("证券代码不存在。");
        }
        String holder = r.getOrDefault("1019", "");
        if (!holder.equals(holderFor(c, code))) {
            return error("股东帐户与证券市场不符。");
        }
        String direction = r.getOrDefault("1026", "0");
        BigDecimal price = new BigDecimal(r.getOrDefault("1041", "0"));
        int amount = Integer.parseInt(r.getOrDefault("1040", "0").trim());
        if (price.signum() <= 0 || amount <= 0) {
            return error("委托价格和数量须大于零。");
        }
        BigDecimal money = price.multiply(BigDecimal.valueOf(amount));
        if (direction.equals("0")) {
            if (amount % 100 != 0) {
                return error("买入数量须为100股的整数倍。");
            }
            if (c.cash.compareTo(money) < 0) {
                return error("可用资金不足。");
            }
        } else if (c.shares.getOrDefault(code, 0) - c.frozen.getOrDefault(code, 0) < amount) {
            return error("可用股份不足。");
        }
        Order o = new Order();
        o.date = today();
        o.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
        o.code = code;
        o.direction = direction;
        o.price = price;
        o.amount = amount;
        o.holder = holder;
        o.contract = String.format("W%05d", ++lastContract);
        o.status = "已报";
        c.orders.add(o);
        BigDecimal market = price(code);
        boolean dealt = direction.equals("0") ? price.compareTo(market) >= 0 : price.compareTo(market) <= 0;
        if (direction.equals("0")) {
            c.cash = c.cash.subtract(money);
        } else {
            c.frozen.merge(code, amount, Integer::sum);
        }
        if (dealt) {
            deal(c, o, market);
        }
        List<Map<String, String>> records = new ArrayList<>();
        records.add(record("1042", o.contract, "1043", o.status));
        return new Answer().group(records).toString();
    }

    /** The order is dealt in full at the market price. */
    private void deal(Client c, Order o, BigDecimal market) {
        BigDecimal amount = BigDecimal.valueOf(o.amount);
        int held = c.shares.getOrDefault(o.code, 0);
        if (o.direction.equals("0")) {
            c.cash = c.cash.add(o.price.subtract(market).multiply(amount));
            BigDecimal cost = c.costs.getOrDefault(o.code, BigDecimal.ZERO).multiply(BigDecimal.valueOf(held)).add(market.multiply(amount));
            c.shares.put(o.code, held + o.amount);
            c.costs.put(o.code, cost.divide(BigDecimal.valueOf(held + o.amount), 3, RoundingMode.HALF_UP));
        } else {
            c.cash = c.cash.add(market.multiply(amount));
            c.frozen.merge(o.code, -o.amount, Integer::sum);
            if (held == o.amount) {
                c.shares.remove(o.code);
                c.costs.remove(o.code);
            } else {
                c.shares.put(o.code, held - o.amount);
            }
        }
        o.dealt = o.amount;
        o.status = "已成";
        c.deals.add(new String[] { o.date, o.time, o.code, o.direction, market.toPlainString(), String.valueOf(o.amount), o.contract });
    }

    private String cancel(Client c, Map<String, String> r) {
        for (Order o : c.orders) {
            if (o.contract.equals(r.get("1042"))) {
                if (!o.status.equals("已报")) {
                    return error("该委托已" + o.status.substring(1) + "，不能撤单。");
                }
                o.status = "已撤";
                o.cancelled = o.amount;
                if (o.direction.equals("0")) {
                    c.cash = c.cash.add(o.price.multiply(BigDecimal.valueOf(o.amount)));
                } else {
                    c.frozen.merge(o.code, -o.amount, Integer::sum);
                }
                return new Answer().toString();
            }
        }
        return error("合同号不存在。");
    }

    private String exercise(Client c, Map<String, String> r) {
        String code = r.getOrDefault("1036", "");
        int amount = Integer.parseInt(r.getOrDefault("1040", "0").trim());
        if (!stocks.containsKey(code) || !name(code).contains("权证")) {
            return error("不是权证代码。");
        }
        if (amount <= 0 || c.shares.getOrDefault(code, 0) - c.frozen.getOrDefault(code, 0) < amount) {
            return error("可用权证数量不足。");
        }
        c.frozen.merge(code, amount, Integer::sum);
        List<Map<String, String>> records = new ArrayList<>();
        records.add(record("1042", String.format("Q%05d", ++lastContract)));
        return new Answer().group(records).toString();
    }

    private String changePassword(Client c, Map<String, String> r) {
        if (!c.password.equals(r.get("1030"))) {
            return error("原密码错误。");
        }
        String password = r.getOrDefault("1031", "");
        if (password.length() < 6) {
            return error("新密码至少6位。");
        }
        c.password = password;
        return new Answer().toString();
    }

    private List<Map<String, String>> bankRecords(Client c) {
        List<Map<String, String>> records = new ArrayList<>();
        for (String[] b : banks) {
            if (b[0].equals(c.account)) {
                records.add(record("1186", b[1], "1187", b[2], "1028", b[3], "1188", b[4]));
            }
        }
        return records;
    }

    private String[] bank(Client c, Map<String, String> r) {
        for (String[] b : banks) {
            if (b[0].equals(c.account) && b[1].equals(r.get("1186")) && b[3].equals(r.getOrDefault("1028", "0"))) {
                return b;
            }
        }
        return null;
    }

    /** null when the passwords the bank account asks for are right, else the error answer. */
    private String checkPasswords(Client c, String[] bank, Map<String, String> r) {
        String mode = bank[4];
        if ((mode.equals("1") || mode.equals("3")) && !c.fundPassword.equals(r.get("1031"))) {
            return error("资金密码错误。");
        }
        if ((mode.equals("2") || mode.equals("3")) && !bank[5].equals(r.get("1030"))) {
            return error("银行密码错误。");
        }
        return null;
    }

    private String transfer(Client c, Map<String, String> r) {
        String[] bank = bank(c, r);
        if (bank == null) {
            return error("没有该存管银行帐户。");
        }
        String wrong = checkPasswords(c, bank, r);
        if (wrong != null) {
            return wrong;
        }
        BigDecimal amount = new BigDecimal(r.getOrDefault("1192", "0"));
        if (amount.signum() <= 0) {
            return error("转帐金额须大于零。");
        }
        BigDecimal balance = new BigDecimal(bank[6]);
        boolean in = r.getOrDefault("1190", "0").equals("0");
        if (in ? balance.compareTo(amount) < 0 : c.cash.compareTo(amount) < 0) {
            return error(in ? "银行余额不足。" : "可取资金不足。");
        }
        bank[6] = (in ? balance.subtract(amount) : balance.add(amount)).toPlainString();
        c.cash = in ? c.cash.add(amount) : c.cash.subtract(amount);
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
        transfers.add(new String[] { c.account, today(), time, bank[1], bank[3], in ? "0" : "1", amount.toPlainString(), "成功" });
        List<Map<String, String>> records = new ArrayList<>();
        records.add(record("1042", String.format("Z%05d", ++lastContract)));
        return new Answer().group(records).toString();
    }

    private List<Map<String, String>> transferRecords(Client c, Map<String, String> r) {
        String bankCode = null;
        for (String[] b : banks) {
            if (b[0].equals(c.account) && b[2].equals(r.get("1187"))) bankCode = b[1];
        }
        List<Map<String, String>> records = new ArrayList<>();
        for (String[] t : transfers) {
            if (t[0].equals(c.account) && t[3].equals(bankCode) && t[4].equals(r.getOrDefault("1028", "0"))) {
                records.add(record("1214", t[1], "1046", t[2], "1190", t[5], "1192", t[6], "1043", t[7]));
            }
        }
        return records;
    }

    private String bankBalance(Client c, Map<String, String> r) {
        String[] bank = bank(c, r);
        if (bank == null) {
            return error("没有该存管银行帐户。");
        }
        String wrong = checkPasswords(c, bank, r);
        if (wrong != null) {
            return wrong;
        }
        List<Map<String, String>> records = new ArrayList<>();
        records.add(record("1078", bank[6]));
        return new Answer().group(records).toString();
    }

    private List<Map<String, String>> fundHoldingRecords(Client c) {
        List<Map<String, String>> records = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : fundShares.getOrDefault(c.account, new LinkedHashMap<>()).entrySet()) {
            String[] f = funds.get(e.getKey());
            BigDecimal value = e.getValue().multiply(new BigDecimal(f[3])).setScale(2, RoundingMode.HALF_UP);
            records.add(record("1091", f[1], "1092", e.getValue().toPlainString(), "1098", e.getValue().toPlainString(),
                    "1065", value.toPlainString(), "1123", "正常", "1090", f[0]));
        }
        return records;
    }

    private List<Map<String, String>> fundOrderRecords(Client c, Map<String, String> r, boolean dealtOnly) {
        List<Map<String, String>> records = new ArrayList<>();
        for (String[] o : fundOrders) {
            if (!o[0].equals(c.account) || !inRange(o[1], r) || (dealtOnly && !o[7].equals("已确认"))) {
                continue;
            }
            String name = funds.containsKey(o[3]) ? funds.get(o[3])[1] : o[3];
            records.add(record("1091", name, "1043", o[7], "1111", o[5], "1093", o[6], "1283", o[4], "1038", o[1],
                    "1042", o[8], "1090", o[3], "1045", o[1], "1112", o[5], "1027", o[4], "1287", o[1]));
        }
        return records;
    }

    private List<Map<String, String>> fundAccountRecords(Client c) {
        List<Map<String, String>> records = new ArrayList<>();
        for (String[] a : fundAccounts) {
            if (a[0].equals(c.account)) {
                records.add(record("1089", companyName(a[1]), "1114", a[2], "1020", c.name, "1288", a[3]));
            }
        }
        return records;
    }

    private List<Map<String, String>> fundCompanyRecords() {
        List<Map<String, String>> records = new ArrayList<>();
        for (String[] f : fundCompanies) {
            records.add(record("1115", f[0], "1089", f[1]));
        }
        return records;
    }

    private String redeem(Client c, Map<String, String> r) {
        String code = r.getOrDefault("1090", "");
        BigDecimal held = fundShares.getOrDefault(c.account, new LinkedHashMap<>()).get(code);
        BigDecimal shares = new BigDecimal(r.getOrDefault("1098", "0"));
        if (held == null) {
            return error("没有该基金份额。");
        }
        if (shares.signum() <= 0 || held.compareTo(shares) < 0) {
            return error("可用份额不足。");
        }
        fundShares.get(c.account).put(code, held.subtract(shares));
        BigDecimal money = shares.multiply(new BigDecimal(funds.get(code)[3])).setScale(2, RoundingMode.HALF_UP);
        String contract = String.format("F%05d", ++lastContract);
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
        fundOrders.add(new String[] { c.account, today(), time, code, "赎回", shares.toPlainString(), money.toPlainString(), "已报", contract });
        List<Map<String, String>> records = new ArrayList<>();
        records.add(record("1042", contract));
        return new Answer().group(records).toString();
    }

    private String authentication(Client c, Map<String, String> r) {
        String password = r.getOrDefault("1324", "");
        if (password.length() < 6 || password.length() > 10) {
            return error("认证口令长度必须在6-10位之间。");
        }
        c.authPassword = password;
        List<Map<String, String>> records = new ArrayList<>();
        records.add(record("1208", "认证口令注册成功。"));
        return new Answer().group(records).toString();
    }

    // ---- service items ----

    /** Reads the strings (u16 length, UTF-8), ints and string lists of a service item. */
    static final class Reader {
        private final byte[] data;
        private int pos;

        Reader(byte[] data) {
            this.data = data;
        }

        int int32() {
            int v = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
            pos += 4;
            return v;
        }

        String string() {
            int n = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
            String s = new String(data, pos + 2, n, StandardCharsets.UTF_8);
            pos += 2 + n;
            return s;
        }

        List<String> strings() {
            int n = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
            pos += 2;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                list.add(string());
            }
            return list;
        }
    }

    private static void writeString(java.io.ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b.length >>> 8);
        out.write(b.length);
        out.writeBytes(b);
    }

    /**
     * 1902: upload (1) replaces the broker's list, merge (2) keeps the codes sent in their order
     * with the broker's others after them; both return the list.
     */
    synchronized byte[] sync(String broker, String key, int type, List<String> codes) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        if (!key.equals(brokerKey(broker))) {
            out.write(0);
            out.write(0);
            out.write(0);
            return out.toByteArray();
        }
        if (type == 1) {
            syncedCodes.put(broker, new ArrayList<>(codes));
        } else if (type == 2) {
            List<String> merged = new ArrayList<>(codes);
            for (String code : syncedCodes.getOrDefault(broker, new ArrayList<>()))
                if (!merged.contains(code)) merged.add(code);
            syncedCodes.put(broker, merged);
        }
        List<String> list = syncedCodes.getOrDefault(broker, new ArrayList<>());
        out.write(1);
        out.write(list.size() >>> 8);
        out.write(list.size());
        for (String code : list) {
            writeString(out, code);
        }
        return out.toByteArray();
    }

    /** 1903: the broker's service text (serviceInfo.CODE of server.properties). */
    byte[] serviceInfo(String broker, String key) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        writeString(out, key.equals(brokerKey(broker)) ? settings.getProperty("serviceInfo." + broker, "") : "");
        return out.toByteArray();
    }

    // ---- helpers ----

    private Client client(String account) {
        for (Client c : clients) {
            if (c.account.equals(account)) return c;
        }
        throw new IllegalStateException("no client " + account);
    }

    /** The shareholder account of the client for the market of the code. */
    private String holderFor(Client c, String code) {
        String market = market(code);
        for (String[] h : c.holders) {
            if (h[0].equals(market)) return h[1];
        }
        return "";
    }

    private String name(String code) {
        String[] s = stocks.get(code);
        return s == null ? code : s[1];
    }

    private String market(String code) {
        String[] s = stocks.get(code);
        return s == null ? "" : s[2];
    }

    private BigDecimal price(String code) {
        String[] s = stocks.get(code);
        return s == null ? BigDecimal.ZERO : new BigDecimal(s[3]);
    }

    private String companyName(String code) {
        for (String[] f : fundCompanies) {
            if (f[0].equals(code)) return f[1];
        }
        return code;
    }

    private static String today() {
        return LocalDate.now().format(DAY);
    }

    /** A date of the files: yyyymmdd, or a number of days ago when negative. */
    private static String day(String text) {
        int n = Integer.parseInt(text.trim());
        return n <= 0 ? LocalDate.now().plusDays(n).format(DAY) : text.trim();
    }

    /** Whether the date lies in 1022..1023 (an empty bound is open). */
    private static boolean inRange(String date, Map<String, String> r) {
        String from = r.getOrDefault("1022", "");
        String to = r.getOrDefault("1023", "");
        return (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = TradeBook.class.getResourceAsStream("/trade/" + name);
        if (in == null) {
            throw new IOException("missing data file /trade/" + name);
        }
        return in;
    }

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
