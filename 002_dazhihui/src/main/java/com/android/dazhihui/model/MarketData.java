package com.android.dazhihui.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The headlines of one news page (the home screen's news tabs): a JSON array whose first object
 * holds "data" with the "list" of news (title, author, time, summary, url, id).
 */
public class MarketData {
	private String url;
	private List newsList = new ArrayList();

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Reads the page; with replace the headlines read take the place of the old ones, else they
	 * are added after them. A page that is no such JSON leaves the headlines as they were.
	 */
	public void parse(String json, boolean replace) {
		try {
			read(json, replace);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	private void read(String json, boolean replace) throws JSONException {
		JSONArray array = new JSONArray(json.substring(json.indexOf('[')));
		JSONArray list = array.getJSONObject(0).getJSONObject("data").getJSONArray("list");
		List items = replace ? new ArrayList() : newsList;
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			NewsItem3 item = new NewsItem3();
			item.setTitle(o.optString("title"));
			item.setAuthor(o.optString("author"));
			item.setDateTime(o.optString("time"));
			item.setSummary(o.optString("summary"));
			item.setContent(o.optString("url"));
			item.setKey(o.optString("id"));
			items.add(item);
		}
		newsList = items;
	}

	public List getNewsList() {
		return newsList;
	}
}
