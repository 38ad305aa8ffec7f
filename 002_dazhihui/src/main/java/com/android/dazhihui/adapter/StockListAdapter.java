/*
 * Lists QuoteRow entries: each row shows the getCode text cut to five characters, the formatPeriod
 * text in the row's trend color, and either the change text or the formatted amount depending on
 * the row's sort key.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.model.QuoteRow;

import java.util.List;

/**
 * 股票列表适配器
 */

public class StockListAdapter extends BaseAdapter {
	private List        items;
	private Context     context;

	public StockListAdapter(List mainQuoteData, Context context) {
		items = mainQuoteData;
		this.context = context;
	}

	public void setItems(List items) {
		// Does not notify observers; call notifyDataSetChanged to redraw.
		this.items = items;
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
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.main_list_item, null);
			StockViewHolder viewHolder = new StockViewHolder(this);
			viewHolder.nameView = (TextView) view.findViewById(R.id.tv_stockName);
			viewHolder.priceView = (TextView) view.findViewById(R.id.tv_zx);
			viewHolder.changeRateView = (TextView) view.findViewById(R.id.tv_zf);
			view.setTag(viewHolder);
		}
		StockViewHolder holder = (StockViewHolder) view.getTag();
		String name = ((QuoteRow) this.items.get(index)).getCode();
		// Text longer than 5 characters keeps its first 5 and gains two dots, so 7 characters
		// become 5 plus ".."; null or short text passes through unchanged.
		if (name != null && name.length() > 5) {
			name = name.subSequence(0, 5) + "..";
		}
		holder.nameView.setText(name);
		holder.priceView.setText(((QuoteRow) this.items.get(index)).formatPeriod());
		// Sort key 2 selects the change text for the third column; any other key shows the
		// formatted amount.
		if (((QuoteRow) items.get(index)).getSortKey() == 2) {
			holder.changeRateView.setText(((QuoteRow) this.items.get(index)).
					getChangeText());
		} else {
			holder.changeRateView.setText(((QuoteRow) this.items.get(index)).
					formatAmount());
		}
		holder.priceView.setTextColor(((QuoteRow) this.items.get(index)).getTrendColor());
		return view;
	}
}
