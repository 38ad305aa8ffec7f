/*
 * Lists news entries: each row shows an entry's author as HTML in the title line, its indented
 * title as HTML in the content line and its short date, with the title color marking whether the
 * entry was read. A null list passed to the constructor or to setItems becomes an empty list, so
 * getCount never sees null.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.text.Html;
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
 * 主页新闻适配器
 */

public class MainNewsAdapter extends BaseAdapter {
	private List        items;
	private Context     context;

	public MainNewsAdapter(List items, Context mainNewsContext) {
		this.items = items;
		this.context = mainNewsContext;
		if (this.items == null) {
			this.items = new ArrayList();
		}
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List items) {
		// Does not notify observers; a caller that needs the rows redrawn must call
		// notifyDataSetChanged.
		this.items = items;
		if (this.items == null) {
			this.items = new ArrayList();
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int index) {
		return this.items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		MainNewsViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.ui_mainscreen_listitem, null);
			holder = new MainNewsViewHolder(this);
			holder.titleView = (TextView) view.findViewById(R.id.tv_item_title);
			holder.contentView = (TextView) view.findViewById(R.id.tv_item_content);
			holder.timeView = (TextView) view.findViewById(R.id.tv_item_time);
			view.setTag(holder);
		}
		holder = (MainNewsViewHolder) view.getTag();
		// Each element must be a NewsItem3, or this cast throws ClassCastException.
		NewsItem3 item = (NewsItem3) items.get(index);
		holder.titleView.setText(Html.fromHtml(item.getAuthor()));
		holder.contentView.setText(Html.fromHtml(item.getIndentedTitle()));
		holder.timeView.setText(item.getShortDate());
		// The color is set on every bind so a recycled row does not keep the previous entry's read
		// state.
		if (item.isRead()) {
			holder.titleView.setTextColor(0xffa6a6a6);
		} else {
			holder.titleView.setTextColor(0xffebebeb);
		}
		return view;
	}

}
