/*
 * Session holder for token, user id, account and phone, all null until set. account and phone have
 * setters but no getters here, so they cannot be read back through this class.
 */
package com.ixdelor.model;

/**
 * <b>客户信息对象</b>
 * 
 */
public final class SessionInfo {
	private String token = null;
	private String userId = null;
	private String account = null;
    private String phone = null;
    
    public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}
}
