package stubs.quote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the news pages of the info server, answered by the quote server stand-in to a GET
 * (the app reaches them with the stand-in as its HTTP proxy, whatever host the address names).
 * The JSON is computed from /quote/news.txt:
 * <ul>
 * <li>/home/popmenu.json: [{"data":{"homePage":[{keyname, keyurl}], "partPage":[{keyname, keyurl,
 * imgid}]}}], one entry per section, its first list page.
 * <li>/news/SECTION/N.json: page N of the section, newest first, PAGE articles a page:
 * [{"data":{"list":[{title, author (the headline shown), time, summary, url, id}], "prev", "next"}}],
 * prev and next only where there is such a page.
 * <li>/news/article/ID.json: [{title, time, content}].
 * <li>/zxg/message.json?objs=CODE,CODE: the articles about those stocks:
 * [{"data":{"dataXxdl":[{otime, stockCode, stockName, title, url}]}}].
 * <li>/left/jryw.json: the four parts of the home screen's left news page, in order:
 * [{url (of the part's own list), "list":[{title, summary, time, url}]}], PAGE articles each.
 * <li>/left/N.json: the whole list of part N (from 1): [{title, summary, time, url}].
 * <li>/adv/list.json: the ad slots, in slot order: [{"data":[{url (of the slot's ad list, "" for
 * none), version}]}].
 * </ul>
 * Any other address: null (the server answers 404).
 */
final class NewsPages {
    static final int PAGE = 5;
    private final List<String[]> sections = new ArrayList<>();
    private final List<String[]> articles = new ArrayList<>();
    private final List<String[]> ads = new ArrayList<>();
    private final List<String> left = new ArrayList<>();
    private final QuoteMarket market;

    NewsPages(QuoteMarket market) throws IOException {
        this.market = market;
        InputStream in = NewsPages.class.getResourceAsStream("/quote/news.txt");
        if (in == null) {
            throw new IOException("missing data file /quote/news.txt");
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|");
                if (f[0].equals("left")) {
                    left.add(f[1]);
                    continue;
                }
                (f[0].equals("section") ? sections : f[0].equals("ad") ? ads : articles)
                        .add(Arrays.copyOfRange(f, 1, f.length));
            }
        }
    }

    /** The page for the address (absolute, as a proxy gets it, or a path), or null. */
    String answer(URI uri) {
        String host = uri.getHost() == null ? "news.example" : uri.getHost();
        String base = "http://" + host;
        String path = uri.getPath();
        String[] parts = path.split("/");
        if (path.equals("/home/popmenu.json")) {
            StringBuilder home = new StringBuilder();
            StringBuilder part = new StringBuilder();
            for (String[] s : sections) {
                String url = base + "/news/" + s[0] + "/1.json";
                sep(home).append("{\"keyname\":").append(q(s[1])).append(",\"keyurl\":").append(q(url)).append('}');
                sep(part).append("{\"keyname\":").append(q(s[1])).append(",\"keyurl\":").append(q(url))
                        .append(",\"imgid\":").append(s[2]).append('}');
            }
            return "[{\"data\":{\"homePage\":[" + home + "],\"partPage\":[" + part + "]}}]";
        }
        if (parts.length == 4 && parts[1].equals("news") && parts[2].equals("article")) {
            String[] a = article(parts[3].replace(".json", ""));
            return a == null ? null
                    : "[{\"title\":" + q(a[4]) + ",\"time\":" + q(a[2]) + ",\"content\":" + q(a[6]) + "}]";
        }
        if (parts.length == 4 && parts[1].equals("news")) {
            List<String[]> list = new ArrayList<>();
            for (String[] a : articles) {
                if (a[0].equals(parts[2])) {
                    list.add(a);
                }
            }
            int page;
            try {
                page = Integer.parseInt(parts[3].replace(".json", ""));
            } catch (NumberFormatException e) {
                return null;
            }
            if (list.isEmpty() || page < 1 || (page - 1) * PAGE >= list.size()) {
                return null;
            }
            StringBuilder rows = new StringBuilder();
            for (String[] a : list.subList((page - 1) * PAGE, Math.min(list.size(), page * PAGE))) {
                sep(rows).append("{\"title\":").append(q(a[4])).append(",\"author\":").append(q(a[4]))
                        .append(",\"time\":").append(q(a[2])).append(",\"summary\":").append(q(a[5]))
                        .append(",\"url\":").append(q(base + "/news/article/" + a[1] + ".json"))
                        .append(",\"id\":").append(q(a[1])).append('}');
            }
            String pages = "";
            if (page > 1) {
                pages += ",\"prev\":" + q(base + "/news/" + parts[2] + "/" + (page - 1) + ".json");
            }
            if (page * PAGE < list.size()) {
                pages += ",\"next\":" + q(base + "/news/" + parts[2] + "/" + (page + 1) + ".json");
            }
            return "[{\"data\":{\"list\":[" + rows + "]" + pages + "}}]";
        }
        if (path.equals("/left/jryw.json")) {
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < left.size(); i++) {
                List<String[]> part = part(left.get(i));
                sep(rows).append("{\"url\":").append(q(base + "/left/" + (i + 1) + ".json")).append(",\"list\":")
                        .append(items(part.subList(0, Math.min(PAGE, part.size())), base)).append('}');
            }
            return "[" + rows + "]";
        }
        if (parts.length == 3 && parts[1].equals("left") && parts[2].matches("\\d+\\.json")) {
            int i = Integer.parseInt(parts[2].replace(".json", "")) - 1;
            return i < 0 || i >= left.size() ? null : items(part(left.get(i)), base);
        }
        if (path.equals("/adv/list.json")) {
            StringBuilder rows = new StringBuilder();
            for (String[] a : ads) {
                sep(rows).append("{\"url\":").append(q(a[0].equals("-") ? "" : a[0])).append(",\"version\":")
                        .append(a[1]).append('}');
            }
            return "[{\"data\":[" + rows + "]}]";
        }
        if (path.equals("/zxg/message.json")) {
            String query = uri.getQuery() == null ? "" : uri.getQuery();
            List<String> codes = Arrays.asList(query.replaceFirst("^objs=", "").split(","));
            StringBuilder rows = new StringBuilder();
            for (String[] a : articles) {
                if (codes.contains(a[3])) {
                    QuoteMarket.Stock s = market.stocks.get(a[3]);
                    sep(rows).append("{\"otime\":").append(q(a[2])).append(",\"stockCode\":").append(q(a[3]))
                            .append(",\"stockName\":").append(q(s == null ? a[3] : s.name)).append(",\"title\":")
                            .append(q(a[4])).append(",\"url\":").append(q(base + "/news/article/" + a[1] + ".json"))
                            .append('}');
                }
            }
            return "[{\"data\":{\"dataXxdl\":[" + rows + "]}}]";
        }
        return null;
    }

    /** The articles of a left part: a section's, or with "stock" those about a stock. */
    private List<String[]> part(String section) {
        List<String[]> list = new ArrayList<>();
        for (String[] a : articles) {
            if (section.equals("stock") ? !a[3].equals("-") : a[0].equals(section)) {
                list.add(a);
            }
        }
        return list;
    }

    /** [{title, summary, time, url}] of the articles. */
    private static String items(List<String[]> list, String base) {
        StringBuilder rows = new StringBuilder();
        for (String[] a : list) {
            sep(rows).append("{\"title\":").append(q(a[4])).append(",\"summary\":").append(q(a[5]))
                    .append(",\"time\":").append(q(a[2])).append(",\"url\":")
                    .append(q(base + "/news/article/" + a[1] + ".json")).append('}');
        }
        return "[" + rows + "]";
    }

    private String[] article(String id) {
        for (String[] a : articles) {
            if (a[1].equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static StringBuilder sep(StringBuilder b) {
        return b.length() > 0 ? b.append(',') : b;
    }

    /** A JSON string. */
    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.append('"').toString();
    }
}
