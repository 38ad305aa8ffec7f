package com.android.dazhihui.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The four news sections of the home screen's left page (wire news, news drivers, rolling news,
 * stock news). The page list (908) is a JSON array of four sections, each with the address of
 * its own list ("url") and its headlines ("list": title, summary, time, url); a section's own
 * list (909 to 912) replaces its headlines.
 */
public class MarketIndexInfo {
	private final String[] urls = new String[4];
	private final List[] sections = new List[4];

	public MarketIndexInfo() {
		clear();
	}

	public void clear() {
		for (int i = 0; i < 4; i++) {
			urls[i] = null;
			sections[i] = new ArrayList();
		}
	}

	public void parse(String json) throws JSONException {
		JSONArray array = new JSONArray(json.substring(json.indexOf('[')));
		for (int i = 0; i < 4 && i < array.length(); i++) {
			JSONObject section = array.getJSONObject(i);
			urls[i] = section.optString("url", null);
			sections[i] = items(section.optJSONArray("list"));
		}
	}

	/** The list of one section; id 909 to 912 names the section. */
	public void parseSection(String json, int id) throws JSONException {
		int i = id - 909;
		if (i >= 0 && i < 4)
			sections[i] = items(new JSONArray(json.substring(json.indexOf('['))));
	}

	private static List items(JSONArray list) throws JSONException {
		List items = new ArrayList();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			items.add(new NewsItem(o.optString("title"), o.optString("summary"), o.optString("time"), o.optString("url")));
		}
		return items;
	}

	public List getFirstSection() { return sections[0]; }
	public List getSecondSection() { return sections[1]; }
	public List getThirdSection() { return sections[2]; }
	public List getFourthSection() { return sections[3]; }
	public String getFirstUrl() { return urls[0]; }
	public String getSecondUrl() { return urls[1]; }
	public String getThirdUrl() { return urls[2]; }
	public String getFourthUrl() { return urls[3]; }
}
