package com.android.dazhihui.trade.protocol;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The text of one trade function: fields "code=value", each led by \u0001, the whole closed by
 * \u0001. A request holds the function number (21000) and its fields. An answer holds the result
 * (21004, 0 for success), the message (21008) and other single fields such as the record total
 * (1289), then its record groups: each group starts with 21000 = the number of records in it, and
 * each record is led by \u001e (so the count reads as the value of the n-th 21000 field, the
 * \u001e trimmed off). The records of all groups are numbered one after the other from 0.
 */
public class TradeRequest {
	public static final char FIELD = '\u0001';
	public static final char RECORD = '\u001e';

	private final Vector names = new Vector();
	private final Hashtable fields = new Hashtable();
	private final Vector records = new Vector();

	/**
	 * A request of the given function; null gives a field holder with no function number.
	 */
	public TradeRequest(String function) {
		if (function != null)
			put("21000", function);
	}

	// ---- building ----

	public TradeRequest put(String code, String value) {
		if (!fields.containsKey(code))
			names.addElement(code);
		fields.put(code, value == null ? "" : value);
		return this;
	}

	public TradeRequest add(String code, String value) {
		return put(code, value);
	}

	public TradeRequest addField(String code, String value) {
		return put(code, value);
	}

	public TradeRequest putString(String code, String value) {
		return put(code, value);
	}

	public TradeRequest set(String code, String value) {
		return put(code, value);
	}

	public TradeRequest putInt(String code, int value) {
		return put(code, String.valueOf(value));
	}

	public TradeRequest put(String code, int value) {
		return putInt(code, value);
	}

	public TradeRequest set(String code, int value) {
		return putInt(code, value);
	}

	/**
	 * Copies every field of other (a stored login) into this request.
	 */
	TradeRequest putAll(TradeRequest other) {
		for (int i = 0; i < other.names.size(); i++) {
			String code = (String) other.names.elementAt(i);
			put(code, (String) other.fields.get(code));
		}
		return this;
	}

	public String toString() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < names.size(); i++) {
			String code = (String) names.elementAt(i);
			text.append(FIELD).append(code).append('=').append(fields.get(code));
		}
		return text.append(FIELD).toString();
	}

	public byte[] encode() {
		return ResponseReader.toBytes(toString());
	}

	public byte[] getBytes() {
		return encode();
	}

	public byte[] toBytes() {
		return encode();
	}

	public byte[] build() {
		return encode();
	}

	public byte[] toPacketData() {
		return encode();
	}

	// ---- reading an answer ----

	public static TradeRequest parse(byte[] data) {
		return parse(ResponseReader.toText(data));
	}

	public static TradeRequest parse(String text) {
		TradeRequest answer = new TradeRequest(null);
		Hashtable record = null;
		int start = 0;
		int length = text == null ? 0 : text.length();
		for (int i = 0; i <= length; i++) {
			char c = i < length ? text.charAt(i) : FIELD;
			if (c != FIELD && c != RECORD)
				continue;
			String field = text.substring(start, i);
			start = i + 1;
			int eq = field.indexOf('=');
			if (eq > 0) {
				String code = field.substring(0, eq);
				String value = field.substring(eq + 1);
				if (record == null || code.equals("21000"))
					answer.put(code, value);
				else
					record.put(code, value);
			}
			if (c == RECORD) {
				record = new Hashtable();
				answer.records.addElement(record);
			}
		}
		return answer;
	}

	/** The number of records of the answer. */
	public int getRowCount() {
		return records.size();
	}

	public int getCount() {
		return getRowCount();
	}

	public int getRecordCount() {
		return getRowCount();
	}

	/** True when the result field is 0 (or absent). */
	public boolean isSuccess() {
		String result = (String) fields.get("21004");
		return result == null || result.trim().equals("0");
	}

	/** True when the result field says the login's session has ended on the server (-2). */
	public boolean isLoginEnded() {
		String result = (String) fields.get("21004");
		return result != null && result.trim().equals("-2");
	}

	public boolean isOk() {
		return isSuccess();
	}

	public String getMessage() {
		String message = (String) fields.get("21008");
		return message == null ? "" : message;
	}

	/** A field of the answer itself (not of a record), or null. */
	public String get(String code) {
		return (String) fields.get(code);
	}

	/** A field of record row, or null when the record or the field is missing. */
	public String get(int row, String code) {
		if (row < 0 || row >= records.size())
			return null;
		return (String) ((Hashtable) records.elementAt(row)).get(code);
	}

	public String getValue(int row, String code) {
		return get(row, code);
	}

	public String getField(int row, String code) {
		return get(row, code);
	}

	public String getString(int row, String code) {
		return get(row, code);
	}

	/** A number field of the answer itself, 0 when it is missing or no number. */
	public int getInt(String code) {
		String value = get(code);
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A number field of record row, 0 when it is missing or no number. */
	public int getInt(int row, String code) {
		String value = get(row, code);
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public Integer getInteger(String code) {
		return Integer.valueOf(getInt(code));
	}
}
