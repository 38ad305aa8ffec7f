package com.mividex.slotapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Canonical key for a distinguished name: the RDNs are trimmed, their attribute types upper-cased
 * and sorted, so "CN=a, O=b" and "o=b,CN=a" give the same toString().
 */
public class DNWraper {
	private final String key;

	public DNWraper(String dn) {
		List<String> rdns = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean escaped = false;
		boolean quoted = false;
		for (char c : dn.toCharArray()) {
			if (!escaped && c == '"') {
				quoted = !quoted;
			}
			if (!escaped && !quoted && (c == ',' || c == ';' || c == '+')) {
				rdns.add(normalize(cur.toString()));
				cur.setLength(0);
				continue;
			}
			escaped = !escaped && c == '\\';
			cur.append(c);
		}
		if (cur.toString().trim().length() > 0) {
			rdns.add(normalize(cur.toString()));
		}
		Collections.sort(rdns);
		StringBuilder sb = new StringBuilder();
		for (String rdn : rdns) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(rdn);
		}
		key = sb.toString();
	}

	private static String normalize(String rdn) {
		int eq = rdn.indexOf('=');
		if (eq < 0) {
			return rdn.trim();
		}
		return rdn.substring(0, eq).trim().toUpperCase() + "=" + rdn.substring(eq + 1).trim();
	}

	@Override
	public String toString() {
		return key;
	}
}
