/*
 * Merges four news lists into one flat row list in a fixed order and appends a marker row (type 2,
 * section index 0 to 3) after each list. buildItems also records in sectionStarts the row offset
 * where each section begins and keeps one title per section; refresh rebuilds all three lists and
 * redraws. getView shows only the handle for marker rows and the title, content and time for news
 * rows, and toSectionIndex maps a position onto a shifted index using sectionStarts.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表适配器
 */
public class NewsListAdapter extends BaseAdapter {
	private Context     context;
	private List        items;
	/**
	 * Row offset of the first item of each section in items; each build replaces the list object,
	 * so a reference taken from getSectionStarts keeps the old offsets after refresh.
	 */
	private List        sectionStarts;
	private List        sectionTitles;

	public NewsListAdapter(List commonnews, List drivenews, List scrollnews, List stocknews, Context context) {
		this.context = context;
		buildItems(commonnews, drivenews, scrollnews, stocknews);
		if (items == null) {
			items = new ArrayList();
		}
	}

	private void buildItems(List commonnews, List drivenews, List scrollnews, List stocknews) {
		synchronized (NewsListAdapter.this) {
			int itemOffset = 0;
			sectionStarts = new ArrayList();
			items = new ArrayList();
			sectionTitles = new ArrayList();
			sectionStarts.add(Integer.valueOf(itemOffset));
			sectionTitles.add("通讯社");
			// A null list counts as empty, so its section still gets a start offset and a marker
			// row.
			if (commonnews == null) {
				commonnews = new ArrayList();
			}
			for (int j = 0; j < commonnews.size(); j += 1)
				items.add((NewsItem) commonnews.get(j));
			NewsItem commonMarker = new NewsItem();
			commonMarker.setType(2);
			commonMarker.setSectionIndex(0);
			items.add(commonMarker);
			// The offset grows by the section's items plus its marker; with 2 common items the
			// drive section starts at 3.
			itemOffset += 1 + commonnews.size();
			sectionStarts.add(Integer.valueOf(itemOffset));
			sectionTitles.add("新闻驱动");
			if (drivenews == null) {
				drivenews = new ArrayList();
			}
			for (int k = 0; k < drivenews.size(); k += 1)
				items.add((NewsItem) drivenews.get(k));
			NewsItem driveMarker = new NewsItem();
			driveMarker.setType(2);
			driveMarker.setSectionIndex(1);
			items.add(driveMarker);
			itemOffset += 1 + drivenews.size();
			sectionStarts.add(Integer.valueOf(itemOffset));
			sectionTitles.add("滚动新闻");
			if (scrollnews == null) {
				scrollnews = new ArrayList();
			}
			for (int l = 0; l < scrollnews.size(); l += 1)
				items.add((NewsItem) scrollnews.get(l));
			NewsItem scrollMarker = new NewsItem();
			scrollMarker.setType(2);
			scrollMarker.setSectionIndex(2);
			items.add(scrollMarker);
			itemOffset += 1 + scrollnews.size();
			sectionStarts.add(Integer.valueOf(itemOffset));
			sectionTitles.add("个股要闻");
			if (stocknews == null) {
				stocknews = new ArrayList();
			}
			for (int i2 = 0; i2 < stocknews.size(); i2 += 1)
				items.add((NewsItem) stocknews.get(i2));
			NewsItem stockMarker = new NewsItem();
			stockMarker.setType(2);
			stockMarker.setSectionIndex(3);
			items.add(stockMarker);
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null for an index at or past the end instead of throwing.
	 */
	public NewsItem getNewsItem(int index) {
		if (index >= items.size()) {
			return null;
		} else {
			return (NewsItem) items.get(index);
		}
	}

	public List getSectionStarts() {
		return sectionStarts;
	}

	/**
	 * @param commonnews
	 *            通讯社新闻
	 * @param drivenews
	 *            驱动新闻
	 * @param scrollnews
	 *            滚动新闻
	 * @param stocknews
	 *            要闻
	 */
	public void refresh(List commonnews, List drivenews, List scrollnews, List stocknews) {
		buildItems(commonnews, drivenews, scrollnews, stocknews);
		notifyDataSetChanged();
	}

	public int toSectionIndex(int resourceIndex) {
		// With fewer than two starts there are no ranges, so the position is only reduced by one.
		if (sectionStarts.size() < 2) {
			return (resourceIndex - 1);
		}
		// For range i a position p with from < p <= to, where to is the next start plus i + 1,
		// maps to p - (i + 1); past the last range it maps to p - (i + 2). With sections of 2, 1
		// and 3 items the starts are 0, 3, 5, 9: positions 1..4 subtract 1, 5..7 subtract 2, 8..12
		// subtract 3, 13 and up subtract 4, and 0 returns -1.
		for (int i = 0; i < sectionStarts.size() - 1; i++) {
			int from = ((Integer) sectionStarts.get(i)).intValue();
			int to = ((Integer) sectionStarts.get(i + 1)).intValue() + i + 1;
			if (resourceIndex > from && resourceIndex <= to) {
				return (resourceIndex - (i + 1));
			}
			if (i == sectionStarts.size() - 2 && resourceIndex > to) {
				return (resourceIndex - (i + 2));
			}
		}
		return -1;
	}

	public List getSectionTitles() {
		return sectionTitles;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.left_news_listitem, null);
			NewsViewHolder holder = new NewsViewHolder(this);
			holder.contentView = (LinearLayout) view.findViewById(R.id.content);
			holder.handleView = (LinearLayout) view.findViewById(R.id.handle);
			holder.titleView = (TextView) view.findViewById(R.id.tv_item_title);
			holder.contentText = (TextView) view.findViewById(R.id.tv_item_content);
			holder.timeView = (TextView) view.findViewById(R.id.tv_item_time);
			view.setTag(holder);
		}
		NewsViewHolder viewHolder = (NewsViewHolder) view.getTag();
		com.android.dazhihui.model.NewsItem item;
		item = (com.android.dazhihui.model.NewsItem) items.get(index);
		// Type 2 is a section marker row: only the handle is shown.
		if (item.getType() == 2) {
			viewHolder.contentView.setVisibility(View.GONE);
			viewHolder.handleView.setVisibility(View.VISIBLE);
		} else {
			// The handle is hidden again here because a recycled view may last have shown a marker
			// row.
			viewHolder.handleView.setVisibility(View.GONE);
			viewHolder.contentView.setVisibility(View.VISIBLE);
			viewHolder.titleView.setText(item.getTitle());
			viewHolder.contentText.setText(item.getContent());
			viewHolder.timeView.setText(item.getTime());
			// Title color is set on every bind so a recycled row drops the previous item's read
			// color.
			if (item.isRead()) {
				viewHolder.titleView.setTextColor(0xffa6a6a6);
			} else {
				viewHolder.titleView.setTextColor(0xffebebeb);
			}
		}
		return view;
	}
}
