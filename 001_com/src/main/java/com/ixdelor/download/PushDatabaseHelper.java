/*
 * Keeps received push messages in one SQLite table of the database "emp.db" and reads them back.
 * onCreate builds the table from the column-name fields, insert adds one row, queryAll returns
 * every row ordered by date, and clearAll deletes them all. Each of the three data methods opens
 * its own database handle and closes it in finally. Each also catches and prints its exceptions
 * instead of throwing, so callers get no signal of failure.
 */
package com.ixdelor.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdelor.model.AddressInfo;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public final class PushDatabaseHelper extends SQLiteOpenHelper {
	/** 表名 **/
	public static String tableName = "PushBox";
	/** 主键 **/
	public static String idColumn = "_id";
	/** 发送日期 **/
	public static String dateColumn = "date";
	/** 推送内容 **/
	public static String alertColumn = "alert";
	/** 声音 **/
	public static String soundColumn = "sound";
	/** 交易url **/
	public static String tradeUrlColumn = "tradeUrl";
	/** 详细url **/
	public static String detailUrlColumn = "detailUrl";

	public PushDatabaseHelper(Context context) {
		// Version 1 with no cursor factory; raising the version number makes the platform run
		// onUpgrade.
		super(context, "emp.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table ".concat(tableName).concat("(").concat(idColumn).concat(" integer primary key autoincrement,").concat(tradeUrlColumn)
				.concat(" varchar(200),").concat(dateColumn).concat(" datetime,").concat(alertColumn).concat(" varchar(4000),").concat(soundColumn)
				.concat(" varchar(100),").concat(detailUrlColumn).concat(" varchar(200))"));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and recreating discards every stored message on any version change.
		db.execSQL("DROP TABLE IF EXISTS ".concat(tableName));
		onCreate(db);
	}

	
	/**查询所有推送的记录**/
	public List<AddressInfo> queryAll() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<AddressInfo> list = new ArrayList<AddressInfo>();
		try {
			db = this.getReadableDatabase();
			// Sorts ascending by the date column, comparing the values exactly as insert stored
			// them.
			cursor = db.query(tableName, null, null, null, null, null, dateColumn);
			while (cursor.moveToNext()) {
				AddressInfo info = new AddressInfo();
				// Push fields go into AddressInfo slots: alert to city, date to province, detail
				// URL to district, sound to street and trade URL to postal code. Any reader of
				// this list must use the same mapping.
				info.setCity((cursor.getString(cursor.getColumnIndex(alertColumn))));
				info.setProvince((cursor.getString(cursor.getColumnIndex(dateColumn))));
				info.setDistrict((cursor.getString(cursor.getColumnIndex(detailUrlColumn))));
				info.setStreet((cursor.getString(cursor.getColumnIndex(soundColumn))));
				info.setPostalCode((cursor.getString(cursor.getColumnIndex(tradeUrlColumn))));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Utils.printException(e);
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Utils.printException(e);
				}
			}
		}
		return list;
	}

	/**保存一条推送消息**/
	public void insert(String date, String alert, String sound, String tradeUrl, String detailUrl) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(dateColumn, date);
			values.put(alertColumn, alert);
			values.put(soundColumn, sound);
			values.put(tradeUrlColumn, tradeUrl);
			values.put(detailUrlColumn, detailUrl);
			db.insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Utils.printException(e);
				}
			}
		}
	}

	/**清除数据**/
	public void clearAll(){
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			// An empty where clause with no arguments removes every row of the table.
			db.delete(tableName, "", new String[] {});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Utils.printException(e);
				}
			}
		}
	}
}
