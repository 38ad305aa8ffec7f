/*
 * Lists stock information entries: each row shows an entry's title in brackets, its short date and
 * its remark, and a click on the title opens that entry's stock through a StockInfoClickListener.
 * The context must be a WindowsManager, since it is cast and kept as host for inflation and screen
 * changes. A null list becomes an empty list, and setItems notifies observers of both change and
 * invalidation.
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
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.model.InfoEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股咨询适配器
 */
public class StockInfoAdapter extends BaseAdapter {

	private List        items;
	WindowsManager      host;

	public StockInfoAdapter(List items, Context context) {

		this.items = items;
		this.host = (WindowsManager) context;
		if (this.items == null) {
			this.items = new ArrayList();
		}
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List items) {
		this.items = items;
		if (this.items == null) {
			this.items = new ArrayList();
		}
		notifyDataSetChanged();
		notifyDataSetInvalidated();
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

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(this.host).inflate(R.layout.mine_stockinfo_item, null);
			StockInfoViewHolder holder = new StockInfoViewHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.tv_stockName);
			holder.titleView = (TextView) view.findViewById(R.id.tv_title);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);
		}
		StockInfoViewHolder holder = (StockInfoViewHolder) view.getTag();
		InfoEntry item = (InfoEntry) this.items.get(index);
		// The title is wrapped as HTML in a font tag so only the text between the brackets takes
		// the color.
		holder.nameView.setText(Html.fromHtml("[ <font color=\"#508DEB\">" + item.getTitle()
				+ "</font> ]"));
		holder.timeView.setText(item.getShortDate());
		holder.titleView.setText(item.getRemark());

		// A new listener is set on every bind, replacing the one from the row's previous entry, so
		// a click always acts on the entry shown.
		holder.nameView.setOnClickListener(new StockInfoClickListener(this, item));

		return view;
	}

}
