package com.android.dazhihui.rms;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.android.dazhihui.net.PacketReader;

/**
 * The app's record store: named values kept in the "rms" preferences of the app. Every value is
 * stored as text (numbers in decimal, byte arrays in Base64), so a value may be read back as any
 * number type. A missing value reads as 0, or null for texts and arrays. A get or put opens the
 * store, close() releases it; each put is written at once.
 */
public class RmsAdapter {
	private final Context context;
	private SharedPreferences store;

	public RmsAdapter(Context context) {
		this.context = context;
	}

	private SharedPreferences open() {
		if (store == null)
			store = context.getSharedPreferences("rms", Context.MODE_PRIVATE);
		return store;
	}

	public void close() {
		store = null;
	}

	public void put(String key, String value) {
		open().edit().putString(key, value).commit();
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, long value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, byte[] value) {
		put(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP));
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public void putInt(String key, int value) {
		put(key, value);
	}

	public void putLong(String key, long value) {
		put(key, value);
	}

	public void save(String key, String value) {
		put(key, value);
	}

	public void save(String key, int value) {
		put(key, value);
	}

	public void save(String key, long value) {
		put(key, value);
	}

	public String getString(String key) {
		return open().getString(key, null);
	}

	public String readString(String key) {
		return getString(key);
	}

	public long getLong(String key) {
		String value = getString(key);
		if (value == null)
			return 0L;
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public int getInt(String key) {
		return (int) getLong(key);
	}

	public int readInt(String key) {
		return getInt(key);
	}

	public byte[] getBytes(String key) {
		String value = getString(key);
		if (value == null)
			return null;
		try {
			return Base64.decode(value, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The stored bytes read as a string array in packet form (see PacketReader).
	 */
	public String[] getStringArray(String key) {
		byte[] bytes = getBytes(key);
		return bytes == null ? null : new PacketReader(bytes).readStringArray();
	}

	/**
	 * The stored bytes, one value each (non-zero is true).
	 */
	public boolean[] getBooleanArray(String key) {
		byte[] bytes = getBytes(key);
		if (bytes == null)
			return null;
		boolean[] values = new boolean[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			values[i] = bytes[i] != 0;
		return values;
	}
}
