// Stand-in for the bank server (001 app): the branch map and the special merchants, computed from their data files.
package stubs.bank;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Data files (classpath {@code bank/}): {@code gis.properties} (branch and merchant types, the reach of
 * a nearby branch search, the distances a nearby merchant search offers), {@code branches.txt} (each
 * branch with its place, queues and visit booking hours) and {@code merchants.txt} (each special
 * merchant with its type, city, district, place and offer).
 *
 * <p>Answers, by the name a route gives after its {@code @} ({@code routes.properties}); a list is JSON:
 * <ul>
 * <li>{@code cityType}: the cities and branch types of the node search.</li>
 * <li>{@code nearby}: takes {@code lo}, {@code la} (the point) and {@code type}; the branches of that type
 * ("all" or empty: any) within {@code nearbyRadius}, nearest first, each with its {@code distance} in metres.</li>
 * <li>{@code nodes}: takes {@code city}, {@code q} (a word of the name or address), {@code type} and
 * {@code currPage} (else {@code p}); ten branches a page, {@code currPage} the next page or "0".</li>
 * <li>{@code branch}: takes {@code markCode}; the branch, and when it takes bookings, the booking
 * {@code action} with its hours and queues.</li>
 * <li>{@code bookingForm}: takes {@code branchNo}; the booking form for tomorrow, one time a bookable hour.</li>
 * <li>{@code booking}: takes {@code branchNo}, {@code bookingDate}, {@code bookingTime} and
 * {@code bookingMobile}; keeps the booking and answers its number and the cancel {@code action}, or
 * {@code bkRes}/{@code bkMsg} when it can't be made (a time not offered, a mobile number that is not 11
 * digits, or a second booking of that mobile at that branch on that day).</li>
 * <li>{@code cancelBooking}: takes {@code bookingNo}; drops the booking.</li>
 * <li>{@code merchantInfo}: the merchants' cities with their districts, and the merchant types.</li>
 * <li>{@code merchants}: takes {@code type}, {@code name} (a word of the name) and either {@code longitude},
 * {@code latitude} and {@code radius} (nearest first) or {@code city} and {@code dist}; an empty value
 * doesn't filter. Ten a {@code page}; {@code currPage} the next page or "0".</li>
 * <li>{@code merchant}: takes {@code merId}; the merchant's details.</li>
 * <li>{@code coordConvert}: stands in for the map provider's coordinate conversion; takes {@code from} and
 * {@code to} (2: GCJ-02, 4: BD-09; only 2 to 4) and {@code x}, {@code y} (longitudes and latitudes, comma
 * separated); each point converted, its x and y Base64 text, or {@code error} 1.</li>
 * </ul>
 */
final class Gis {
    private static final int PAGE = 10;

    private final Properties settings = new Properties();
    private final List<String[]> branches;
    private final List<String[]> merchants;
    /** booking number = branch, date, time, mobile */
    private final Map<String, String[]> bookings = new LinkedHashMap<>();
    private int serial;

    Gis() throws Exception {
        settings.load(new InputStreamReader(new ByteArrayInputStream(BankServer.data("gis.properties")), StandardCharsets.UTF_8));
        branches = BankService.rows("branches.txt");
        merchants = BankService.rows("merchants.txt");
    }

