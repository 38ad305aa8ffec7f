package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXImageObject of the WeChat open SDK (the pre-2014 com.tencent.mm.sdk layout; the SDK on
 * Maven Central uses other packages). Only the members the app calls; an image payload.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;
}
