package com.android.dazhihui.net;

/**
 * What HttpClient sends: requestType 0 posts content to the quote server, 1 to the trade hang
 * server, 2 to the trade server, 3 gets url and 4 posts content to url. The remaining fields are
 * copied onto the Response.
 */
public class Request {
	private String url;
	private byte[] content;
	private int requestType;
	private int tag;
	private Object extra;
	private int id;
	private Object attachment;
	private Object param;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public Object getExtra() {
		return extra;
	}

	public int getId() {
		return id;
	}

	public Object getAttachment() {
		return attachment;
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	public Object getParam() {
		return param;
	}
}
