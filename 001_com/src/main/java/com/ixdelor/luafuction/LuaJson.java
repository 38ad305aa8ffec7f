/*
 * Converts between JSON text and Lua tables in the shared Component.LUASTATE. The constructor
 * publishes this object as the Lua global luajson and defines a global table json whose two
 * methods forward to the Java methods of the same names. objectFromJSON parses text with Gson and
 * builds nested tables through recursive pushJSONToTable calls. jsonFromObject serialises the
 * table on top of the Lua stack through recursive pushTableToJSON calls.
 */
package com.ixdelor.luafuction;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaJson {

	LuaObject jsonObject = null;

	TreeMap map_ = null;

	Object collectionObject;

	public LuaJson() {

		try {
			Component.LUASTATE.pushObjectValue(this);

			Component.LUASTATE.setGlobal("luajson");

			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);

			String fun = "";

			fun += "json = {}; ";

			// The wrapper's parameter json hides the global table inside the function body, but
			// the call still works because the colon syntax passes the table as an implicit self.
			fun += "function " + "json" + ":" + "objectFromJSON" + "(json) "
					+ "local a1 = luajson:objectFromJSON(json) return a1; end;";

			fun += "function " + "json" + ":" + "jsonFromObject" + "(object) "
					+ "local a1 = luajson:jsonFromObject(object) return a1; end;";

			Component.LUASTATE.LdoString(fun);
		} catch (LuaException e) {
			Utils.printException(e);
		}
	}

	private Object getLastCollection(final Object object) {

		if (object instanceof TreeMap) {
			TreeMap tmpMap = (TreeMap) object;

			if (!tmpMap.isEmpty()) {
				Object obj = tmpMap.get(tmpMap.lastKey());
				if (obj instanceof TreeMap) {
					collectionObject = obj;
					getLastCollection(collectionObject);
				} else if (obj instanceof ArrayList) {
					collectionObject = obj;
					getLastCollection(collectionObject);
				} else {
					return collectionObject;
				}
			}
		} else if (object instanceof ArrayList) {

			ArrayList tmpList = (ArrayList) object;
			collectionObject = tmpList.get(tmpList.size() - 1);
			getLastCollection(collectionObject);
		}
		return collectionObject;
	}

	/**
	 * Each nested call leaves exactly one value on top of the stack: a new table for arrays,
	 * objects and nulls, or the bare primitive. The caller then stores that value with
	 * setTable(-3) under the key it pushed first. A null parents marks the root call, which
	 * creates the table that is returned.
	 */
	private LuaObject pushJSONToTable(final Object parents,
			final JsonElement jsonElement, final boolean a) {

		LuaState L = Component.LUASTATE;

		// The root and every non-primitive child need a table. A primitive child is pushed
		// directly as the value, and a JSON null, which is none of the three kinds, ends up as an
		// empty table.
		if (parents == null || !jsonElement.isJsonPrimitive()) {
			L.newTable();
		}

		LuaObject jsonObject;

		if (parents == null) {
			jsonObject = L.getLuaObject(-1);
		} else {
			jsonObject = (LuaObject) parents;
		}

		try {
			if (jsonElement.isJsonArray()) {

				Utils.printOutToConsole("isJsonArray");

				// Lua sequences start at 1, so [10,"a"] becomes a table with t[1] = 10 and t[2] =
				// "a".
				int index = 1;

				Iterator i = jsonElement.getAsJsonArray().iterator();

				while (i.hasNext()) {

					Utils.printOutToConsole("isJsonArray index:" + index);

					L.pushNumber(index);
					pushJSONToTable(jsonObject, (JsonElement) i.next(), false);
					// setTable(-3) stores the value at -1 under the key at -2 into the table at -3
					// and pops both, leaving the array table on top for the next element.
					L.setTable(-3);

					index++;
				}

			} else if (jsonElement.isJsonObject()) {

				Utils.printOutToConsole("isJsonObject");

				Set<Map.Entry<String, JsonElement>> entrySet = jsonElement
						.getAsJsonObject().entrySet();

				for (Map.Entry<String, JsonElement> entry : entrySet) {

					String mapKey = entry.getKey();

					L.pushObjectValue(mapKey);

					Utils.printOutToConsole("isJsonObject key:" + mapKey);

					pushJSONToTable(jsonObject, entry.getValue(), false);

					L.setTable(-3);
				}
			} else if (jsonElement.isJsonPrimitive()) {

				// A top-level primitive has no table to go into, so it is stored as element 1 of
				// the root table; the text 5 yields {5}.
				if (parents == null) {
					L.pushNumber(1);
				}

				Utils.printOutToConsole("JsonPrimitive "
						+ jsonElement.toString());

				JsonPrimitive p = (JsonPrimitive) jsonElement;

				if (p.isBoolean()) {
					L.pushObjectValue(p.getAsBoolean());
				} else if (p.isString()) {
					L.pushObjectValue(p.getAsString());
				} else if (p.isNumber()) {
					L.pushObjectValue(p.getAsNumber());
				}

				if (parents == null) {
					L.setTable(-3);
				}
			}

		} catch (LuaException e) {
			Utils.printException(e);
		}

		return jsonObject;
	}

	/**
	 * Starts a next traversal with a nil key, and each step pushes a key and a value. Numbers are
	 * truncated to int and keys are always quoted, so {[1]=2.5, a="x"} yields {"1":2,"a":"x"}, in
	 * whatever order next visits the keys.
	 */
	private String pushTableToJSON() {

		String json_str = "";
		String key_str = null;
		String value_str = null;
		try {
			Component.LUASTATE.pushNil();

			json_str += "{";
			try {
				while (Component.LUASTATE.next(-2) != 0) {

					key_str = Component.LUASTATE.type(-2) == LuaState.LUA_TNUMBER
							.intValue() ? String.valueOf((int) Component.LUASTATE
							.toNumber(-2)) : Component.LUASTATE.type(-2) == LuaState.LUA_TSTRING
							.intValue() ? Component.LUASTATE.toString(-2) : null;
					key_str = "\"" + key_str + "\"";

					value_str = Component.LUASTATE.type(-1) == LuaState.LUA_TTABLE
							.intValue() ? pushTableToJSON()
							: Component.LUASTATE.type(-1) == LuaState.LUA_TNUMBER
									.intValue() ? String
									.valueOf((int) Component.LUASTATE
											.toNumber(-1))
									: Component.LUASTATE.type(-1) == LuaState.LUA_TSTRING
											.intValue() ? "\""
											+ Component.LUASTATE.toString(-1)
											+ "\"" : null;

					json_str += key_str + ":" + value_str + ",";

					// Pops only the value so the key stays for the next call to next. A nested
					// table's own loop ends with that table back on top, so this pop removes it
					// too.
					Component.LUASTATE.pop(1);
				}
				if (json_str.endsWith(",")) {
					json_str = json_str.substring(0, json_str.length() - 1);
				}
				json_str += "}";

				return json_str;

			} catch (Exception e) {
				Utils.printException(e);
			}

		} catch (Exception e) {
			Utils.printException(e);
		}
		return json_str;
	}

	private Object putCollectionForArrayvalue(final Object parent,
			final Object key, final Object value) {

		if (key == null || value == null) {
			return parent;
		}

		if (parent instanceof TreeMap) {
			TreeMap tmp = (TreeMap) parent;
			tmp.put(key, value);
		} else if (parent instanceof ArrayList) {

			TreeMap tmp = new TreeMap();
			tmp.put(key, value);
			((ArrayList) parent).add(tmp);
		}

		return parent;
	}

	private Object putCollectionForMapvalue(final Object parent,
			final Object key, final Object value) {

		if (key == null || value == null) {
			return parent;
		}

		TreeMap tmp = new TreeMap();

		if (parent instanceof TreeMap) {
			TreeMap coll = (TreeMap) parent;
			coll.put(key, tmp);
		} else if (parent instanceof ArrayList) {

			tmp.put(parent, value);

			((ArrayList) parent).add(tmp);
		}

		return parent;
	}

	public Object jsonFromObject(final Object object) {

		if (object instanceof LuaObject) {
			jsonObject = (LuaObject) object;
		}
		return pushTableToJSON();
	}

	public Object objectFromJSON(final Object object) {
		Object js_parent = null;

		LuaObject 	luaObj = null;
		
		String object_str = "";
		if (object != null) {
			object_str = object instanceof String ? (String) object : "";
		
			JsonParser parser = new JsonParser();
			JsonElement json_ele = parser.parse(object_str);
			
			// luaObj is null, so this is the root call, and the returned LuaObject wraps the new
			// top-level table.
			js_parent = pushJSONToTable(luaObj,json_ele, false);			
			
		} else {
			js_parent = "";
		}
		
		
		return js_parent;
	}

}
