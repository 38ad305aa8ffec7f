/*
 * One branch as filled by NearbyBranchApi.fetchBranches, with every value kept as the JSON string
 * it came from. phone can be set but has no getter here.
 */
package com.ixdelor.model;

/**
 * 分支机构模型
 * 
 */
public final class BranchBean {
	private String name;
	private String address;
	/**
	 * The same longitude and latitude strings are joined into the x and y lists of the
	 * coordinate-conversion URLs.
	 */
	private String lonPoint;
	private String latPoint;
	private String phone;
    private String branchBody;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getLonPoint() {
		return lonPoint;
	}

	public final void setLonPoint(String lonPoint) {
		this.lonPoint = lonPoint;
	}

	public final String getLatPoint() {
		return latPoint;
	}

	public final void setLatPoint(String latPoint) {
		this.latPoint = latPoint;
	}

	public final String getBranchBody() {
		return branchBody;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final void setBranchBody(String branchBody) {
		this.branchBody = branchBody;
	}
}
