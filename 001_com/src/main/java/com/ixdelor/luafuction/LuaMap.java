/*
 * Publishes this object as the Lua global luamap and defines a global table map. Its six methods,
 * setCenter, getUserCurrentLocation, addAnnotation, setMapScrollEnabled, setMapZoomEnabled and
 * setMapType, forward their arguments unchanged to the Java methods of the same names.
 */
package com.ixdelor.luafuction;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

/**
 * @brief lua interface
 */
public class LuaMap {
	
	/**
	 * @note constructor
	 */
	public LuaMap() {
		
		try {
			Component.LUASTATE.pushObjectValue(this);
			
			Component.LUASTATE.setGlobal("luamap");
			
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			
			String fun = "";

			fun += "map = {}; ";
			
			// Scripts call these as map:setCenter(la, lo). The colon passes map as an implicit
			// self, which the wrapper drops before forwarding.
			fun += "function " + "map" + ":" + "setCenter" 
					+ "(la,lo) "
					+ "luamap:setCenter(la,lo); " 
					+ "end;";
			
			// getUserCurrentLocation is the only wrapper that returns the Java result to the
			// script; the others discard it.
			fun += "function " + "map" + ":" + "getUserCurrentLocation" 
					+ "() "
					+ "local a1 = luamap:getUserCurrentLocation(); return a1; " 
					+ "end;";
			
			fun += "function " + "map" + ":" + "addAnnotation" 
					+ "(latitude, longitude, title, subtitle) "
					+ "luamap:addAnnotation(latitude, longitude, title, subtitle); " 
					+ " end;";
			
			fun += "function " + "map" + ":" + "setMapScrollEnabled" 
					+ "(enabled) "
					+ "luamap:setMapScrollEnabled(enabled); " 
					+ "end;";
			
			fun += "function " + "map" + ":" + "setMapZoomEnabled" 
					+ "(enabled) "
					+ "luamap:setMapZoomEnabled(enabled); " 
					+ "end;";
			
			fun += "function " + "map" + ":" + "setMapType" 
					+ "(mapType) "
					+ "luamap:setMapType(mapType); " 
					+ "end;";
			
			// The wrappers look up the global luamap only when they are called, so a script can
			// use map:... only after this constructor has run.
			Component.LUASTATE.LdoString(fun);

		} catch (LuaException e) {

			Utils.printException(e);
		}
	}

	public void setCenter(final double latitude, final double longitude){
		
	}

	public String getUserCurrentLocation() {
		return "";
	}
	
	public void addAnnotation(final double latitude, final double longitude, final String title, final String subtitle) {
		
	}
	
	public void setMapScrollEnabled(final boolean enabled){
		
	}
	
	public void setMapZoomEnabled(final boolean enabled){
		
	}
	
	public void setMapType(final String mapType){
		
	}

}
