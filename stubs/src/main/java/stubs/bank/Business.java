// Stand-in for the bank server (001 app): the answers computed from the request and the data files.
package stubs.bank;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Data files (classpath {@code bank/}): {@code update.properties} (the newest app version, the
 * oldest one still allowed, where the package is and what is new), {@code push.properties} (user id
 * = its push messages) and {@code iccard.properties} (card number = balance of the linked account,
 * e-cash balance on the card, in yuan).
 *
 * <p>The update offer goes into the main page data of the handshake: {@code YES} for a client
 * older than {@code version}, {@code MUST} for one older than {@code minVersion}, else {@code NO}.
 * A push poll names its user only as md5(user id + "08"); the reply is {@code {"badge":n,"msg":[...]}}.
 * The IC card business ({@code ewp_tran_action}): {@code iccard_balance_query} answers the linked
 * account's balance; {@code iccard_cash_load} takes the amount from the account onto the card and
 * answers the issuer's field 55 (authorisation response, then the script that writes the new
 * e-cash balance); {@code iccard_tran_cancel} gives a load back.
 */
final class Business {
    static final String BUSINESS = "/ebank_s/business";
    /** The largest e-cash balance a card may hold, in yuan. */
    static final BigDecimal CARD_LIMIT = new BigDecimal("1000.00");

    private final Properties update = new Properties();
    private final Properties push = new Properties();
    private final Map<String, BigDecimal[]> cards = new HashMap<>();
    private final Map<String, Object[]> loads = new HashMap<>();
    private int serial;

    Business() throws IOException {
        update.load(reader("update.properties"));
        push.load(reader("push.properties"));
        Properties p = new Properties();
        p.load(reader("iccard.properties"));
        for (String card : p.stringPropertyNames()) {
            String[] v = p.getProperty(card).split(",");
            cards.put(card, new BigDecimal[] {new BigDecimal(v[0].trim()), new BigDecimal(v[1].trim())});
        }
    }

    private static InputStreamReader reader(String name) throws IOException {
        return new InputStreamReader(new ByteArrayInputStream(BankServer.data(name)), StandardCharsets.UTF_8);
    }

    /** The main page data with the update offer for the client's ota_version ("nd-1.0-080901"). */
    String mainPage(String json, String otaVersion) {
        String version = otaVersion == null ? "" : otaVersion.replaceAll("^[^-]*-|-[^-]*$", "");
        String status = older(version, update.getProperty("minVersion")) ? "MUST"
                : older(version, update.getProperty("version")) ? "YES" : "NO";
        boolean offer = !status.equals("NO");
        return json.replaceFirst("\\{", "{\n  \"updateStatus\": \"" + status + "\", \"downloadfrom\": \""
                + (offer ? update.getProperty("downloadfrom") : "") + "\", \"updateInfo\": \""
                + (offer ? update.getProperty("updateInfo") : "") + "\",");
    }

    /** Dotted versions compared number by number; an unreadable one counts as oldest. */
    static boolean older(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The push poll of the user whose md5(id + "08") is cusid. */
    String push(String cusid) throws Exception {
        for (String user : push.stringPropertyNames()) {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((user + "08").getBytes(StandardCharsets.UTF_8));
            if (BankCrypto.hex(md5).equalsIgnoreCase(cusid)) {
                String[] alerts = push.getProperty(user).split("\\|");
                StringBuilder msg = new StringBuilder();
                for (String alert : alerts) {
                    msg.append(msg.length() == 0 ? "" : ",").append("{\"alert\":\"").append(alert.trim()).append("\"}");
                }
                return "{\"badge\":" + alerts.length + ",\"msg\":[" + msg + "]}";
            }
        }
        return "{\"badge\":0}";
    }

    /** The answer to a decrypted request on path; null when the path is none of these. */
    synchronized String answer(String path, String body) {
        Map<String, String> params = form(body);
        if (!path.equals(BUSINESS)) {
            return null;
        }
        String action = String.valueOf(params.get("ewp_tran_action"));
        BigDecimal[] card = cards.get(String.valueOf(params.get("account")).trim());
        switch (action) {
        case "iccard_balance_query":
            return card == null ? error("IC01", "卡号不存在") : card[0].toPlainString();
        case "iccard_cash_load":
            return load(params, card);
        case "iccard_tran_cancel":
            Object[] load = loads.remove(String.valueOf(params.get("serialNo")));
            if (load != null) {
                BigDecimal[] c = (BigDecimal[]) load[0];
                c[0] = c[0].add((BigDecimal) load[1]);
                c[1] = c[1].subtract((BigDecimal) load[1]);
            }
            return load == null ? error("IC05", "无此交易") : "{\"result\":\"ok\"}";
        default:
            return error("IC00", "不支持的交易");
        }
    }

    private String load(Map<String, String> params, BigDecimal[] card) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(params.get("amount").trim()).setScale(2);
        } catch (RuntimeException e) {
            return error("IC02", "金额有误");
        }
        if (card == null) {
            return error("IC01", "卡号不存在");
        }
        if (params.get("password") == null || params.get("password").isEmpty()) {
            return error("IC03", "密码为空");
        }
        if (amount.signum() <= 0 || amount.compareTo(card[0]) > 0 || card[1].add(amount).compareTo(CARD_LIMIT) > 0) {
            return error("IC04", "余额不足或超过电子现金上限");
        }
        card[0] = card[0].subtract(amount);
        card[1] = card[1].add(amount);
        String serialNo = String.format("%08d", ++serial);
        loads.put(serialNo, new Object[] {card, amount});
        String newBalance = String.format("%012d", card[1].movePointRight(2).longValueExact());
        String command = "04DA9F790A" + newBalance + BankCrypto.hex(BankCrypto.random(4)).toUpperCase();
        String script = "9F180400000001" + "86" + String.format("%02X", command.length() / 2) + command;
        String field55 = "910A" + BankCrypto.hex(BankCrypto.random(8)).toUpperCase() + "3030"
                + "72" + String.format("%02X", script.length() / 2) + script;
        return "{\"serialNo\":\"" + serialNo + "\",\"field55\":\"" + field55 + "\",\"accountNo\":\"" + params.get("account").trim()
                + "\",\"balance\":\"" + card[0].toPlainString() + "\",\"eTeller\":\"ET" + serialNo
                + "\",\"goaJrnNo\":\"J" + serialNo + "\",\"goaVchNo\":\"V" + serialNo + "\"}";
    }

    private static String error(String code, String text) {
        return "{\"error\":\"" + code + "|" + text + "\"}";
    }

    /** a=1&b=2, URL-decoded. */
    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return m;
    }
}
