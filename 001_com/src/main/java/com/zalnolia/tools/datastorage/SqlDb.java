/*
 * Stores name/value string pairs in one SQLite table whose table and column names come from
 * mutable static fields, and hands results back either as return values or as calls to a
 * JavaScript function in an LPWebView.MyLPWebView. Most methods open the helper's database, run a
 * single insert, update, delete or query, and print rather than throw any exception. Because
 * onCreate builds its SQL from the static names, setSQlAttribute must run before the database file
 * is first created for custom names to reach the schema. A second group of methods works on any
 * SQLiteDatabase handed in as an Object, and another on row-id, version, text and date fields.
 */
package com.zalnolia.tools.datastorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.zalnolia.tools.ui.LPWebView;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlDb extends SQLiteOpenHelper {

	/**
	 * These static names are shared by every instance, so a change made through setSQlAttribute
	 * affects all helpers built afterwards.
	 */
	public static String DATABASE_NAME = "database.sql";
	public static int DATABASE_VERSION = 1;
	public static String TABLE_NAME = "databuffer";
	public static String FIELD_id = "_id";
	public static String COLUMN_ID = "_id";
	public static String COLUMN_NAME = "name";
	public static String COLUMN_VALUE = "value";

	public static final String FIELD_TEXT = "todo_text";
	public static final String FIELD_DATE = "date";
	public static final String FIELD_VERSION = "version";

	public SqlDb(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * This overwrites the shared names. Tables that already exist keep the columns they were
	 * created with, so later statements use the new names against the old schema.
	 */
	public static void setSQlAttribute(String databaseName,
			int databaseVersion, String tableName, String columnId,
			String columnName, String columnValue) {
		DATABASE_NAME = databaseName;
		DATABASE_VERSION = databaseVersion;
		TABLE_NAME = tableName;
		COLUMN_ID = columnId;
		COLUMN_NAME = columnName;
		COLUMN_VALUE = columnValue;
	}

	/**
	 * This gives the same result as insertData with the same arguments: insert the row, then call
	 * the callback.
	 */
	public void addData(LPWebView.MyLPWebView webview, String name, String value,
			String callback) {
		insertData(webview, name, value, callback);
	}

	/**
	 * The name is not checked against existing rows, so several rows can share one name.
	 */
	public void addData(String name, String value) {
		try {
			SQLiteDatabase db = getWritableDatabase(); // 取得可用來編輯的資料庫物件
			ContentValues values = new ContentValues(); // 設定對應值
			values.put(COLUMN_NAME, name);
			values.put(COLUMN_VALUE, value);
			db.insert(TABLE_NAME, null, values); // 新增一筆記錄
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * Anything that is not an SQLiteDatabase, including null, is ignored, and a database that is
	 * already closed is left alone.
	 */
	public void close(Object obj) {
		if (obj instanceof SQLiteDatabase) {
			SQLiteDatabase db = (SQLiteDatabase) obj;
			if (db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * This matches on the fixed FIELD_id name rather than on COLUMN_ID, which setSQlAttribute can
	 * change.
	 */
	public void delete(String rowIndex) {
		try {
			SQLiteDatabase db = getWritableDatabase(); // 取得可用來編輯的資料庫物件
			// 設定刪除條件
			String selection = FIELD_id + " = ?";
			// 設定刪除條件的實際內容

			String[] selectionArgs = { rowIndex };
			db.delete(TABLE_NAME, selection, selectionArgs);

		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	public boolean deleteData(String name) {
		try {
			SQLiteDatabase db = getWritableDatabase(); // 取得可用來編輯的資料庫物件
			// 設定刪除條件
			String selection = COLUMN_NAME + " = ?";
			// 設定刪除條件的實際內容

			String[] selectionArgs = { name };
			int count = db.delete(TABLE_NAME, selection, selectionArgs);

			// The result is true when at least one row with that name was removed. It is false
			// when none matched or an exception was caught.
			return (count > 0) ? true : false;
		} catch (Exception e) {
			Utils.printException(e);
		}

		return false;
	}

	/**
	 * The result is null on success and also when obj is not a database. Otherwise it is the
	 * exception's message.
	 */
	public String exec(Object obj, String sql) {
		try {
			if (obj instanceof SQLiteDatabase) {
				((SQLiteDatabase) obj).execSQL(sql);
			}
		} catch (SQLiteException e) {
			return e.getMessage();
		} catch (Exception e) {
			Utils.printException(e);
			return e.getMessage();
		}

		return null;
	}

	/**
	 * Each row becomes a map from column name to string value. If two result columns share a name,
	 * the later one overwrites the earlier one. The list is empty on failure or when obj is not a
	 * database.
	 */
	public List<Map<String, String>> executeQuery(Object obj, String sql) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (obj instanceof SQLiteDatabase) {
			SQLiteDatabase db = (SQLiteDatabase) obj;
			try {

				String[] selectionArgs = null;
				Cursor cursor = db.rawQuery(sql, selectionArgs);
				while (cursor.moveToNext()) {
					Map<String, String> map = new HashMap<String, String>();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						map.put(cursor.getColumnName(i), cursor.getString(i));
					}
					list.add(map);
				}
			} catch (Exception e) {
				Utils.printException(e);
			}
		}
		return list;
	}

	public String getData(String name) {
		SQLiteDatabase db = getReadableDatabase();
		String value = null;

		String[] selectionArgs = { name };
		StringBuffer sb = new StringBuffer();
		sb.append("select ").append(COLUMN_VALUE).append(" from ")
				.append(TABLE_NAME).append(" where ").append(COLUMN_NAME)
				.append(" = ?");

		Cursor cursor = db.rawQuery(sb.toString(), selectionArgs); // 讀取指定範圍記錄
		try {
			// Every matching row is read, so when a name is stored twice the last row returned
			// wins. With no match the result stays null.
			while (cursor.moveToNext()) { // 逐筆讀取資料
				value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
			}
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			cursor.close();
			// Closing the database here means the next call has to reopen it through the helper.
			db.close();
		}
		return value;
	}

	public void getData(LPWebView.MyLPWebView webview, String name, String callback) {
		SQLiteDatabase db = getReadableDatabase();
		String value = null;

		String[] selectionArgs = { name };
		StringBuffer sb = new StringBuffer();
		sb.append("select ").append(COLUMN_VALUE).append(" from ")
				.append(TABLE_NAME).append(" where ").append(COLUMN_NAME)
				.append(" = ?");

		Cursor cursor = db.rawQuery(sb.toString(), selectionArgs); // 讀取指定範圍記錄
		try {
			// 只讀取第一筆資料
			if (cursor.moveToNext()) {
				value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
				// Gson turns the value into a quoted and escaped JSON string literal that
				// JavaScript can parse. For example, a stored value of he"y is passed as "he\"y".
				// When no row matches, the callback is never called.
				webview.loadUrl("javascript:" + callback + "(" + new Gson().toJson(value) + ");");
			}
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			cursor.close();
			db.close();
		}
	}

	/**
	 * The key, version, text and a millisecond timestamp are written to the named fields. The
	 * result is the value from SQLiteDatabase.insert, which is -1 when the insert fails, or 0 when
	 * an exception is caught.
	 */
	public long insert(String rowIndex, String version, byte[] text) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(FIELD_id, rowIndex);
			cv.put(FIELD_VERSION, version);
			cv.put(FIELD_TEXT, text);
			cv.put(FIELD_DATE, System.currentTimeMillis());
			return db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			Utils.printException(e);
		}
		return 0;
	}

	public void insertData(LPWebView.MyLPWebView webview, String name, String value,
			String callback) {
		try {
			SQLiteDatabase db = getWritableDatabase(); // 取得可用來編輯的資料庫物件
			ContentValues values = new ContentValues(); // 設定對應值
			values.put(COLUMN_NAME, name);
			values.put(COLUMN_VALUE, value);
			db.insert(TABLE_NAME, null, values);
			// The callback is called with no arguments, only after the insert call returns without
			// throwing.
			webview.loadUrl("javascript:" + callback + "();");
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	public void insertData(String name, String value) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME, name);
			values.put(COLUMN_VALUE, value);
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		StringBuffer sb = new StringBuffer();
		// With the default names this builds: create table databuffer(_id integer primary key
		// autoincrement,name varchar(20),value varchar(100)). SQLite does not enforce the varchar
		// lengths.
		sb.append("create").append(" table ").append(TABLE_NAME).append("(")
				.append(COLUMN_ID).append(" integer primary key autoincrement")
				.append(",").append(COLUMN_NAME).append(" varchar(20)")
				.append(",").append(COLUMN_VALUE).append(" varchar(100)")
				.append(")");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so all stored pairs are lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * CREATE_IF_NECESSARY makes a missing file at the path. On an SQLiteException the method
	 * returns null, so callers must check for it.
	 */
	public SQLiteDatabase open(String path) {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase
					.openDatabase(
							path,
							null,
							SQLiteDatabase.CREATE_IF_NECESSARY
									| SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			Utils.printException(e);
		}

		return db;
	}

	public void open() {
		getWritableDatabase();
	}

	/**
	 * This returns every row and every column. The cursor stays open and the caller has to close
	 * it.
	 */
	public Cursor select() {
		SQLiteDatabase db = getReadableDatabase(); // 建立SQLiteDatabase物件
		return db.query(TABLE_NAME, null, null, null, null, null, null);
	}

	/**
	 * Only the version, text and date of the row with the given key change. The date is reset to
	 * the current time in milliseconds.
	 */
	public void update(String rowIndex, String version, byte[] text) {
		try {
			SQLiteDatabase db = getWritableDatabase(); // 建立SQLiteDatabase物件
			String where = FIELD_id + " = ?";
			String[] whereValue = { rowIndex };

			ContentValues cv = new ContentValues();
			cv.put(FIELD_VERSION, version);
			cv.put(FIELD_TEXT, text);
			cv.put(FIELD_DATE, System.currentTimeMillis());
			db.update(TABLE_NAME, cv, where, whereValue);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	public void updateData(LPWebView.MyLPWebView webview, String name, String value,
			String callback) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			String where = COLUMN_NAME + " = ?";
			String[] whereValue = { name };

			ContentValues cv = new ContentValues();
			cv.put(COLUMN_VALUE, value);
			db.update(TABLE_NAME, cv, where, whereValue);
			// The callback runs even when no row had that name, because the update count is not
			// checked.
			webview.loadUrl("javascript:" + callback + "();");
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * This updates every row with the given name, and does nothing if none exists. It does not
	 * insert a missing pair.
	 */
	public void updateData(String name, String value) {
		try {
			SQLiteDatabase db = getWritableDatabase(); // 取得可用來編輯的資料庫物件
			StringBuffer sb = new StringBuffer();
			sb.append(COLUMN_NAME).append("=?");
			// 設定修改條件
			String selection = sb.toString();
			// 設定修改條件的實際內容
			String[] selectionArgs = { name };

			ContentValues values = new ContentValues(); // 設定修改的欄位與值
			values.put(COLUMN_VALUE, value);
			db.update(TABLE_NAME, values, selection, selectionArgs);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

}
