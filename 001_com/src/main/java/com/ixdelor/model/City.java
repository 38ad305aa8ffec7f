package com.ixdelor.model;

/**
 * 城市选择控件里的一个城市：显示名、提交值和检索用的拼音key
 */
public final class City {

	private String name;
	private String value;
	private String searchKey;

	public City(String name, String value, String searchKey) {
		this.name = name;
		this.value = value;
		this.searchKey = searchKey;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}

	public final String getSearchKey() {
		return searchKey;
	}
}
