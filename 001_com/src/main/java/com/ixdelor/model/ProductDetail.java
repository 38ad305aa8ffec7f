/*
 * Product display record of eleven string fields with plain getters and setters and no checks.
 * Values such as rate, amount and period are kept as text, so any numeric use needs conversion,
 * with its own handling of null or malformed values, in the caller. The class extends
 * TicketParser.
 */
package com.ixdelor.model;

public final class ProductDetail extends TicketParser {
	/**
	 * A record whose setters were never called returns null from every getter.
	 */
	private String title = null;
	private String subtitle = null;
	private String code = null;
	private String rate = null;
	private String period = null;
	private String amount = null;
	private String term = null;
	private String type = null;
	private String status = null;
	private String phone = null;
	private String link = null;
	
	public final String getTitle() {
		return title;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getRate() {
		return rate;
	}

	public final void setRate(String rate) {
		this.rate = rate;
	}

	public final String getPeriod() {
		return period;
	}

	public final void setPeriod(String period) {
		this.period = period;
	}

	public final String getAmount() {
		return amount;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final String getTerm() {
		return term;
	}

	public final void setTerm(String term) {
		this.term = term;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getLink() {
		return link;
	}

	public final void setLink(String link) {
		this.link = link;
	}
}
