/*
 * A SQLite-backed offline store with two tables: a name/value table, and a backup table that
 * records a name, hash, path and download flag for each entry. Every instance method opens a
 * database through the helper, runs one query, delete or insert, and logs and swallows any
 * exception that query throws. It then closes the database in finally and returns a default on
 * failure (0, null or an empty collection). Instance methods lock on the instance, and the static
 * wrappers lock on the class and forward to whichever instance the caller passes.
 */
package com.zalnolia.tools.offstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 离线化本地存储的封装，方便外部调用
 */
public class OffStoreDB extends SQLiteOpenHelper {
	/**
	 * Shared instances kept as static fields; the static helpers below take their instance as an
	 * argument rather than reading these.
	 */
	public static OffStoreDB OFFLINEDB,PLUGDB;
	public static String DATABASE_NAME = "emp.db";
	/**
	 * Changing this number makes an existing file go through onUpgrade, which drops both tables
	 * and every stored row.
	 */
	private static int DATABASE_VERSION = 2;
	private static String TABLE_NAME = "emp_table";

	private static String COLUMN_ID = "_id";
	private static String COLUMN_NAME = "name";
	private static String COLUMN_VALUE = "value";
	
	/**
	 * The backup column names are public so callers can pass one as columnName to
	 * getValueFromBackTable.
	 */
	public static String BACKUP_TABLE_NAME = "back_table";
	private static String COLUMN_ID_BACK = "back_id";
	public static String COLUMN_NAME_BACK = "back_name";
	public static String COLUMN_HASH_BACK = "back_hash";
	public static String COLUMN_PATH_BACK = "back_path";
	public static String COLUMN_DOWNLOAD_BOOL_BACK = "back_bool";

