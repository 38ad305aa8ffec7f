package com.ixdelor.model;

/**
 * 网点查询结果中的一个网点。列表行(SimpleItemAdapter)依次显示名称、地址和电话
 */
public final class BranchMark {

	private String name;
	private String address;
	private String phone;
	private String markCode;

	public BranchMark(String name, String address, String phone, String markCode) {
		this.name = name;
		this.address = address;
		this.phone = phone;
		this.markCode = markCode;
	}

	public final String getName() {
		return name;
	}

	public final String getAddress() {
		return address;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getMarkCode() {
		return markCode;
	}
}
