/*
 * Account entry read from one JSON object: accountNo and url are trimmed copies of their keys. A
 * JSONException is printed and swallowed; accountNo is read first, so if it is missing both fields
 * stay null and toString returns null.
 */
package com.ixdelor.model;

import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "我的账户"product对象
 * 
 */
public final class AccountItem extends ProductItem {

    private String accountNo;       //帐号
    private String url;             //跳转url

    public AccountItem(JSONObject jsObj) {
        try {
            accountNo = jsObj.getString("accountNo").trim();
            url = jsObj.getString("url").trim();
        } catch (JSONException e) {
            Utils.printException(e);
        }
    }

    // GETTERS
    public final String getAccountNo() {
        return accountNo;
    }
    public final String getUrl() {
        return url;
    }

    @Override
    public final String toString() {
        return accountNo;
    }

}