	/**
	 * dbName picks the database file, so instances built with different names hold separate copies
	 * of both tables.
	 */
	public OffStoreDB(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Name has no unique constraint, so repeated inserts of one key add rows rather than
		// replacing them. SQLite treats varchar(n) as text affinity and does not enforce the
		// length.
		String createTableSql = "create table ";
		createTableSql = createTableSql.concat(TABLE_NAME)
				.concat("(")
				.concat(COLUMN_ID)
				.concat(" integer primary key autoincrement,")
				.concat(COLUMN_NAME)
				.concat(" varchar(100),")
				.concat(COLUMN_VALUE)
				.concat(" varchar(300))");
		
		// The download flag is plain text; the queries below select rows by exact string equality
		// on it.
		String createBackTableSql = "create table ";
		createBackTableSql = createBackTableSql.concat(BACKUP_TABLE_NAME)
				.concat("(")
				.concat(COLUMN_ID_BACK)
				.concat(" integer primary key autoincrement,")
				.concat(COLUMN_NAME_BACK)
				.concat(" varchar(100),")
				.concat(COLUMN_HASH_BACK)
				.concat(" varchar(300),")
				.concat(COLUMN_PATH_BACK)
				.concat(" varchar(50),")
				.concat(COLUMN_DOWNLOAD_BOOL_BACK)
				.concat(" varchar(6))");
		sqLiteDatabase.execSQL(createTableSql);
		sqLiteDatabase.execSQL(createBackTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade does no migration: both tables are dropped and rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS ".concat(TABLE_NAME));
		db.execSQL("DROP TABLE IF EXISTS ".concat(BACKUP_TABLE_NAME));
		onCreate(db);
	}

	/**
	 * 删除 backup
	 * 
	 * @param name
	 * @return
	 */
	public synchronized int deleteFromBackTable(String name) {
		// If opening the database throws, the exception reaches the caller, because this call sits
		// outside the try.
		SQLiteDatabase sqliteDatebase = getWritableDatabase();
		int result = 0;
		try {
			// Removes every row whose name equals the argument exactly and returns how many were
			// removed. The result is 0 when nothing matches or the delete throws.
			String sql = COLUMN_NAME_BACK + "=?";
			result = sqliteDatebase.delete(BACKUP_TABLE_NAME, sql,
					new String[] { name });
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (sqliteDatebase.isOpen())
				sqliteDatebase.close();
		}
		return result;
	}

	public synchronized int deleteToDB(String name) {
		SQLiteDatabase sqliteDatebase = getWritableDatabase();
		int result = 0;
		try {
			String sql = COLUMN_NAME + "=?";
			result = sqliteDatebase.delete(TABLE_NAME, sql,
					new String[] { name });
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (sqliteDatebase.isOpen())
				sqliteDatebase.close();
		}
		return result;
	}

	public synchronized String find(String name) {
		String value = null;
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		// Opened outside the try, so the database is non-null when the finally block closes it.
		sqliteDatabase = getReadableDatabase();
		try {
			String sql = "SELECT * FROM ".concat(TABLE_NAME).concat(" WHERE ")
					.concat(COLUMN_NAME).concat(" = ?");
			cursor = sqliteDatabase
					.rawQuery(sql, new String[] { name });
			// Only the first matching row is read, and with no ORDER BY, duplicate names give no
			// fixed choice. The result is null when nothing matches.
			if (cursor.moveToFirst()) {
				value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
			}
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return value;
	}
	
	/**
	 * 查询名称中包含 name 的第一条记录，返回其名称
	 * @param name
	 * @return
	 */
	public synchronized String findImage(String name) {
		String target= null;
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		sqliteDatabase = getReadableDatabase();
		try {
			String sql = "SELECT * FROM ".concat(TABLE_NAME).concat(" WHERE ")
					.concat(COLUMN_NAME).concat(" like ? escape '\\'");
			cursor = sqliteDatabase
					.rawQuery(sql, new String[] { "%"+String.valueOf(name).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")+"%" });
			if (cursor.moveToFirst()) {
				// Returns the matched name, not its value.
				target = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
			}
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return target;
	}

	/**
	 * Gives back the first stored name that contains value, or null.
	 */
	public static synchronized String readOffline(OffStoreDB dbInstance, String value) {
		return dbInstance.findImage(value);
	}
	/**
	 * 封装成静态方法，方便外部调用
	 * 
	 * @param dbInstance
	 * @param keyPath
	 */
	public static synchronized String readOfflineResource(OffStoreDB dbInstance, String keyPath) {
		return dbInstance.find(keyPath);
	}

	/**
	 * object must be a String; any other type throws a ClassCastException inside
	 * insertToBackTable, which is logged there, and no row is added.
	 */
	public static synchronized void saveToBackUp(OffStoreDB dbInstance, String key, Object object, String path, String downloadBool) {
		 dbInstance.insertToBackTable(key, object, path, downloadBool);
	}

	/**
	 * 封装成静态方法，方便外部调用
	 * 
	 * @param dbInstance
	 * @param keyPath
	 */
	public static synchronized void saveToDb(OffStoreDB dbInstance, String keyPath, Object object) {
		 dbInstance.insert(keyPath, object);
	}



	/**
	 * 根据 downLaodBool 查询备份，返回名称到 rev 和 path 的映射
	 * 
	 * @param downLaodBool
	 * @return
	 */
	public synchronized HashMap<String, HashMap<String, String>> getBackUpDESCMap(String downLaodBool) {
		HashMap<String, HashMap<String, String>> mapList = new HashMap<String, HashMap<String, String>>();
		SQLiteDatabase sqliteDatabase = getReadableDatabase();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM ".concat(BACKUP_TABLE_NAME)
					.concat(" WHERE ").concat(COLUMN_DOWNLOAD_BOOL_BACK)
					.concat(" = ?");
			cursor = sqliteDatabase.rawQuery(sql, new String[]{downLaodBool});
			while (cursor.moveToNext()) {
				// Re-decodes as UTF-8 the bytes that getBytes produced in the platform default
				// charset. A null name column throws here, and the catch returns the rows
				// collected so far.
				String name = new String(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_BACK)).getBytes(), "UTF-8");
				byte[] hashBytes = cursor.getBlob(cursor.getColumnIndex(COLUMN_HASH_BACK));
				// The hash column is read as raw bytes and trimmed of surrounding whitespace.
				String rev = new String(hashBytes,"UTF-8").trim();
				String path = new String(cursor.getString(cursor.getColumnIndex(COLUMN_PATH_BACK)).getBytes(), "UTF-8").trim();
				
				HashMap<String, String> revAndPath = new HashMap<String, String>(); 
				revAndPath.put("rev", rev);
				revAndPath.put("path", path);
				// Keyed by name, so a later row with the same name overwrites an earlier one.
				mapList.put(name, revAndPath);
			}
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return mapList;
	}
	
	public synchronized ArrayList<String[]> getBackList(String downLaodBool) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		SQLiteDatabase sqliteDatabase = getReadableDatabase();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM ".concat(BACKUP_TABLE_NAME)
					.concat(" WHERE ").concat(COLUMN_DOWNLOAD_BOOL_BACK)
					.concat(" = ?");
			cursor = sqliteDatabase.rawQuery(sql, new String[]{downLaodBool});
			while (cursor.moveToNext()) {
				String name = new String(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_BACK)).getBytes(), "UTF-8");
				String path = new String(cursor.getString(cursor.getColumnIndex(COLUMN_PATH_BACK)).getBytes(), "UTF-8");
				// Paths are normalised to end in a slash, so "img" becomes "img/".
				if (!path.endsWith("/")) {
					path += "/";
				}
				String hash = new String(cursor.getString(cursor.getColumnIndex(COLUMN_HASH_BACK)).getBytes(), "UTF-8");
				// Each array holds name, path and hash in that order. Unlike getBackUpDESCMap, the
				// hash is not trimmed.
				list.add(new String[]{name, path, hash});
			}
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return list;
	}
 
