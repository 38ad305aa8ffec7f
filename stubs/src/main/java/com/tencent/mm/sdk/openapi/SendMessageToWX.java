package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for com.tencent.mm.sdk.openapi.SendMessageToWX of the WeChat open SDK (the pre-2014 com.tencent.mm.sdk layout; the SDK on
 * Maven Central uses other packages). Only the members the app calls; the share request.
 */
public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		public int getType() {
			return 2;
		}
	}
}
