/*
 * Adapter for the news list: each row shows an item's author in the title view and its short date
 * in the time view, with one title color for read items and another for unread ones.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.model.NewsItem3;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView适配器。
 */
class NewsListAdapter extends BaseAdapter {

	final NewsList newsList;
	/**
	 * Starts as an empty list, so getCount returns 0 before setItems is called.
	 */
	private List items = new ArrayList();

	public NewsListAdapter(NewsList newsList) {
		this.newsList = newsList;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsListViewHolder viewHolder = null;

		// 缓存实例
		if (convertView == null) {
			viewHolder = new NewsListViewHolder(this);
			convertView = LayoutInflater.from(newsList).inflate(R.layout.ui_custom_stockitem, null);
			viewHolder.time = ((TextView) convertView.findViewById(R.id.tv_time));
			viewHolder.title = ((TextView) convertView.findViewById(R.id.tv_title));
			// 保存资源引用
			convertView.setTag(viewHolder);
		}
		// The holder is read back from the tag on both paths, so fresh and recycled rows share the
		// binding code below.
		viewHolder = (NewsListViewHolder) convertView.getTag();
		// 更新界面数据
		viewHolder.title.setText(((NewsItem3) items.get(position)).getAuthor());
		viewHolder.time.setText(((NewsItem3) items.get(position)).getShortDate());
		// The color is set on every bind because a recycled row keeps the color of the item it
		// showed before.
		if (((NewsItem3) items.get(position)).isRead()) {
			viewHolder.title.setTextColor(-5855578);
		} else {
			viewHolder.title.setTextColor(-1315861);
		}
		return convertView;
	}

}
