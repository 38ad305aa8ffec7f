package com.android.dazhihui.model;

/**
 * One news page offered by the server's page list: its name, url, icon number and counter id.
 */
public class NewsEntry {
	private String name;
	private String url;
	private int imageId;
	private int countId;
	private int type;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public int getImageId() { return imageId; }
	public void setImageId(int imageId) { this.imageId = imageId; }
	public void setCountId(int countId) { this.countId = countId; }
	public int getType() { return type; }
}
