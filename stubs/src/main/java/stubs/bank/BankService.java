// Stand-in for the bank server (001 app): the answers it computes from its data (login, registration, weather, menu order, branches, merchants).
package stubs.bank;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Data files (classpath {@code bank/}): {@code users.txt} (alias, password, contract number, bank user code,
 * branch number, the ids of the user's own menu items in order, the name the user's accounts go by), {@code weather.txt} (a city's day and night
 * weather and its temperatures), {@code server.properties} ({@code confuseBefore}/{@code confuseAfter}: the
 * character table the app's asset config gives, which the app applies to a password before it encrypts it),
 * and the menu items of {@code mainpage.json} and {@code MainPageMenu.json} (id, name and url).
 *
 * <p>Answers, by the name a route gives after its {@code @} ({@code routes.properties}):
 * <ul>
 * <li>{@code keypw}: takes {@code clientrandom} (Base64, 32 bytes), answers a server random (32 bytes);
 * the password key is PRF(pre-master secret, "once secret", client random + server random, 48):
 * AES key [0,32), IV [32,48).</li>
 * <li>{@code login}: takes {@code pin} (Base64 AES with the password key of the confused password) and
 * {@code alias} (or, without it, the bank user code of the key exchange); answers the login JSON with
 * the user's menu, or an {@code <error>}.</li>
 * <li>{@code menus}: takes {@code menus} (ids joined by "|"), the new order of the logged-in user's own
 * items; answers {@code ok}.</li>
 * <li>{@code weather}: takes {@code city}, answers its weather XML.</li>
 * <li>{@code run}: takes {@code id}, answers the page {@code pages/<id>.xml}.</li>
 * <li>{@code registerSubmit}: takes {@code account}, {@code name}, {@code alias}, {@code password} and
 * {@code password2}; a new user of an account that is that name's and whose owner has no user yet, under an
 * alias not taken, with a new contract number; answers {@code pages/register_result.xml} filled in, or an
 * {@code <error>}.</li>
 * <li>the branch map and the special merchants, with or without a channel ({@link Gis}).</li>
 * </ul>
 */
final class BankService {

    /** A refusal: sent as the plain {@code <error>} XML the app shows in its error dialog. */
    static final class Refusal extends Exception {
        final String type;
        final String code;

        Refusal(String type, String code, String message) {
            super(message);
            this.type = type;
            this.code = code;
        }

        byte[] xml() {
            return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><error" + (type == null ? "" : " type=\"" + type + "\"")
                    + " errorcode=\"" + code + "\" string=\"" + getMessage() + "\"/>").getBytes(StandardCharsets.UTF_8);
        }
    }

    static final class User {
        String alias, password, contractNo, userCode, branchNo, name;
        final List<String> menus = new ArrayList<>();
    }

    private static final byte[] ONCE_SECRET = BankCrypto.ascii("once secret");
    private static final Pattern ITEM = Pattern.compile(
            "\\{\\s*\"id\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"name\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"url\"\\s*:\\s*\"([^\"]*)\"\\s*\\}");

    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> weather = new HashMap<>();
    /** id = {name, url}, of every menu item the server offers. */
    private final Map<String, String[]> catalogue = new LinkedHashMap<>();
    private final List<String> recommended = new ArrayList<>();
    private final Map<Character, Character> unconfuse = new HashMap<>();
    /** The branch map and the special merchants. */
    final Gis gis = new Gis();
    /** The accounts, whose owners users register with. */
    private final Pages pages;

    BankService(Pages pages) throws Exception {
        this.pages = pages;
        for (String[] f : rows("users.txt")) {
            User u = new User();
            u.alias = f[0];
            u.password = f[1];
            u.contractNo = f[2];
            u.userCode = f[3];
            u.branchNo = f[4];
            if (f.length > 5 && !f[5].isEmpty()) {
                u.menus.addAll(Arrays.asList(f[5].split(",")));
            }
            u.name = f.length > 6 ? f[6] : "";
            users.put(u.alias, u);
        }
        for (String[] f : rows("weather.txt")) {
            weather.put(f[0], f);
        }
        String mainPage = new String(BankServer.data("mainpage.json"), StandardCharsets.UTF_8);
        Matcher r = ITEM.matcher(mainPage.substring(mainPage.indexOf("\"recommend\""), mainPage.indexOf("\"user\"")));
        while (r.find()) {
            recommended.add(r.group(1));
        }
        for (String json : new String[] {mainPage, new String(BankServer.data(BankServer.MENU_FILE), StandardCharsets.UTF_8)}) {
            Matcher m = ITEM.matcher(json);
            while (m.find()) {
                catalogue.put(m.group(1), new String[] {m.group(2), m.group(3)});
            }
        }
        Properties p = new Properties();
        p.load(new java.io.StringReader(new String(BankServer.data("server.properties"), StandardCharsets.UTF_8)));
        String before = p.getProperty("confuseBefore", "");
        String after = p.getProperty("confuseAfter", "");
        for (int i = 0; i < before.length() && i < after.length(); i++) {
            unconfuse.put(after.charAt(i), before.charAt(i));
        }
    }

    static List<String[]> rows(String file) throws Exception {
        List<String[]> rows = new ArrayList<>();
        for (String line : new String(BankServer.data(file), StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    /** The answer named by a route, for a request with these parameters on channel s (null: none, or timed out). */
    String answer(String name, Handshake.Session s, Map<String, String> params) throws Refusal, GeneralSecurityException {
        if (name.equals("weather")) {
            return weather(params.get("city"), params.get("date"));
        }
        String place = gis.answer(name, params);
        if (place != null) {
            return place;
        }
        if (s == null) {
            throw new Refusal("timeout", "9001", "会话已超时，请重新登录");
        }
        if (name.equals("keypw")) {
            byte[] clientRandom = Base64.getMimeDecoder().decode(params.getOrDefault("clientrandom", ""));
            byte[] serverRandom = BankCrypto.random(32);
            s.onceKey = BankCrypto.prf(s.preMasterSecret, ONCE_SECRET, BankCrypto.join(clientRandom, serverRandom), 48);
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><keypw serverrandom=\"" + Base64.getEncoder().encodeToString(serverRandom) + "\"/>";
        }
        if (name.equals("login")) {
            return login(s, params.get("alias"), params.get("pin"));
        }
        if (name.equals("menus")) {
            return menus(s, params.getOrDefault("menus", ""));
        }
        if (name.equals("registerSubmit")) {
            return register(params);
        }
        if (name.equals("run") && params.getOrDefault("id", "").matches("\\w+")) {
            try {
                return new String(BankServer.data("pages/" + params.get("id") + ".xml"), StandardCharsets.UTF_8);
            } catch (java.io.IOException noSuchPage) {
                // refused below
            }
        }
        throw new Refusal(null, "9999", "暂不提供该服务");
    }

    private String login(Handshake.Session s, String alias, String pin) throws Refusal {
        User u = alias != null && !alias.isEmpty() ? users.get(alias) : null;
        if (alias == null || alias.isEmpty()) {
            for (User each : users.values()) {
                if (!each.userCode.isEmpty() && each.userCode.equals(s.userCode)) {
                    u = each;
                }
            }
        }
        if (u == null) {
            throw new Refusal(null, "1001", "用户名不存在");
        }
        String password;
        try {
            byte[] confused = BankCrypto.aes(Cipher.DECRYPT_MODE, BankCrypto.range(s.onceKey, 0, 32),
                    BankCrypto.range(s.onceKey, 32, 48), Base64.getMimeDecoder().decode(pin));
            StringBuilder sb = new StringBuilder();
            for (char c : new String(confused, StandardCharsets.UTF_8).toCharArray()) {
                sb.append(unconfuse.getOrDefault(c, c));
            }
            password = sb.toString();
        } catch (Exception e) {
            throw new Refusal(null, "1002", "密码无法识别，请重新输入");
        } finally {
            s.onceKey = null;
        }
        if (!MessageDigest.isEqual(password.getBytes(StandardCharsets.UTF_8), u.password.getBytes(StandardCharsets.UTF_8))) {
            throw new Refusal(null, "1003", "登录密码错误，请重新输入");
        }
        s.user = u.alias;
        StringBuilder json = new StringBuilder("{\"loginParams\":{\"clientStatus\":\"1\"");
        json.append(",\"contractNo\":\"").append(u.contractNo).append("\",\"bankUserCode\":\"").append(u.userCode)
                .append("\",\"branchNo\":\"").append(u.branchNo).append("\",\"checkInfo\":\"\"}");
        json.append(",\"ad\":[],\"ebankMenu\":{\"name\":\"我的首页\",\"recommend\":").append(items(recommended));
        synchronized (u.menus) {
            json.append(",\"user\":").append(items(u.menus)).append("}}");
        }
        return json.toString();
    }

    private String register(Map<String, String> p) throws Refusal {
        String alias = p.getOrDefault("alias", "").trim(), password = p.getOrDefault("password", "");
        String name = p.getOrDefault("name", "").trim();
        if (!name.equals(pages.owner(p.getOrDefault("account", "").trim()))) {
            throw new Refusal(null, "1101", "卡号与姓名不符");
        }
        if (alias.isEmpty() || password.isEmpty()) {
            throw new Refusal(null, "1104", "登录名和登录密码不能为空");
        }
        if (!password.equals(p.get("password2"))) {
            throw new Refusal(null, "1102", "两次输入的密码不一致");
        }
        User u = new User();
        synchronized (users) {
            for (User each : users.values()) {
                if (each.alias.equals(alias) || each.name.equals(name)) {
                    throw new Refusal(null, "1103", each.alias.equals(alias) ? "登录名已被使用" : "该账户已注册");
                }
            }
            u.alias = alias;
            u.password = password;
            u.contractNo = String.format("6222021%09d", users.size() + 1);
            u.userCode = "";
            u.branchNo = "01";
            u.name = name;
            users.put(alias, u);
        }
        try {
            return new String(BankServer.data("pages/register_result.xml"), StandardCharsets.UTF_8)
                    .replace("${alias}", alias).replace("${contractNo}", u.contractNo);
        } catch (java.io.IOException e) {
            throw new Refusal(null, "9999", "暂不提供该服务");
        }
    }

    private String items(List<String> ids) {
        StringBuilder sb = new StringBuilder("[");
        for (String id : ids) {
            String[] item = catalogue.get(id);
            if (item != null) {
                sb.append(sb.length() > 1 ? "," : "").append("{\"id\":\"").append(id).append("\",\"name\":\"")
                        .append(item[0]).append("\",\"url\":\"").append(item[1]).append("\"}");
            }
        }
        return sb.append(']').toString();
    }

    private String menus(Handshake.Session s, String order) throws Refusal {
        User u = s.user == null ? null : users.get(s.user);
        if (u == null) {
            throw new Refusal(null, "2001", "不可操作，请登录后再做相应操作！");
        }
        List<String> ids = order.isEmpty() ? new ArrayList<>() : Arrays.asList(order.split("\\|"));
        for (String id : ids) {
            if (!catalogue.containsKey(id) || recommended.contains(id)) {
                throw new Refusal(null, "2002", "菜单项不存在：" + id);
            }
        }
        synchronized (u.menus) {
            u.menus.clear();
            u.menus.addAll(ids);
        }
        return "ok";
    }

    /** The XML the app's weather view reads: temperatures, then the day's and the night's weather. */
    private String weather(String city, String date) throws Refusal {
        String[] w = city == null ? null : weather.get(city);
        if (w == null) {
            throw new Refusal(null, "3001", "暂无该城市的天气信息");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><weather city=\"" + city + "\" date=\"" + (date == null ? "" : date) + "\">"
                + "<low>" + w[7] + "</low><high>" + w[8] + "</high>"
                + "<day><code>" + w[1] + "</code><name>" + w[2] + "</name><daywind>" + w[3] + "</daywind></day>"
                + "<night><code>" + w[4] + "</code><name>" + w[5] + "</name><daywind>" + w[6] + "</daywind></night></weather>";
    }
}
