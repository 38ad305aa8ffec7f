/*
 * Lets Lua scripts redraw or rebuild the current screen. The constructor publishes this object as
 * the global lualocation and defines a global table location whose methods pick a Java overload by
 * argument count. replace and replaces both unescape the markup and parse it with AtomParser, then
 * read the built view from ComponentCopy.COMPONENT.getLPView(). replace installs that view as the
 * activity's content view on the UI thread. replaces hands the old and new views to a CutoverView
 * for a transition of the given type.
 */
package com.ixdelor.luafuction;

import android.util.Xml;
import android.view.View;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.AtomParser;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.ComponentCopy;
import com.zalnolia.tools.ui.CutoverView;
import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaState;
import org.xml.sax.SAXException;

/**
 * @brief lua interface
 */
public class LuaLocation {

	/**
	 * @note constructor
	 */
	public LuaLocation() {

		try {
			Component.LUASTATE.pushObjectValue(this);

			Component.LUASTATE.setGlobal("lualocation");

			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);

			String fun = "";

			fun += "location" + " = {" + "" + "}; ";

			//只能局部刷新
			fun += "function " + "location" + ":" + "reload" + "(...) "
					+ "if arg.n == 0 then " + "   lualocation:reload();"
					+ "elseif arg.n == 1 then " + "lualocation:reload(arg[1]); "
					+ " end; " + " end;";
			//  替换
			fun += "function " + "location" + ":" + "replace" + "(...) "
					+ "if arg.n == 1 then " + "lualocation:replace(arg[1]); "
					+ "elseif arg.n == 2 then "
					+ "lualocation:replaces(arg[1], arg[2]); " + "end; " +
					"end;";

			// arg.n counts the varargs. location:reload() with no argument calls reload() and with
			// one argument calls reload(arg[1]), while other counts do nothing. location:replace
			// maps one argument to replace and two arguments to replaces.
			Component.LUASTATE.LdoString(fun);

		} catch (Exception e) {

			Utils.printException(e);
		}
	}

	private boolean createNewbornView(String  xml_origin) {

		boolean result = true;

		String xml_origin_tmp = Utils.unescapeHTML(xml_origin);

		xml_origin_tmp = Utils.insteadOfSpecillCharacter(xml_origin_tmp, true);

		try {
			// Markup containing "body" anywhere is parsed with mode 0, and everything else with
			// mode 1.
			if (xml_origin_tmp.contains("body")) {

				Xml.parse(xml_origin_tmp.trim(), new AtomParser(
						AppConfig2.currentActivity, 0));
			} else {

				Xml.parse(xml_origin_tmp.trim(), new AtomParser(
						AppConfig2.currentActivity, 1));
			}
		} catch (SAXException e) {
			Utils.printException(e);
			result = false;
		}

		return result;
	}

	public void reload() {
		// postInvalidate may be called from any thread, unlike invalidate.
		AppConfig2.currentActivity.getWindow().getDecorView().postInvalidate();
	}

	public final void reload(final Object obj) {	//与lua的lib交互

		if (obj != null && obj instanceof Boolean) {
			((Boolean) obj).booleanValue();
		}
		AppConfig2.currentActivity.getWindow().getDecorView().postInvalidate();
	}

	// 为了更换view
	public final void replace(String str) {

		String xml_origin_tmp = Utils.unescapeHTML(str);
		xml_origin_tmp = Utils.insteadOfSpecillCharacter(xml_origin_tmp, true);

		try {
			if (xml_origin_tmp.contains("body")) {
				Xml.parse(xml_origin_tmp.trim(), new AtomParser(
						AppConfig2.currentActivity, 0));
			} else {
				Xml.parse(xml_origin_tmp.trim(), new AtomParser(
						AppConfig2.currentActivity, 1));
			}

			// 建立全新的对象去替换现在显示
			AppConfig2.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//decode完毕就可以解除锁定
					Utils.SYN_REQUEST_NUMBER_ = 0;
					AppConfig2.currentActivity.setContentView(ComponentCopy.COMPONENT.getLPView());
				}
			});
		} catch (SAXException e) {
			// The counter is cleared on failure as well as on success, so a failed parse does not
			// leave it set.
			Utils.SYN_REQUEST_NUMBER_ = 0;
			Utils.printException(e);
		}
	}


	public void replaces(String str, final int type) {
		final CutoverView cv = new CutoverView(AppConfig2.currentActivity);

		cv.setCutoverType(type);

		// The current view is captured before parsing, because afterwards getLPView returns the
		// newly built view; when there is no current view, only the new view is added.
		View view = ComponentCopy.COMPONENT.getLPView();

		if (view != null) {
			cv.addOriginalView(view);
		}

		boolean result = createNewbornView(str);

		if (result) {

			view = ComponentCopy.COMPONENT.getLPView();
			cv.addNewbornView(view);
			cv.startCutover(AppConfig2.currentActivity);
		}
	}

}