    /** Each booking: number, branch, date, time, mobile. */
    synchronized List<String> bookings() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String[]> b : bookings.entrySet()) {
            list.add(b.getKey() + " " + String.join(" ", b.getValue()));
        }
        return list;
    }

    /** The answer named by a route, for a request with these parameters; null when the name is none of these. */
    synchronized String answer(String name, Map<String, String> p) throws BankService.Refusal {
        switch (name) {
        case "cityType":
            return "{\"citys\":{\"paramName\":\"city\",\"data\":[{\"group\":\"城市\",\"itemCitys\":" + cities() + "}]},"
                    + "\"types\":{\"paramName\":\"type\",\"data\":" + types("branchTypes", "name", "value") + "}}";
        case "nearby":
            return nearby(number(p.get("lo")), number(p.get("la")), p.getOrDefault("type", ""));
        case "nodes":
            return nodes(p);
        case "branch":
            return branch(find(branches, p.get("markCode"), "网点不存在"));
        case "bookingForm":
            return bookingForm(find(branches, p.get("branchNo"), "网点不存在"));
        case "booking":
            return booking(find(branches, p.get("branchNo"), "网点不存在"), p);
        case "cancelBooking":
            String[] b = bookings.remove(String.valueOf(p.get("bookingNo")));
            if (b == null) {
                throw new BankService.Refusal(null, "4003", "无此预约");
            }
            return "{\"msg\":" + q("预约号" + p.get("bookingNo") + "已取消") + "}";
        case "merchantInfo":
            return "{\"merchantRegion\":" + regions() + ",\"merchantTypes\":" + types("merchantTypes", null, null) + "}";
        case "merchants":
            return merchants(p);
        case "merchant":
            return merchant(find(merchants, p.get("merId"), "商户不存在"));
        case "coordConvert":
            return convert(p);
        default:
            return null;
        }
    }

    private String nearby(double lon, double lat, String type) {
        double reach = Double.parseDouble(settings.getProperty("nearbyRadius"));
        List<String[]> found = new ArrayList<>();
        for (String[] b : branches) {
            if ((type.isEmpty() || type.equals("all") || type.equals(b[1])) && metres(lon, lat, b) <= reach) {
                found.add(b);
            }
        }
        found.sort(Comparator.comparingDouble(b -> metres(lon, lat, b)));
        StringBuilder sb = new StringBuilder("[");
        for (String[] b : found) {
            sb.append(sb.length() > 1 ? "," : "").append("{\"name\":").append(q(b[2])).append(",\"address\":").append(q(b[3]))
                    .append(",\"phone\":").append(q(b[4])).append(",\"branchBody\":").append(q("markCode=" + b[0]))
                    .append(",\"lonPoint\":").append(q(b[6])).append(",\"latPoint\":").append(q(b[7]))
                    .append(",\"distance\":").append(q(String.valueOf(Math.round(metres(lon, lat, b))))).append('}');
        }
        return sb.append(']').toString();
    }

    private String nodes(Map<String, String> p) {
        String city = p.getOrDefault("city", "");
        String word = p.getOrDefault("q", "").trim();
        String type = p.getOrDefault("type", "");
        List<String[]> found = new ArrayList<>();
        for (String[] b : branches) {
            if ((city.isEmpty() || city.equals(b[8])) && (type.isEmpty() || type.equals("all") || type.equals(b[1]))
                    && (b[2].contains(word) || b[3].contains(word))) {
                found.add(b);
            }
        }
        int page = Math.max(1, (int) number(p.containsKey("currPage") ? p.get("currPage") : p.get("p")));
        StringBuilder marks = new StringBuilder("[");
        for (String[] b : found.subList(Math.min(found.size(), (page - 1) * PAGE), Math.min(found.size(), page * PAGE))) {
            marks.append(marks.length() > 1 ? "," : "").append("{\"markName\":").append(q(b[2])).append(",\"markAddr\":")
                    .append(q(b[3])).append(",\"markPhone\":").append(q(b[4])).append(",\"markCode\":").append(q(b[0])).append('}');
        }
        return "{\"msg\":" + q("共找到" + found.size() + "个网点") + ",\"currPage\":" + q(found.size() > page * PAGE ? String.valueOf(page + 1) : "0")
                + ",\"marks\":" + marks.append(']') + "}";
    }

    private String branch(String[] b) {
        StringBuilder sb = new StringBuilder("{\"name\":").append(q(b[2])).append(",\"address\":").append(q(b[3]))
                .append(",\"phone\":").append(q(b[4])).append(",\"businessTime\":").append(q(b[5]))
                .append(",\"coord\":").append(q(b[6] + "," + b[7]));
        if (!b[10].isEmpty()) {
            String[] hours = b[10].split("[,-]");
            StringBuilder queue = new StringBuilder("[");
            for (String line : b[9].isEmpty() ? new String[0] : b[9].split(",")) {
                String[] kv = line.split(":");
                queue.append(queue.length() > 1 ? "," : "").append("{\"queuename\":").append(q(kv[0])).append(",\"queuesize\":").append(q(kv[1])).append('}');
            }
            sb.append(",\"action\":\"gis/booking_form\",\"branchNo\":").append(q(b[0])).append(",\"ambegin\":").append(q(hours[0]))
                    .append(",\"amend\":").append(q(hours[1])).append(",\"pmbegin\":").append(q(hours[2])).append(",\"pmend\":").append(q(hours[3]))
                    .append(",\"systime\":").append(q(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())))
                    .append(",\"queue\":").append(queue.append(']'));
        }
        return sb.append('}').toString();
    }

    private String bookingForm(String[] b) {
        if (b[10].isEmpty()) {
            return "{\"error\":\"该网点暂不提供预约\"}";
        }
        StringBuilder times = new StringBuilder("[");
        for (String time : times(b)) {
            int hour = Integer.parseInt(time.substring(0, 2)) + 1;
            times.append(times.length() > 1 ? "," : "").append("{\"name\":").append(q(time + "-" + String.format("%02d", hour) + time.substring(2)))
                    .append(",\"value\":").append(q(time)).append('}');
        }
        return "{\"nodeName\":{\"paramName\":\"branchName\",\"data\":" + q(b[2]) + "},\"bookingData\":{\"paramName\":\"bookingDate\",\"data\":"
                + q(tomorrow()) + "},\"beginBookingData\":{\"paramName\":\"bookingTime\",\"data\":" + times.append(']')
                + "},\"bookingPhone\":{\"paramName\":\"bookingMobile\",\"data\":\"\"}}";
    }

    private String booking(String[] b, Map<String, String> p) {
        String date = p.getOrDefault("bookingDate", "");
        String time = p.getOrDefault("bookingTime", "");
        String mobile = p.getOrDefault("bookingMobile", "");
        String refusal = b[10].isEmpty() ? "该网点暂不提供预约"
                : !date.equals(tomorrow()) || !times(b).contains(time) ? "该时段不可预约"
                : !mobile.matches("\\d{11}") ? "手机号码有误" : null;
        for (String[] held : bookings.values()) {
            if (refusal == null && held[0].equals(b[0]) && held[1].equals(date) && held[3].equals(mobile)) {
                refusal = "您当天已预约该网点";
            }
        }
        if (refusal != null) {
            return "{\"bkRes\":\"预约失败\",\"bkMsg\":" + q(refusal) + "}";
        }
        String no = String.format("BK%06d", ++serial);
        bookings.put(no, new String[] {b[0], date, time, mobile});
        return "{\"action\":\"gis/cancel_booking\",\"bookingNo\":" + q(no) + ",\"msg\":" + q("预约成功：" + b[2] + " " + date + " " + time + "，预约号" + no)
                + ",\"cancelBtName\":\"取消预约\",\"cancelMsg\":\"确定取消该预约吗？\",\"confirmBtName\":\"确定\"}";
    }

    private String merchants(Map<String, String> p) {
        boolean nearby = p.containsKey("radius");
        double lon = number(p.get("longitude"));
        double lat = number(p.get("latitude"));
        double reach = number(p.get("radius"));
        String type = p.getOrDefault("type", "");
        String word = p.getOrDefault("name", "").trim();
        String city = p.getOrDefault("city", "");
        String dist = p.getOrDefault("dist", "");
        String mark = p.getOrDefault("mark_type", "");
        List<String[]> found = new ArrayList<>();
        for (String[] m : merchants) {
            if ((type.isEmpty() || type.equals(m[1])) && m[2].contains(word) && (mark.isEmpty() || Arrays.asList(m[10].split(",")).contains(mark)) && (nearby ? metres(lon, lat, m) <= reach
                    : (city.isEmpty() || city.equals(m[3])) && (dist.isEmpty() || dist.equals(m[4])))) {
                found.add(m);
            }
        }
        if (nearby) {
            found.sort(Comparator.comparingDouble(m -> metres(lon, lat, m)));
        }
        int page = Math.max(1, (int) number(p.get("page")));
        StringBuilder list = new StringBuilder("[");
        for (String[] m : found.subList(Math.min(found.size(), (page - 1) * PAGE), Math.min(found.size(), page * PAGE))) {
            list.append(list.length() > 1 ? "," : "").append("{\"merchantImageUrl\":\"\",\"merchantName\":").append(q(m[2]))
                    .append(",\"aroundShopGrade\":").append(q(m[9])).append(",\"aroundShopAddress\":").append(q(m[5]))
                    .append(",\"aroundShopMarkType\":").append(q(m[10]))
                    .append(",\"aroundShopDistance\":").append(q(nearby ? String.valueOf(Math.round(metres(lon, lat, m))) : ""))
                    .append(",\"merId\":").append(q(m[0])).append(",\"aroundShopLongitude\":").append(q(m[7]))
                    .append(",\"aroundShopLatitude\":").append(q(m[8])).append(",\"phone\":").append(q(m[6])).append('}');
        }
        return "{\"currPage\":" + q(found.size() > page * PAGE ? String.valueOf(page + 1) : "0") + ",\"aroundShopRange\":"
                + q(settings.getProperty("merchantRanges")) + ",\"merchantList\":" + list.append(']') + "}";
    }

    private String merchant(String[] m) {
        return "{\"aroundShopImageUrls\":[],\"merchantTitle\":" + q(m[2]) + ",\"merchantAddress\":" + q(m[5]) + ",\"merchantPhone\":" + q(m[6])
                + ",\"merchantCoord\":" + q(m[7] + "," + m[8]) + ",\"info\":[{\"favorableInfo\":" + q(m[11]) + ",\"favorableEndTime\":" + q(m[12])
                + "}],\"merchantIntroduce\":" + q(m[13]) + ",\"merchantSpecial\":" + q(m[11]) + ",\"merchantRegion\":" + q(m[3] + m[4])
                + ",\"merchantTraffic\":" + q(m[14]) + ",\"merchantParking\":" + q(m[15]) + ",\"openTime\":" + q(m[16])
                + ",\"postDate\":" + q(new SimpleDateFormat("yyyyMMdd").format(new Date())) + "}";
    }

    /** [{"name":city,"value":city}], in the order of the branches. */
    private String cities() {
        StringBuilder sb = new StringBuilder("[");
        List<String> seen = new ArrayList<>();
        for (String[] b : branches) {
            if (!seen.contains(b[8])) {
                seen.add(b[8]);
                sb.append(sb.length() > 1 ? "," : "").append("{\"name\":").append(q(b[8])).append(",\"value\":").append(q(b[8])).append('}');
            }
        }
        return sb.append(']').toString();
    }

    /** [{city:[{"所有":""},{district:district},...]},...], in the order of the merchants ("所有": the whole city). */
    private String regions() {
        Map<String, List<String>> cities = new LinkedHashMap<>();
        for (String[] m : merchants) {
            List<String> districts = cities.computeIfAbsent(m[3], c -> new ArrayList<>());
            if (!districts.contains(m[4])) {
                districts.add(m[4]);
            }
        }
        StringBuilder sb = new StringBuilder("[");
        for (Map.Entry<String, List<String>> c : cities.entrySet()) {
            StringBuilder districts = new StringBuilder("[{\"所有\":\"\"}");
            for (String d : c.getValue()) {
                districts.append(districts.length() > 1 ? "," : "").append('{').append(q(d)).append(':').append(q(d)).append('}');
            }
            sb.append(sb.length() > 1 ? "," : "").append('{').append(q(c.getKey())).append(':').append(districts.append(']')).append('}');
        }
        return sb.append(']').toString();
    }

    /** The types of a setting as [{"name":name,"value":code}], or as [{name:code}] without field names. */
    private String types(String setting, String nameField, String valueField) {
        StringBuilder sb = new StringBuilder("[");
        for (String type : settings.getProperty(setting).split(",")) {
            String[] kv = type.split(":");
            sb.append(sb.length() > 1 ? "," : "").append(nameField == null ? "{" + q(kv[1]) + ":" + q(kv[0]) + "}"
                    : "{\"" + nameField + "\":" + q(kv[1]) + ",\"" + valueField + "\":" + q(kv[0]) + "}");
        }
        return sb.append(']').toString();
    }

    /** The start times of a branch's bookable hours ("09:00-11:00,13:00-16:00": 09:00, 10:00, 13:00, 14:00, 15:00). */
    private static List<String> times(String[] b) {
        List<String> times = new ArrayList<>();
        for (String range : b[10].isEmpty() ? new String[0] : b[10].split(",")) {
            String[] ends = range.split("-");
            for (int h = Integer.parseInt(ends[0].substring(0, 2)); h < Integer.parseInt(ends[1].substring(0, 2)); h++) {
                times.add(String.format("%02d", h) + ends[0].substring(2));
            }
        }
        return times;
    }

    private static String tomorrow() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
    }

    private static String[] find(List<String[]> rows, String id, String missing) throws BankService.Refusal {
        for (String[] r : rows) {
            if (r[0].equals(id)) {
                return r;
            }
        }
        throw new BankService.Refusal(null, "4001", missing);
    }

    /** Metres from (lon, lat) to a row whose longitude and latitude are fields 6 and 7 (branch) or 7 and 8 (merchant). */
    private static double metres(double lon, double lat, String[] row) {
        int at = row.length > 11 ? 7 : 6;
        double lon2 = Double.parseDouble(row[at]);
        double lat2 = Double.parseDouble(row[at + 1]);
        double dLat = Math.toRadians(lat2 - lat);
        double dLon = Math.toRadians(lon2 - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The points x, y (GCJ-02) as BD-09, by the widely used conversion formula. */
    private static String convert(Map<String, String> p) {
        String[] x = String.valueOf(p.get("x")).split(","), y = String.valueOf(p.get("y")).split(",");
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < x.length; i++) {
            sb.append(i > 0 ? "," : "");
            try {
                double lon = Double.parseDouble(x[i]), lat = Double.parseDouble(y[i]), k = Math.PI * 3000 / 180;
                if (!"2".equals(p.get("from")) || !"4".equals(p.get("to"))) {
                    throw new IllegalArgumentException();
                }
                double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * k);
                double t = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * k);
                sb.append("{\"error\":0,\"x\":").append(q(base64(z * Math.cos(t) + 0.0065)))
                        .append(",\"y\":").append(q(base64(z * Math.sin(t) + 0.006))).append('}');
            } catch (RuntimeException e) {
                sb.append("{\"error\":1}");
            }
        }
        return sb.append(']').toString();
    }

    private static String base64(double v) {
        return Base64.getEncoder().encodeToString(String.valueOf(v).getBytes(StandardCharsets.US_ASCII));
    }

    /** A JSON string. */
    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }
}
