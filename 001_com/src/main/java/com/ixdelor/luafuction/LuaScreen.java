/*
 * Publishes this object as the Lua global luascreen and defines a global table screen whose
 * reflash, width, height and dpi methods forward to Java. width and height return the values
 * stored in Component.SCREENWIDTH and SCREENHEIGHT, while dpi queries the default display on every
 * call.
 */
package com.ixdelor.luafuction;

import android.util.DisplayMetrics;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaState;

/**
 * @brief lua interface
 */
public class LuaScreen {

	/**
	 * @note constructor
	 */
	public LuaScreen() {
		
		try {
			Component.LUASTATE.pushObjectValue(this);
			
			Component.LUASTATE.setGlobal("luascreen");
			
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			
			String fun = "";

			fun += "screen" + " = {" + "" + "}; ";

			fun += "function " + "screen" + ":" + "reflash" 
					+ "() "
				    + "luascreen:reflash(); " + "end;";
			
			fun += "function " + "screen" + ":" + "width"
					+ "() "
					+ "local width = luascreen:width(); return width; " 
					+ "end;";
			
			fun += "function " + "screen" + ":" + "height" 
					+ "() "
					+ "local height = luascreen:height(); return height; "
					+ "end;";
			
			fun += "function " + "screen" + ":" + "dpi" 
					+ "() "
					+ "local dpi = luascreen:dpi(); return dpi; " 
					+ "end;";

			Component.LUASTATE.LdoString(fun);

		} catch (Exception e) {

			Utils.printException(e);
		}
	}
	
	public void reflash(){

		// Unlike postInvalidate, invalidate must be called on the UI thread.
		AppConfig2.currentActivity.getWindow().getDecorView().invalidate();
	}
	
	public int width() {

		return Component.SCREENWIDTH;
	}
	
	public  int height() {

		return Component.SCREENHEIGHT;
	}
	
	public int dpi() {

		DisplayMetrics metric = new DisplayMetrics();

		AppConfig2.currentActivity.getWindowManager().getDefaultDisplay()
		.getMetrics(metric);

		// densityDpi is a density bucket such as 160 or 480, not the panel's measured density.
		return metric.densityDpi;
	}

}
