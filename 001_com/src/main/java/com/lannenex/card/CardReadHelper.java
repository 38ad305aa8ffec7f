package com.lannenex.card;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The PBOC (UnionPay IC card) transactions behind CardManager (NFC) and CardReaderManager (audio
 * reader): select the application, GET PROCESSING OPTIONS, read the records the AFL names, then
 * read the balance, read the transaction log, or build the field 55 data of a load and run the
 * issuer script that comes back for it. A two-character answer is a failure: "99" the card did
 * not answer as expected, "11" the amount is not 12 digits, "22" it is over the card's headroom.
 */
final class CardReadHelper {
	static final int SW_OK = 0x9000;
	private static final String FAIL = "99";
	private static final String PPSE = "325041592E5359532E4444463031";
	/**
	 * UnionPay debit, credit and quasi-credit applications, tried when the PPSE lists none.
	 */
	private static final String[] AIDS = {"A000000333010101", "A000000333010102", "A000000333010103"};

	/**
	 * A card command channel: sendHex adds the Le byte and returns the status word, and lastText
	 * then holds the response data as hex.
	 */
	interface Channel {
		int sendHex(String hex);

		String lastText();
	}

	/**
	 * The load that readCardWithCommand started; sendCommand finishes it.
	 */
	private static Session pending;

	private static final class Session {
		Channel channel;
		final Map<String, String> tags = new HashMap<String, String>();
		final Map<String, String> terminal;
		String aid;

		Session(Channel channel, Map<String, String> terminal) {
			this.channel = channel;
			this.terminal = terminal;
		}

		/**
		 * On 9000 the response TLVs join tags and the response hex is returned, otherwise null.
		 */
		String send(String hex) {
			if (channel.sendHex(hex) != SW_OK) {
				return null;
			}
			String rsp = channel.lastText() == null ? "" : channel.lastText();
			parse(rsp, tags, null);
			return rsp;
		}
	}

	// NFC entry points. The tag stays connected after a load is prepared, for its script.

	static String readCard(IsoDepChannel ch) {
		ch.connect();
		try {
			return readCard(nfc(ch));
		} finally {
			ch.close();
		}
	}

	static String readCardDefault(IsoDepChannel ch) {
		ch.connect();
		try {
			return readTransactionLog(nfc(ch));
		} finally {
			ch.close();
		}
	}

	static String readCardWithCommand(IsoDepChannel ch, String amount) {
		ch.connect();
		String result = build55(nfc(ch), amount);
		if (result.length() == 2) {
			ch.close();
		}
		return result;
	}

	static int sendCommand(IsoDepChannel ch, String script) {
		ch.connect();
		try {
			return sendCommand(nfc(ch), script);
		} finally {
			ch.close();
		}
	}

	private static Channel nfc(final IsoDepChannel ch) {
		return new Channel() {
			public int sendHex(String hex) {
				return ch.sendHex(hex);
			}

			public String lastText() {
				return ApduResponse.lastText;
			}
		};
	}

	// The transactions, on either channel.

	/**
	 * "PAN|balance|holder|ID type|ID number": the PAN padded to 19 digits, the e-cash balance as 12
	 * digits in cents.
	 */
	static String readCard(Channel c) {
		Session s = open(c, "000000000000", "00");
		String balance = s == null ? null : getData(s, "9F79");
		if (balance == null) {
			return FAIL;
		}
		return pan(s) + "|" + balance + "|" + text(s.tags.get("5F20")) + "|" + ensure(s.tags.get("9F62")) + "|"
				+ text(s.tags.get("9F61"));
	}

	/**
	 * "PAN|record|record...", each record the hex of one log entry as the card keeps it.
	 */
	static String readTransactionLog(Channel c) {
		Session s = open(c, "000000000000", "00");
		String entry = s == null ? null : getData(s, "9F4D");
		if (entry == null || entry.length() < 4) {
			return FAIL;
		}
		int sfi = Integer.parseInt(entry.substring(0, 2), 16);
		int count = Integer.parseInt(entry.substring(2, 4), 16);
		StringBuilder sb = new StringBuilder(pan(s));
		for (int rec = 1; rec <= count; rec++) {
			if (c.sendHex(readRecord(sfi, rec)) != SW_OK) {
				break;
			}
			sb.append('|').append(c.lastText());
		}
		return sb.toString();
	}

