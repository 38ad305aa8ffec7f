/*
 * Keeps a page history for Lua scripts in the shared stack Component.ACTIONV. The constructor
 * registers this object as the Lua global luahistory and defines a history table that forwards to
 * it. add pushes pages, get navigates back by trimming the stack to the chosen entry, clear
 * removes entries and length reports the size.
 */
package com.ixdelor.luafuction;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.Stack;

import org.keplerproject.luajava.LuaState;

public class LuaHistory {
	
	
	public static void add(String content) {// 添加String到历史记录中
		// add is static and creates the stack on first use; the other methods treat a null stack
		// as empty.
		if (Component.ACTIONV == null) {
			Component.ACTIONV = new Stack<String>();
		}

		// Only content containing "</body>" is recorded; any other string is dropped without
		// notice.
		if (content != null && content.lastIndexOf("</body>") != -1) {
			Component.ACTIONV.add(content);
		}
	}
	
	public void clear() {// 清空历史记录
		if (Component.ACTIONV != null && !Component.ACTIONV.isEmpty()) {
			Component.ACTIONV.clear();
		}
	}

	public void clear(int index) {// 从栈顶清除index条历史记录,index越界时清空全部历史记录
		if (Component.ACTIONV != null && !Component.ACTIONV.isEmpty()) {
			int actKLength = Component.ACTIONV.size();
			// For example, size 4 with clear(2) leaves 2 entries, while clear(5) or clear(-1)
			// empties the stack.
			if (index >= 0 && index <= actKLength) {

				for (int i = 0; i < index; i++) {

					Component.ACTIONV.pop();
				}

			} else {
				Component.ACTIONV.clear();
			}
		}
	}

	public String get(int index) {// 通过传进来的index获取历史记录,并回退到历史记录的index处
		String rtnStr = "";
		try {
			if (Component.ACTIONV != null && !Component.ACTIONV.isEmpty()) {
				int actLength = Component.ACTIONV.size();
				if (index >= 0) {// 因为actLength是按数字位算的,所以跟index比较要减一
					// A positive index counts from the bottom starting at 1. The entry is returned
					// and removed together with everything above it. For example, size 5 with
					// get(2) returns entry 2 and leaves 1 entry.
					if (index > 0) {
						// An index beyond the size returns the top entry and removes only that
						// one.
						if (index > actLength) {
							rtnStr = (String) Component.ACTIONV.get(actLength - 1);
							try {
								Component.ACTIONV.pop();
							} catch (Exception e) {
							}
						} else {
							rtnStr = (String) Component.ACTIONV.get(index - 1);
							try {
								while (Component.ACTIONV.size() > index - 1) {
									Component.ACTIONV.pop();
								}
							} catch (Exception e) {
							}
						}
					} else {
						// Index 0 returns the top entry without removing anything.
						rtnStr = (String) Component.ACTIONV.get(actLength - 1);
					}

				} else {// 负数
					// A negative index counts back from the top: size 5 with get(-1) gives tempNum
					// 3, returns the fourth entry and leaves 4 entries. Going below the bottom
					// empties the history, finishes an EMPView activity and returns "".
					int tempNum = actLength - 1 + index;
					if (tempNum < 0) {
						Component.ACTIONV.removeAllElements();
						if(AppConfig2.currentActivity instanceof EMPView){
							AppConfig2.currentActivity.finish();
						}
					} else if (tempNum >= 0) {
						rtnStr = (String) Component.ACTIONV.get(tempNum);
						try {
							while (Component.ACTIONV.size() > tempNum + 1) {
								Component.ACTIONV.pop();
							}
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception e) {

		}
		// Returns "" when the stack is null or empty; exceptions inside are swallowed.
		return rtnStr;
	}
	/**
	 * A current activity that is not an EMPView throws ClassCastException, which is only logged.
	 */
	public void keyBackPress() {
		try {
			((EMPView)AppConfig2.currentActivity).handleBack();
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	public int length() {// 获得历史记录的长度
		if (Component.ACTIONV != null && !Component.ACTIONV.isEmpty()) {
			return Component.ACTIONV.size();
		} else {
			return 0;
		}
	}

	public LuaHistory() {
		try {
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luahistory");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);

			StringBuilder str=new StringBuilder();
			str.append("history = {}; ");
			str.append("function history:add(content) luahistory:add(content); end;");//添加元素
			str.append("function history:get(index) local a1 = luahistory:get(index); return a1; end;");//获取历史记录里面的下标为index的String
			str.append("function history:length() local a1 = luahistory:length(); return a1; end;");
			// Uses Lua's implicit arg table: one argument pops that many entries, no argument
			// empties the history, and any other count does nothing.
			str.append("function history:clear(...) if arg.n == 1 then  luahistory:clear(arg[1]); elseif arg.n == 0 then  luahistory:clear(); end; end;");//清空历史记录，index为清空index下标之上的所有历史纪录
			str.append("function history:keyBackPress() luahistory:keyBackPress(); end;");
			
			Component.LUASTATE.LdoString(str.toString());
		} catch (Exception ex) {
			Utils.printException(ex);
		}
	}
}
