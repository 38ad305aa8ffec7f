package com.android.dazhihui.view;

import android.os.Bundle;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.TitleView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 个股资讯: the news of the intent's stock ("code") from the own-stock news service
 * (R.string.url_zxg_message, the reply MessageWarnScreen reads), a page of PAGE_SIZE at a time;
 * the next page is asked for when the list is scrolled to its end ("stockinfo" 2200, the bottom
 * edge, is where it starts).
 */
public class StockInfoScreen extends WindowsManager {
	private static final int PAGE_SIZE = 20;
	private String code;
	private int page;
	private StockInfoAdapter adapter;

	@Override
	public void initScreen() {
		Bundle extras = getIntent().getExtras();
		code = extras.getString("code");
		setContentView(R.layout.decision_list_layout);
		TitleView titleView = (TitleView) findViewById(R.id.decision_upbar);
		titleView.setTitle(getString(R.string.stock_info));
		ListView listView = (ListView) findViewById(R.id.decision_list);
		adapter = new StockInfoAdapter(this, listView, this, R.layout.list_footer);
		// until a short page shows the end, there may always be more
		adapter.setPageSize(Integer.MAX_VALUE);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		loadNextPage();
	}

	/** Asks for the page after the ones shown (the adapter shows its loading footer meanwhile). */
	public void loadNextPage() {
		page++;
		String url = getString(R.string.url_zxg_message) + "?objs=" + code + "&page=" + page;
		sendRequest(new NetworkRequest(url, 903, screenId), false);
	}

	/** Each item is shown as its title and time; a page shorter than PAGE_SIZE is the last. */
	@Override
	public void handleResponse(NetworkResponse response) {
		if (response.getRequestId() != 903)
			return;
		ArrayList items = new ArrayList();
		try {
			JSONObject data = new JSONArray(new String(response.getData(), "UTF-8")).getJSONObject(0)
					.getJSONObject("data");
			JSONArray list = data.getJSONArray("dataXxdl");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				items.add(item.optString("title") + "  " + item.optString("otime"));
			}
		} catch (Exception e) {
			items = null;
		}
		if (items == null || items.size() < PAGE_SIZE)
			adapter.setPageSize(adapter.getCount() + (items == null ? 0 : items.size()));
		adapter.setData(items);
	}

	@Override
	public void onError(Exception error) {
		adapter.setPageSize(adapter.getCount());
		adapter.setData(null);
	}
}