	/**
	 * Asks the card for a load cryptogram (ARQC) and returns "PAN|yyyyMMdd|HHmmss|field 55".
	 */
	static String build55(Channel c, String amount) {
		if (amount == null || !amount.matches("[0-9]{12}")) {
			return "11";
		}
		Session s = open(c, amount, "60");
		String balance = s == null ? null : getData(s, "9F79");
		String limit = s == null ? null : getData(s, "9F77");
		String cdol1 = s == null ? null : s.tags.get("8C");
		if (balance == null || limit == null || cdol1 == null) {
			return FAIL;
		}
		if (Long.parseLong(amount) > Long.parseLong(limit) - Long.parseLong(balance)) {
			return "22";
		}
		String data = dol(cdol1, s.terminal);
		s.tags.remove("80");
		if (s.send("80AE8000" + hexLen(data) + data) == null) {
			return FAIL;
		}
		String format1 = s.tags.remove("80");
		if (format1 != null && format1.length() >= 22) {
			s.tags.put("9F27", format1.substring(0, 2));
			s.tags.put("9F36", format1.substring(2, 6));
			s.tags.put("9F26", format1.substring(6, 22));
			s.tags.put("9F10", format1.substring(22));
		}
		String ac = s.tags.get("9F26");
		String iad = ensure(s.tags.get("9F10"));
		if (ac == null) {
			return FAIL;
		}
		Map<String, String> t = s.terminal;
		String field55 = "9F2608" + ac + "9F2701" + ensure(s.tags.get("9F27")) + "9F10" + hexLen(iad) + iad
				+ "9F3704" + t.get("9F37") + "9F3602" + ensure(s.tags.get("9F36")) + "9505" + t.get("95")
				+ "9A03" + t.get("9A") + "9C01" + t.get("9C") + "9F0206" + amount + "5F2A02" + t.get("5F2A")
				+ "8202" + ensure(s.tags.get("82")) + "9F1A02" + t.get("9F1A") + "9F0306" + t.get("9F03")
				+ "9F3303" + t.get("9F33") + "84" + hexLen(s.aid) + s.aid;
		pending = s;
		return pan(s) + "|20" + t.get("9A") + "|" + t.get("9F21") + "|" + field55;
	}

	/**
	 * Completes the load with the issuer's answer: the second GENERATE AC with its
	 * authentication data (tag 91), then each script command (tag 86) in order. 0 when all pass,
	 * 2072 when one fails, 3 for input that is not hex.
	 */
	static int sendCommand(Channel c, String script) {
		if (script == null || script.length() == 0 || script.length() % 2 > 0 || !script.matches("[0-9A-Fa-f]+")) {
			return 3;
		}
		Map<String, String> issuer = new HashMap<String, String>();
		List<String> commands = new ArrayList<String>();
		parse(script, issuer, commands);
		Session s = pending;
		pending = null;
		if (s != null && s.tags.get("8D") != null) {
			s.channel = c;
			Map<String, String> values = new HashMap<String, String>(s.terminal);
			values.put("8A", issuer.containsKey("8A") ? issuer.get("8A") : "3030");
			values.put("91", ensure(issuer.get("91")));
			String data = dol(s.tags.get("8D"), values);
			if (c.sendHex("80AE4000" + hexLen(data) + data) != SW_OK) {
				return 2072;
			}
		}
		for (String command : commands) {
			if (c.sendHex(command) != SW_OK) {
				return 2072;
			}
		}
		return 0;
	}

	// Steps.

	/**
	 * Selects the application, runs GET PROCESSING OPTIONS and reads the records; null when any
	 * step fails or no PAN is found.
	 */
	private static Session open(Channel c, String amount, String type) {
		Session s = new Session(c, terminalData(amount, type));
		String aid = null;
		if (s.send("00A404000E" + PPSE) != null) {
			aid = s.tags.get("4F");
		}
		String[] candidates = aid != null ? new String[]{aid} : AIDS;
		for (String candidate : candidates) {
			if (s.send("00A40400" + hexLen(candidate) + candidate) != null) {
				s.aid = candidate;
				break;
			}
		}
		if (s.aid == null) {
			return null;
		}
		String pdol = s.tags.get("9F38");
		String data = pdol == null ? "" : dol(pdol, s.terminal);
		String gpoData = "83" + hexLen(data) + data;
		if (s.send("80A80000" + hexLen(gpoData) + gpoData) == null) {
			return null;
		}
		String format1 = s.tags.remove("80");
		if (format1 != null && format1.length() >= 4) {
			s.tags.put("82", format1.substring(0, 4));
			s.tags.put("94", format1.substring(4));
		}
		String afl = ensure(s.tags.get("94"));
		for (int i = 0; i + 8 <= afl.length(); i += 8) {
			int sfi = Integer.parseInt(afl.substring(i, i + 2), 16) >> 3;
			int first = Integer.parseInt(afl.substring(i + 2, i + 4), 16);
			int last = Integer.parseInt(afl.substring(i + 4, i + 6), 16);
			for (int rec = first; rec <= last; rec++) {
				if (s.send(readRecord(sfi, rec)) == null) {
					return null;
				}
			}
		}
		return pan(s).length() == 0 ? null : s;
	}

