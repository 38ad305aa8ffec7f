// Stand-in for the bank server (001 app): the server pages filled in from the accounts, the transfer, the photo upload.
package stubs.bank;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Data file (classpath {@code bank/}): {@code accounts.properties} (account number = owner, kind,
 * balance in yuan).
 *
 * <p>A server page is filled in before it is sent: {@code ${name}} takes the value of name.
 * The user's accounts are those of the logged-in user's name (nobody logged in: none); a line naming
 * {@code ${own.*}} is repeated for each of them, in the file's order,
 * with {@code own.no}, {@code own.kind}, {@code own.masked} (6222****0001), {@code own.index} (from 1)
 * and {@code own.selected} ("selected" for the first). Every page gets {@code balance.ACCOUNT} (the
 * balance, two decimals) and, for the user's accounts, {@code share.ACCOUNT} (its part of the user's
 * total, 0..1, four decimals). The transfer ({@link #TRANSFER}: form fields payer, payee, amount, notify)
 * moves the amount and adds {@code payer}, {@code payee}, {@code payeeName}, {@code amount},
 * {@code serial}, {@code notify} ("sms" when asked for), {@code payerBalance} and the new balances; a transfer that can't
 * be made gets an error page {@code <error string="..." errorcode="..."/>} instead.
 *
 * <p>The photo upload ({@link #UPLOAD}: form fields uploadId, count, total and picture, one Base64
 * piece of a JPEG a request) keeps the pieces until the last; then the photo is stored and the
 * answer gets {@code photo} (its name) and {@code time}. The delete ({@link #DELETE}: form field
 * deletePic, the Base64 of a photo's name) removes it and gets {@code message}. The balance query
 * ({@link #BALANCE}: form field account) gets {@code account} and its {@code balance}, or an error page
 * for an account the server doesn't hold.
 */
final class Pages {
    static final String TRANSFER = "/ebank_s/transfer_submit";
    static final String UPLOAD = "/ebank_s/upload_photo";
    static final String DELETE = "/ebank_s/delete_photo";
    static final String BALANCE = "/ebank_s/balance";

    /** account number = owner, kind, balance; in the order of the file's numbers */
    private final Map<String, Object[]> accounts = new LinkedHashMap<>();
    private int serial;
    /** upload id = the pieces so far; photo name = JPEG */
    private final Map<String, StringBuilder> uploads = new HashMap<>();
    private final Map<String, byte[]> photos = new LinkedHashMap<>();

    Pages() throws IOException {
        Properties p = new Properties();
        p.load(new InputStreamReader(new ByteArrayInputStream(BankServer.data("accounts.properties")), StandardCharsets.UTF_8));
        for (String no : new TreeSet<>(p.stringPropertyNames())) {
            String[] v = p.getProperty(no).split(",");
            accounts.put(no, new Object[] {v[0].trim(), v[1].trim(), new BigDecimal(v[2].trim()).setScale(2)});
        }
    }

    /** The owner of the account with this number, or null. */
    synchronized String owner(String no) {
        Object[] a = accounts.get(no);
        return a == null ? null : (String) a[0];
    }

    /** The page for a decrypted request on path (form body) of the user whose accounts go by owner (null: nobody logged in), or an error page. */
    synchronized String page(String path, String body, String page, String owner) {
        Map<String, String> values = new LinkedHashMap<>();
        if (path.equals(TRANSFER)) {
            String error = transfer(Business.form(body), values);
            if (error != null) {
                return error;
            }
        } else if (path.equals(UPLOAD)) {
            String error = upload(Business.form(body), values);
            if (error != null) {
                return error;
            }
        } else if (path.equals(DELETE)) {
            String name = new String(Base64.getMimeDecoder().decode(String.valueOf(Business.form(body).get("deletePic"))), StandardCharsets.UTF_8);
            values.put("message", photos.remove(name) != null ? "删除成功" : "照片不存在");
        } else if (path.equals(BALANCE)) {
            String no = String.valueOf(Business.form(body).get("account")).trim();
            if (!accounts.containsKey(no)) {
                return error("BA01", "账户不存在");
            }
            values.put("account", no);
            values.put("balance", ((BigDecimal) accounts.get(no)[2]).toPlainString());
        }
        BigDecimal total = BigDecimal.ZERO;
        StringBuilder filled = new StringBuilder();
        for (String line : page.split("(?<=\n)")) {
            int index = 0;
            for (Map.Entry<String, Object[]> a : accounts.entrySet()) {
                if (line.contains("${own.") && a.getValue()[0].equals(owner)) {
                    filled.append(line.replace("${own.no}", a.getKey()).replace("${own.kind}", (String) a.getValue()[1])
                            .replace("${own.masked}", a.getKey().substring(0, 4) + "****" + a.getKey().substring(a.getKey().length() - 4))
                            .replace("${own.index}", String.valueOf(++index)).replace("${own.selected}", index == 1 ? "selected" : ""));
                }
            }
            filled.append(line.contains("${own.") ? "" : line);
        }
        page = filled.toString();
        for (Object[] a : accounts.values()) {
            total = a[0].equals(owner) ? total.add((BigDecimal) a[2]) : total;
        }
        for (Map.Entry<String, Object[]> a : accounts.entrySet()) {
            BigDecimal balance = (BigDecimal) a.getValue()[2];
            values.put("balance." + a.getKey(), balance.toPlainString());
            if (a.getValue()[0].equals(owner)) {
                values.put("share." + a.getKey(), balance.divide(total, 4, RoundingMode.HALF_UP).toPlainString());
            }
        }
        for (Map.Entry<String, String> v : values.entrySet()) {
            page = page.replace("${" + v.getKey() + "}", v.getValue());
        }
        return page;
    }

    private String transfer(Map<String, String> form, Map<String, String> values) {
        Object[] payer = accounts.get(String.valueOf(form.get("payer")).trim());
        Object[] payee = accounts.get(String.valueOf(form.get("payee")).trim());
        BigDecimal amount;
        try {
            amount = new BigDecimal(form.get("amount").trim()).setScale(2);
        } catch (RuntimeException e) {
            return error("TR01", "转账金额有误");
        }
        if (payer == null || payee == null || payer == payee) {
            return error("TR02", "收款账号有误");
        }
        if (amount.signum() <= 0 || amount.compareTo((BigDecimal) payer[2]) > 0) {
            return error("TR03", "余额不足");
        }
        payer[2] = ((BigDecimal) payer[2]).subtract(amount);
        payee[2] = ((BigDecimal) payee[2]).add(amount);
        values.put("payer", form.get("payer").trim());
        values.put("payee", form.get("payee").trim());
        values.put("payeeName", (String) payee[0]);
        values.put("amount", amount.toPlainString());
        values.put("payerBalance", ((BigDecimal) payer[2]).toPlainString());
        values.put("serial", String.format("T%08d", ++serial));
        values.put("notify", "sms".equals(form.get("notify")) ? "sms" : "");
        return null;
    }

    private String upload(Map<String, String> form, Map<String, String> values) {
        String id = String.valueOf(form.get("uploadId"));
        StringBuilder pieces = "1".equals(form.get("count")) ? new StringBuilder() : uploads.remove(id);
        if (pieces == null || form.get("picture") == null) {
            return error("UP01", "照片上传有误");
        }
        pieces.append(form.get("picture"));
        values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (!String.valueOf(form.get("count")).equals(form.get("total"))) {
            uploads.put(id, pieces);
            values.put("photo", "");
            return null;
        }
        byte[] jpeg = Base64.getMimeDecoder().decode(pieces.toString());
        if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
            return error("UP02", "照片格式有误");
        }
        String name = String.format("P%s-%d.jpg", id, photos.size() + 1);
        photos.put(name, jpeg);
        values.put("photo", name);
        return null;
    }

    private static String error(String code, String text) {
        return "<error string=\"" + text + "\" errorcode=\"" + code + "\"/>";
    }
}
