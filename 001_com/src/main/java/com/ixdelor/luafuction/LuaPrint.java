/*
 * Replaces Lua's global print with a Java function that writes the string form of each argument to
 * the console through Utils.printOutToConsole.
 */
package com.ixdelor.luafuction;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;

public class LuaPrint {

	public LuaPrint() {

		try {
			jf.register("print");

		} catch (LuaException e) {

			Utils.printException(e);
		}
	}

	public JavaFunction jf = new JavaFunction(Component.LUASTATE) {
		@Override
		public int execute() {
			// parameter 1 is the function itself, arguments start at 2
			int index = 2;
			while (true) {
				String str = getParam(index).toString();
				Utils.printOutToConsole(str);
				index++;
				// Printing stops at the first parameter whose string form is nil.
				if(getParam(index).toString().equals("nil")){
					break;
				}
			}
			return 1;
		}
	};
}
