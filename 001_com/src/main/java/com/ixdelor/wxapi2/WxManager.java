/*
 * Lazy singleton around a WeChatShareHelper that is registered on creation; only the first
 * caller's context is used, and synchronized getInstance keeps creation single.
 */
package com.ixdelor.wxapi2;

import android.content.Context;

import com.ixdelor.download.WeChatShareHelper;

public final class WxManager {

	private WeChatShareHelper api;

	private static WxManager instance = null;

	private WxManager(final Context context) {
		api = new WeChatShareHelper(context);
		api.createApi(context, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		instance = this;
	}

	public synchronized static WxManager getInstance(Context context) {
		if (instance == null) {
			instance = new WxManager(context);
		}
		return instance;
	}
	
	public WeChatShareHelper getApi() {
		return api;
	}

}