	private static String getData(Session s, String tag) {
		return s.send("80CA" + tag) == null ? null : s.tags.get(tag);
	}

	private static String readRecord(int sfi, int rec) {
		return String.format("00B2%02X%02X", rec, (sfi << 3) | 4);
	}

	/**
	 * The PAN from tag 5A, or from the track 2 data (57) up to its separator, without the F
	 * filler, padded with zeros to 19 digits.
	 */
	private static String pan(Session s) {
		String pan = s.tags.get("5A");
		if (pan == null && s.tags.get("57") != null) {
			String track2 = s.tags.get("57");
			pan = track2.indexOf('D') >= 0 ? track2.substring(0, track2.indexOf('D')) : track2;
		}
		if (pan == null) {
			return "";
		}
		pan = pan.replace("F", "");
		StringBuilder sb = new StringBuilder(pan);
		while (sb.length() < 19) {
			sb.append('0');
		}
		return sb.toString();
	}

	/**
	 * The values this terminal gives the card: amount, transaction type, date, time, an
	 * unpredictable number and fixed China (0156) country and currency codes.
	 */
	private static Map<String, String> terminalData(String amount, String type) {
		Map<String, String> m = new HashMap<String, String>();
		String now = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINESE).format(new Date());
		byte[] rnd = new byte[4];
		new SecureRandom().nextBytes(rnd);
		m.put("9F02", amount);
		m.put("9F03", "000000000000");
		m.put("9F1A", "0156");
		m.put("5F2A", "0156");
		m.put("95", "0000000000");
		m.put("9A", now.substring(0, 6));
		m.put("9F21", now.substring(6, 12));
		m.put("9C", type);
		m.put("9F37", HexUtil.toHex(rnd, rnd.length));
		m.put("9F33", "200880");
		return m;
	}

	/**
	 * Fills a data object list (tag, length pairs) from values; a missing value is zeros, a
	 * shorter one is left-padded with zeros and a longer one cut to the length.
	 */
	private static String dol(String dol, Map<String, String> values) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i + 4 <= dol.length()) {
			int tagEnd = tagEnd(dol, i);
			if (tagEnd + 2 > dol.length()) {
				break;
			}
			String tag = dol.substring(i, tagEnd);
			int len = 2 * Integer.parseInt(dol.substring(tagEnd, tagEnd + 2), 16);
			String value = values.get(tag);
			if (value == null) {
				value = "";
			}
			while (value.length() < len) {
				value = "0" + value;
			}
			out.append(value.substring(0, len));
			i = tagEnd + 2;
		}
		return out.toString();
	}

	/**
	 * Reads BER-TLV hex into tags, looking inside constructed ones; script commands (tag 86) are
	 * also added to commands, in order, when a list is given.
	 */
	static void parse(String hex, Map<String, String> tags, List<String> commands) {
		int i = 0;
		while (i + 4 <= hex.length()) {
			int first = Integer.parseInt(hex.substring(i, i + 2), 16);
			if (first == 0x00 || first == 0xFF) {
				i += 2;
				continue;
			}
			int tagEnd = tagEnd(hex, i);
			if (tagEnd + 2 > hex.length()) {
				return;
			}
			String tag = hex.substring(i, tagEnd);
			int len = Integer.parseInt(hex.substring(tagEnd, tagEnd + 2), 16);
			int start = tagEnd + 2;
			if (len > 0x80) {
				int n = len - 0x80;
				if (start + 2 * n > hex.length()) {
					return;
				}
				len = Integer.parseInt(hex.substring(start, start + 2 * n), 16);
				start += 2 * n;
			}
			int end = start + 2 * len;
			if (end > hex.length()) {
				return;
			}
			String value = hex.substring(start, end);
			if ((first & 0x20) != 0) {
				parse(value, tags, commands);
			} else {
				tags.put(tag, value);
				if (commands != null && tag.equals("86")) {
					commands.add(value);
				}
			}
			i = end;
		}
	}

	private static int tagEnd(String hex, int i) {
		int end = i + 2;
		if ((Integer.parseInt(hex.substring(i, i + 2), 16) & 0x1F) == 0x1F) {
			while (end + 2 <= hex.length() && (Integer.parseInt(hex.substring(end, end + 2), 16) & 0x80) != 0) {
				end += 2;
			}
			end += 2;
		}
		return end;
	}

	private static String hexLen(String hex) {
		return String.format("%02X", hex.length() / 2);
	}

	private static String ensure(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Hex bytes as GBK text; empty for a missing tag.
	 */
	private static String text(String hex) {
		if (hex == null) {
			return "";
		}
		try {
			return new String(HexUtil.fromHex(hex), "GBK").trim();
		} catch (java.io.UnsupportedEncodingException e) {
			return hex;
		}
	}
}
