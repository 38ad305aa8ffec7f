/*
 * Lets Lua scripts search the shared widget list Component.VWIDGETARRAY by name, tag or property
 * values. The constructor publishes this object to Lua and defines a document table. Each function
 * in that table runs a query, which fills array_ and arraySize_, then copies the hits through
 * getElementAt into a fresh 1-based Lua table. Every query overwrites array_, so each result has
 * to be copied before the next query runs, and the wrappers do exactly that.
 */
package com.ixdelor.luafuction;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaDocument {

	/**
	 * Hits of the latest query in widget-list order; each query replaces it.
	 */
	public ArrayList array_;
	/**
	 * Hit count minus one, so two hits give 1 and no hits give -1; the Lua wrappers loop from 0 up
	 * to this value inclusive.
	 */
	public int arraySize_;

	public LuaDocument() {
		try {
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luadocument");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			String string = "document = {}; ";
			// The wrapper gets back this object itself and puts element i at Lua index i + 1;
			// three hits fill keys 1 to 3, and with no hits the loop never runs.
			string = string
					.concat("function document:getElementsByName(name) "
							+ "local a1 = luadocument:getElementsByName(name); "
							+ "local b1 = {}; for i = 0,a1.arraySize_ do b1[i + 1] = a1:getElementAt(i) end; "
							+ "return b1; " + "end;");
			string = string
					.concat("function document:getElementsByProperty(name) "
							+ "local a1 = luadocument:getElementsByProperty(name); "
							+ "local b1 = {}; for i = 0,a1.arraySize_ do b1[i + 1] = a1:getElementAt(i) end; "
							+ "return b1; " + "end;");
			string = string
					.concat("function document:getElementsByTagName(name) "
							+ "local a1 = luadocument:getElementsByTagName(name); "
							+ "local b1 = {}; for i = 0,a1.arraySize_ do b1[i + 1] = a1:getElementAt(i) end; "
							+ "return b1; " + "end;");
			string = string
					.concat("function document:addAnnotation(s1, s2, s3, s4) "
							+ "local a1 = luadocument:addAnnotation(s1, s2, s3, s4); "
							+ "return a1; " + "end;");
			// Returns the four strings from location1 to location4 as four Lua values.
			string = string
					.concat("function document:getUserLocation() "
							+ "local s1 = luadocument:location1(); "
							+ "local s2 = luadocument:location2(); "
							+ "local s3 = luadocument:location3(); "
							+ "local s4 = luadocument:location4(); "
							+ "return s1, s2, s3, s4;  " + "end;");
			Component.LUASTATE.LdoString(string);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * Keeps every Component whose "name" property equals the given name exactly; non-Component
	 * entries and unnamed widgets are skipped.
	 */
	public LuaDocument getElementsByName(String name) {
		int WidgeetCount = 0;
		Component widget = null;
		array_ = null;
		array_ = new ArrayList(2);
		WidgeetCount = Component.VWIDGETARRAY.size();
		for (int i = 0; i < WidgeetCount; i++) {
			Object obj = Component.VWIDGETARRAY.get(i);
			if (obj instanceof Component) {
				widget = (Component) obj;
				String temp = widget.property_.get("name");
				if (temp != null) {
					if (name.equals(temp)) {
						array_.add(obj);
					}
				}
			}
		}
		arraySize_ = array_.size() - 1;
		return this;
	}

	public final LuaDocument getElementsByProperty(LuaObject lua) {
		// Puts the table on the stack with nil as the starting key, so next(-2) walks every pair,
		// leaving the key at -2 and the value at -1.
		lua.push();
		Component.LUASTATE.pushNil();
		ArrayList values = new ArrayList(2);
		ArrayList attrs = new ArrayList(2);
		while (Component.LUASTATE.next(-2) != 0) {
			String attr = "";
			// A number key becomes a double as text, so a key 1 reads as "1.0"; a whole value 1 reads as "1".
			if (Component.LUASTATE.type(-2) == LuaState.LUA_TNUMBER.intValue()) {
				attr = Double.toString(Component.LUASTATE.toNumber(-2));
			} else if (Component.LUASTATE.type(-2) == LuaState.LUA_TSTRING
					.intValue()) {
				attr = Component.LUASTATE.toString(-2);
			}
			String temp = "";
			if (Component.LUASTATE.type(-1) == LuaState.LUA_TNUMBER.intValue()) {
				temp = LuaUtility.numberText(Component.LUASTATE.toNumber(-1));
			} else if (Component.LUASTATE.type(-1) == LuaState.LUA_TSTRING
					.intValue()) {
				temp = Component.LUASTATE.toString(-1);
			} else if (Component.LUASTATE.type(-1) == LuaState.LUA_TTABLE
					.intValue()) {
				// nested tables are left as an empty value
			}
			values.add(temp);
			attrs.add(attr);
			// Drops the value but keeps the key, which next needs to find the following pair; once
			// next returns 0 the key is gone, and the pop after the loop removes the table.
			Component.LUASTATE.pop(1);
		}
		Component.LUASTATE.pop(1);
		int attrCount = attrs.size();
		Component widget = null;
		int WidgetCount = Component.VWIDGETARRAY.size();
		array_ = null;
		array_ = new ArrayList(2);

		for (int i = 0; i < WidgetCount; i++) {
			Object obj = Component.VWIDGETARRAY.get(i);
			if (obj != null && obj instanceof Component) {
				widget = (Component) obj;
				int count = 0;
				// A widget matches only if every trimmed value equals the trimmed text of its
				// property under that key, with a missing property reading as "null"; {name="ok",
				// type="button"} keeps only widgets with both.
				for (int j = 0; j < attrCount; j++) {
					if (!((String) values.get(j)).trim().equals(
							String.valueOf(widget.property_.get(attrs.get(j)))
									.trim())) {
						break;
					}
					count++;
				}
				// With an empty table attrCount is 0, so every Component is kept.
				if (count == attrCount) {
					array_.add(obj);
				}
			}
		}
		arraySize_ = array_.size() - 1;
		return this;
	}

	public void addAnnotation(String s1, String s2, String s3, String s4) {
	}

	public void appendChildElement(LuaState L) {
	}

	/**
	 * Works like getElementsByName but compares the tag from getTag.
	 */
	public LuaDocument getElementsByTagName(String name) {
		int WidgeetCount = 0;
		Component widget = null;
		array_ = null;
		array_ = new ArrayList(2);
		WidgeetCount = Component.VWIDGETARRAY.size();
		for (int i = 0; i < WidgeetCount; i++) {
			Object obj = Component.VWIDGETARRAY.get(i);
			if (obj instanceof Component) {
				widget = (Component) obj;
				String temp = widget.getTag();
				if (temp != null) {
					if (name.equals(temp)) {
						array_.add(obj);
					}
				}
			}
		}
		arraySize_ = array_.size() - 1;
		return this;
	}

	public void createElement(LuaState L) {
	}

	/**
	 * Returns null when there are no hits; otherwise index must lie from 0 to arraySize_.
	 */
	public Object getElementAt(int index) {
		Object obj = null;
		if (array_ != null && array_.size() > 0) {
			Object test = array_.get(index);
			obj = array_.get(index);
		}
		return obj;
	}

	public String location1() {
		return "0";
	}

	public String location2() {
		return "0";
	}

	public String location3() {
		return "0";
	}

	public String location4() {
		return "0";
	}
}
