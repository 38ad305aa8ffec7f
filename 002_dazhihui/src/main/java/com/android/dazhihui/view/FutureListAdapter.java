/*
 * Adapter for the futures list that shows each item's name in one TextView per row; a null list is
 * replaced by an empty one in both the constructor and setItems, so getCount never sees null.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.model.FutureItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView适配器。
 */
class FutureListAdapter extends BaseAdapter {

	final MyFutruesScreen screen;
	private List items;

	FutureListAdapter(MyFutruesScreen screen, List items) {
		this.screen = screen;
		this.items = items;
		if (this.items == null)
			this.items = new ArrayList();
	}

	public void setItems(List items) {
		this.items = items;
		if (this.items == null)
			this.items = new ArrayList();
		// 更新界面
		notifyDataSetChanged();
		// 复位
		notifyDataSetInvalidated();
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
		// Ids are just positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FutureViewHolder viewHolder = null;

		// 缓存实例
		if (convertView != null) {
			// A recycled row already carries its holder in its tag, so no inflation or view lookup
			// is needed.
			viewHolder = (FutureViewHolder) convertView.getTag();
		} else {
			viewHolder = new FutureViewHolder(this);
			convertView = LayoutInflater.from(screen).inflate(R.layout.item_futruelist, null);
			// The TextView is looked up once per inflated row and then kept in the holder.
			viewHolder.text = (TextView) convertView.findViewById(R.id.myTv);
			// 保存资源引用
			convertView.setTag(viewHolder);
		}

		// 更新界面数据
		viewHolder.text.setText(((FutureItem) items.get(position)).getName());

		return convertView;
	}

}
