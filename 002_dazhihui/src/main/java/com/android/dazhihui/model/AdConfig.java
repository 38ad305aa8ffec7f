package com.android.dazhihui.model;

/**
 * Where the ads of one position are fetched from, and the version they must have.
 */
public class AdConfig {
	private String url;
	private int version;

	public AdConfig(String url, int version) {
		this.url = url;
		this.version = version;
	}

	public String getUrl() { return url; }
	public int getVersion() { return version; }
}
