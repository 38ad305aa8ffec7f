package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXMediaMessage of the WeChat open SDK (the pre-2014 com.tencent.mm.sdk layout; the SDK on
 * Maven Central uses other packages). Only the members the app calls; a shared message.
 */
public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
