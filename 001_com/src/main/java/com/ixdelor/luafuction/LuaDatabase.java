/*
 * Gives Lua access to SQLite through SqlDb and to a key/value cache through
 * PackageManagerAndroid.ANDROIDDB. The constructor opens a default SqlDb that backs the key-based
 * data methods. Scripts can also open named databases and run SQL on them with exec, which turns
 * select results into Lua tables. saveSP and getSP use the cache instead.
 */
package com.ixdelor.luafuction;

import android.database.sqlite.SQLiteDatabase;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.datastorage.SqlDb;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

/**
 * 数据库操作
 * 
 */
public class LuaDatabase
{
	/**
	 * 数据库辅助类
	 */
	private SqlDb dbHelper_;

	public LuaDatabase()
	{
		try
		{
			// The default helper is created first. If it throws, the Lua table is never defined
			// and dbHelper_ stays null, which the data methods check.
			dbHelper_ = new SqlDb(AppConfig2.currentActivity, "database.sql", null, 1);
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luadatabase");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			String str = "database = {};";

			str += "function database:open(name) local a1 = luadatabase:open(name); return a1; end;";
			str += "function database:close(database) luadatabase:close(database); end;";
			str += "function database:exec(database,sql) return luadatabase:exec(database,sql); end;";
			str += "function database:addData(key, value) luadatabase:addData(key, value); end;";
			str += "function database:insertData(key, value) luadatabase:insertData(key, value); end;";
			str += "function database:updateData(key, value) luadatabase:updateData(key, value); end;";
			str += "function database:getData(key) local a1 = luadatabase:getData(key); return a1; end;";
			str += "function database:deleteData(key) local a1 = luadatabase:deleteData(key); return a1; end;";
			str += "function database:saveSP(key, value) luadatabase:saveSP(key, value); end;";
			str += "function database:getSP(key) local a1 = luadatabase:getSP(key); return a1; end;";

			Component.LUASTATE.LdoString(str);
		}
		catch (Exception e)
		{
			Utils.printException(e);
		}

	}

	/**
	 * 数据保存
	 * 
	 * @param key
	 * @param value
	 */
	public void addData(String key, String value)
	{
		if (null == dbHelper_)
			return;
		// A null key is ignored here, while insertData and updateData pass the key through
		// unchecked.
		if (null != key)
		{
			dbHelper_.addData(key, value);
		}
	}

	/**
	 * 关闭数据库
	 * 
	 * @param database
	 */
	public void close(Object database)
	{
		try
		{
			if (database instanceof SqlDb)
			{
				((SqlDb) database).close();
			}
		}
		catch (Exception e)
		{
			Utils.printException(e);
		}

	}

	/**
	 * 删除数据
	 * 
	 * @param value
	 * @return
	 */
	public boolean deleteData(String value)
	{
		if (null == dbHelper_)
			return false;
		return dbHelper_.deleteData(value);
	}

	/**
	 * @param database
	 * @param sql
	 */
	public Object exec(Object database, String sql)
	{
		// Returns null unless sql is non-null and database is a SqlDb, as returned by open.
		if (null != sql && database instanceof SqlDb)
		{
			SqlDb dbLocal = (SqlDb) database;
			SQLiteDatabase db = dbLocal.getWritableDatabase();
			String execSql = sql;
			// Only statements whose lowercased text starts with select take the query path;
			// leading spaces or other prefixes take the exec path.
			if (execSql.toLowerCase().startsWith("select"))
			{
				try
				{
					// 组织一个返回值
					List<Map<String, String>> list = dbLocal.executeQuery(db, execSql);
					// newTable leaves the table on the stack; it is wrapped as a LuaObject,
					// popped, and pushed again, so the stack holds just that table.
					Component.LUASTATE.newTable();
					LuaObject returnList = Component.LUASTATE.getLuaObject(-1);
					Component.LUASTATE.pop(1);
					returnList.push();
					for (int i = 0; i < list.size(); i++)
					{
						Set<String> set = list.get(i).keySet();
						Iterator<String> iterator = set.iterator();

						// == 组装内部参数s
						Component.LUASTATE.newTable();
						LuaObject itemList = Component.LUASTATE.getLuaObject(-1);
						Component.LUASTATE.pop(1);
						itemList.push();
						String key;
						while (iterator.hasNext())
						{
							key = iterator.next();
							Component.LUASTATE.pushObjectValue(key);
							Component.LUASTATE.pushObjectValue(list.get(i).get(key));
							// With the row table at -3 under the key and value, setTable stores
							// row[column] = value and pops the pair.
							Component.LUASTATE.setTable(-3);
						}
						// 内部参数e

						returnList.push();
						// Rows are stored at 0-based indices, so the first row is at result[0]
						// rather than Lua's usual 1. After setTable, pop(2) removes the second
						// copy of the outer table and the row table.
						Component.LUASTATE.pushObjectValue(i);
						Component.LUASTATE.pushObjectValue(itemList);
						Component.LUASTATE.setTable(-3);
						Component.LUASTATE.pop(2);
					}
					// Pops the outer table pushed before the loop, leaving the Lua stack as it
					// was; an exception instead falls through to return null.
					Component.LUASTATE.pop(1);
					return returnList;
				}
				catch (LuaException e)
				{
					Utils.printException(e);
				}
				catch (Exception exc)
				{
					Utils.printException(exc);
				}
			}
			else
			{
				String execResult = dbLocal.exec(db, execSql);
				if (null != execResult && !"".equals(execResult))
				{
					// Non-query results have every occurrence of the SQL text removed and are cut
					// at the last colon, keeping only the text before it.
					execResult = execResult.replace(execSql, "");
					return execResult.substring(0, execResult.lastIndexOf(":"));
				}
				return execResult;
			}
		}
		return null;
	}

	/**
	 * lua获取数据库中值
	 * 
	 * @param key
	 * @return
	 */
	public String getData(String key)
	{
		if (null == dbHelper_)
			return null;
		return dbHelper_.getData(key);
	}

	/**
	 * 从缓存中获取数据
	 * 
	 * @param key
	 * @return 返回数据
	 */
	public String getSP(String key)
	{
		String value = PackageManagerAndroid.ANDROIDDB.get(key);
		// An empty cached string is reported as null, the same as a missing key.
		if (value != null && !"".equalsIgnoreCase(value))
		{
			return value;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 插入数据
	 * 
	 * @param key
	 * @param value
	 */
	public void insertData(String key, String value)
	{
		if (null == dbHelper_)
			return;
		dbHelper_.insertData(key, value);
	}

	/**
	 * 打开数据库连接
	 * 
	 * @param name
	 * @return
	 */
	public Object open(String name)
	{
		// Each call creates a new SqlDb for the given name at version 1, which close later closes.
		return new SqlDb(AppConfig2.currentActivity, name, null, 1);
	}

	/**
	 * 将数据放到缓存中
	 * 
	 * @param key
	 * @param value
	 */
	public void saveSP(String key, String value)
	{
		if (null != key)
		{
			// This key, in any case, is stored only in AppContext.showUserName and not in the
			// cache, so getSP does not return it.
			if ("bShowUserName".equalsIgnoreCase(key))
			{
				AppContext.getInstance().showUserName = value;
			}
			else
			{
				PackageManagerAndroid.ANDROIDDB.save(key, value);
			}
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param key
	 * @param value
	 */
	public void updateData(String key, String value)
	{
		if (null == dbHelper_)
			return;
		dbHelper_.updateData(key, value);
	}
}
