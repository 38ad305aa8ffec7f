package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat open SDK (the pre-2014 com.tencent.mm.sdk layout; the SDK on
 * Maven Central uses other packages). Only the members the app calls; the API handle.
 */
import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
