/*
 * Dispatches home-screen messages by their what code. For 8011, when both offline cache flags are
 * 1, it resets the cache and sends 1000 to homeHandler. For 8013, it takes a new server URI from
 * obj and reschedules the delayed task. For 8014 and 8015, it shows an error dialog with obj as
 * its text. Null messages and other codes are ignored.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

import com.ixdelor.common.AppContext;
import com.zalnolia.tools.utils.NewOffLineDateCache;
import com.zalnolia.tools.utils.Utils;

import java.util.Map;

final class MainMessageHandler extends Handler {
	final BOCMainHome home;

	MainMessageHandler(BOCMainHome bocmainhome) {
		super();
		home = bocmainhome;
	}

	public final void handleMessage(Message message) {
		if (message != null && message.what == 8011) { // 跟后台缓存管理有关
			NewOffLineDateCache newofflinedatecache = NewOffLineDateCache.getInstance();
			Map map = newofflinedatecache.cacheMap;
			int mainJsontag = (Integer) map.get("mainJsontag");
			int offlinetag = (Integer) map.get("offlinetag");
			if (mainJsontag == 1 && offlinetag == 1) {
				newofflinedatecache.resetCacheMap();
				home.homeHandler.obtainMessage(1000).sendToTarget();
				Utils.printOutToConsole("发送刷新主页msg----1000");
			}
		} else if (message != null && message.what == 8013) { // 重连
			Utils.printOutToConsole("msg-------------------------MSG_531_RECONNECT");
			// Both the global SERVER_URI and the context's default URI are updated before
			// rescheduling, so the next task uses the new address.
			Utils.SERVER_URI = (String) message.obj;
			AppContext.getInstance().defaultServerUri = Utils.SERVER_URI;
			home.scheduleDelayedTask();
		} else if (message != null && message.what == 8014) {
			String errorText = (String) message.obj;
			home.showErrorDialog(false, errorText,8014);
		} else if (message != null && message.what == 8015) {
			String errorText = (String) message.obj;
			home.showErrorDialog(false, errorText,8015);
		}
	}
}
