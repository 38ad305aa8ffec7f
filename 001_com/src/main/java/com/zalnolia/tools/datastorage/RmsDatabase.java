/*
 * Gives each named store its own SharedPreferences file, opened in private mode, and offers
 * single-key read, write and remove on it; failures are printed rather than thrown.
 */
package com.zalnolia.tools.datastorage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalnolia.tools.utils.Utils;

public class RmsDatabase {
	public static final String PREFS_NAME = "STORE2";

    /**
     * PreferenceDB reads and writes this directly.
     */
    protected SharedPreferences store_;
	
	/**
	 * the name of this database
	 */
	private final String dbname_;
	Activity app_;

	/**
	 * Construct a new <code>RmsDatabase</code>.
	 */
	public RmsDatabase(Activity app, String dbname) {
		dbname_ = dbname;
		app_ = app;
		store_ = app_.getSharedPreferences(dbname_, Context.MODE_PRIVATE);
	}

	String dbname() {
		return dbname_;
	}

	public void delete(String loginKey) {
		try {
			SharedPreferences.Editor edit = store_.edit();
			edit.remove(loginKey);
			edit.commit();
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * Removes only the entry whose key equals the store name, not the whole file.
	 */
	protected void deleteDB() {
		store_.edit().remove(dbname_).commit();
	}

	/**
	 * Yields the empty default for a missing key, and null only if getString throws, for instance
	 * when the stored value is not a String.
	 */
	public String get(String key) {
		String str = null;
		try {
			str = store_.getString(key, "");
		} catch (Exception e) {
			Utils.printException(e);
		}
		return str;
	}

	/**
	 * commit writes synchronously, and any failure is printed and not rethrown, so callers cannot
	 * tell that the write failed.
	 */
	public void save(String name, String value) {
		try {
			SharedPreferences.Editor edit = store_.edit();
			edit.putString(name, value);
			edit.commit();
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

}
