/*
 * One transaction entry: code, title, count, date, time, region, branch, status, remark and
 * summary. Most accessors pass values through, but summary and remark substitute an empty string
 * for null, at write time and read time respectively. count defaults to 0.
 */
package com.ixdelor.model;

/**
 * <p>
 * <b>交易信息item</b> <br/>
 * <br/>
 * 
 */
public final class TransactionInfo {
	private String code;
	private String title;
	private int count;
	private String date;
	private String time;
	private String region;
	private String branch;
	private String status;
	private String remark;
	private String summary;

	public final String getSummary() {
		return summary;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setSummary(String summary) {
		// Null becomes an empty string only when this setter runs; before any call summary is
		// still null, so getSummary can return null.
		this.summary = summary == null ? "" : summary;
	}
	
	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getCount() {
		return count;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getDate() {
		return date;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getTime() {
		return time;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final String getRegion() {
		return region;
	}

	public final void setBranch(String branch) {
		this.branch = branch;
	}

	public final String getBranch() {
		return branch;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getStatus() {
		return status;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getRemark() {
		// Converted on read, so this getter never returns null, even before setRemark is called.
		return remark == null ? "" : remark;
	}
}
