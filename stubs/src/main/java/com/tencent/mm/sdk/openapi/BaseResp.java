package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for com.tencent.mm.sdk.openapi.BaseResp of the WeChat open SDK (the pre-2014 com.tencent.mm.sdk layout; the SDK on
 * Maven Central uses other packages). Only the members the app calls; a response.
 */
public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
	}

	public abstract int getType();
}
