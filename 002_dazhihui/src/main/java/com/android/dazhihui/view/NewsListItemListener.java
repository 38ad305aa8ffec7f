/*
 * Opens the detail screen for a tapped news item, passing its content as the url extra and the
 * current list title as title, then asks the load listener to refresh the list; nothing happens
 * when pager is null.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.model.NewsItem3;
import com.android.dazhihui.widget.ItemClickCallback;

class NewsListItemListener implements ItemClickCallback {

	final NewsList newsList;

	NewsListItemListener(NewsList newsList) {
		this.newsList = newsList;
	}

	@Override
	public void onItemClick(View parent, View view, int position, long id) {
		if (newsList.pager != null) {
			String content = ((NewsItem3) newsList.pager.getItems().get(position)).getContent();
			Bundle bundle = new Bundle();
			bundle.putString("url", content);
			bundle.putString("title", newsList.titleView.getTitle());
			newsList.openScreen(NewsDetailInfo.class, bundle);
			newsList.loadListener.notifyDataSetChanged();
		}
	}

}
