package com.android.dazhihui.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a news list and the addresses of the pages before and after it. A page is a JSON
 * array whose first object holds "data" with the "list" of news (as MarketData reads it) and the
 * "prev" and "next" page addresses; a missing address means there is no such page.
 */
public class NewsPager {
	private String currentUrl;
	private String prevUrl;
	private String nextUrl;
	private List items = new ArrayList();

	public void setCurrentUrl(String url) {
		currentUrl = url;
	}

	/** No page before the page shown, when the address asked for is none or the page shown. */
	public boolean isFirstPage(String url) {
		return (url == null || url.length() == 0 || url.equals(currentUrl)) && prevUrl == null;
	}

	public boolean isLastPage(String url) {
		return (url == null || url.length() == 0 || url.equals(currentUrl)) && nextUrl == null;
	}

	public String getPrevUrl() { return prevUrl; }
	public String getNextUrl() { return nextUrl; }
	public List getItems() { return items; }

	/** A page that is no such JSON leaves the one shown as it was. */
	public void parse(String json) {
		try {
			JSONObject data = new JSONArray(json.substring(json.indexOf('['))).getJSONObject(0).getJSONObject("data");
			MarketData list = new MarketData();
			list.parse(json, true);
			items = list.getNewsList();
			prevUrl = data.has("prev") ? data.getString("prev") : null;
			nextUrl = data.has("next") ? data.getString("next") : null;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