	public synchronized ArrayList<Object> getListByColumnName() {
		Cursor cursor = null;
		ArrayList<Object> list = new ArrayList<Object>();
		SQLiteDatabase sqliteDatabase = getReadableDatabase();
		try {
			String sql = "SELECT " + COLUMN_NAME + " FROM "
					+ (TABLE_NAME);
			cursor = sqliteDatabase.rawQuery(sql, null);
			// The column index is looked up once, since the query returns only this column.
			int columnIndex = cursor.getColumnIndex(COLUMN_NAME);
			while (cursor.moveToNext()) {
				// Every row is kept, duplicates included, as Strings inside an Object list.
				list.add(new String(cursor.getString(columnIndex).getBytes(), "UTF-8"));
			}
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return list;
	}

	public synchronized ArrayList<String> getNameListFromBack() {
		Cursor cursor = null;
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase sqliteDatabase = getReadableDatabase();
		try {
			String sql = "SELECT " + COLUMN_NAME_BACK + " FROM "
					+ BACKUP_TABLE_NAME;
			cursor = sqliteDatabase.rawQuery(sql, null);
			int columnIndex = cursor.getColumnIndex(COLUMN_NAME_BACK);
			// Lists every backup name regardless of the download flag.
			while (cursor.moveToNext()) {
				list.add(new String(cursor.getString(columnIndex).getBytes(), "UTF-8"));
			}
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return list;
	}

	public synchronized long insert(String key, Object value) {
		SQLiteDatabase sqliteDatabase = getWritableDatabase();
		// Stays 0 if an exception such as a failed String cast skips the insert.
		// SQLiteDatabase.insert itself returns the new row id, or -1 on failure.
		long result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME, key);
			// A null value is stored as SQL NULL; a non-String value throws a ClassCastException
			// and no row is written.
			values.put(COLUMN_VALUE, (String) value);
			result = sqliteDatabase.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return result;
	}

	public synchronized long insertToBackTable(String key, Object value, String path, String downloadBool) {
		SQLiteDatabase sqliteDatabase = getWritableDatabase();
		long result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_BACK, key);
			// The hash is written as text and later read back with getBlob in getBackUpDESCMap.
			values.put(COLUMN_HASH_BACK, (String) value);
			values.put(COLUMN_PATH_BACK, path);
			values.put(COLUMN_DOWNLOAD_BOOL_BACK, downloadBool);
			result = sqliteDatabase.insert(BACKUP_TABLE_NAME, null, values);
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return result;
	}
	
	/**
	 * 从 backup 表中获得对应 key 的指定列的值
	 * 
	 * @param key
	 * @param columnName
	 * @return
	 */
	private synchronized String findBackValue(String key, String columnName) {
		// columnName may be any backup column. For an unknown name getColumnIndex gives -1, the
		// read throws, and the catch returns null.
		SQLiteDatabase sqliteDatabase = getReadableDatabase();
		Cursor cursor = null;
		String result = null;
		try {
			String sql = "SELECT * FROM ".concat(BACKUP_TABLE_NAME)
					.concat(" WHERE ").concat(COLUMN_NAME_BACK)
					.concat(" = ?");
			cursor = sqliteDatabase.rawQuery(sql, new String[]{key});
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex(columnName));
			}
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (sqliteDatabase.isOpen())
				sqliteDatabase.close();
		}
		return result;
	}
	
	/**
	 * 从 backup 表中获得对应 key 的指定列的值，没有时返回空串
	 * 
	 * @param dbInstance
	 * @param key
	 * @param columnName
	 * @return
	 */
	public static synchronized String getValueFromBackTable(OffStoreDB dbInstance, String key, String columnName) {
	  String result = dbInstance.findBackValue(key, columnName);
	  // Maps both a missing row and a stored NULL to "", so callers cannot tell these apart from a
	  // stored empty string.
	  result = null == result ? "" : result;
	  return result;
	}
}
