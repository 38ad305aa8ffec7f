package com.android.dazhihui.net;

/**
 * What HttpClient got back for a Request, with the request's tag, extra, id, attachment and param.
 */
public class Response {
	private int responseCode;
	private String location;
	private int tag;
	private Object extra;
	private int id;
	private Object attachment;
	private Object param;
	private int contentLength;
	private String url;
	private byte[] data;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Object getAttachment() {
		return attachment;
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
