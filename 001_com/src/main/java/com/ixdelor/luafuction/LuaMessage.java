/*
 * Exposes three message-list actions to Lua. The constructor publishes this object as the global
 * luamessage and defines a global table message whose editMessage, cancleMessage and
 * selectAllMessage methods forward to Java. Each Java method delegates to the single LPNewBoxList
 * held in mLPNewBoxList.
 */
package com.ixdelor.luafuction;

import com.ixdelor.ui.specialwidget.newbox.LPNewBoxList;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaState;

/**
 * @brief lua interface
 */
public class LuaMessage {
	LPNewBoxList mLPNewBoxList;
	/**
	 * @note constructor
	 */
	public LuaMessage() {
		// Created before the Lua binding, so the delegate exists by the time any script can call
		// through it.
		mLPNewBoxList = new LPNewBoxList();
		try {
			Component.LUASTATE.pushObjectValue(this);
			
			Component.LUASTATE.setGlobal("luamessage");
			
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			
			String fun = "";

			fun += "message = {}; ";
			
			fun += "function " + "message" + ":" + "editMessage" 
					+ "() "
					+ "luamessage:editMessage(); " 
					+ "end;";
			
			fun += "function " + "message" + ":" + "cancleMessage" 
					+ "() "
					+ "luamessage:cancleMessage(); " 
					+ "end;";
			
			fun += "function " + "message" + ":" + "selectAllMessage" 
					+ "() "
					+ "luamessage:selectAllMessage(); " 
					+ "end;";
			
			Component.LUASTATE.LdoString(fun);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}
	public void editMessage(){
		mLPNewBoxList.editMessage();
	}
	public void cancleMessage(){
		mLPNewBoxList.cancleMessage();
	}
	public void selectAllMessage(){
		mLPNewBoxList.selectAllMessage();
	}
}
