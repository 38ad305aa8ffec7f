/*
 * Lists trade records, filling each row's four text views with type, time, currency and amount
 * through a recycled IndexedItemViewHolder. The SectionIndexer part is partial:
 * getPositionForSection searches order numbers, while getSections returns null and every position
 * maps to section 0. getItem returns null, so records cannot be read back through the adapter.
 */
package com.ixdelor.ui.adapter;

import com.ixdelor.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdelor.model.TradeRecord;

import java.util.List;

public final class IndexedListAdapter extends BaseAdapter implements
		SectionIndexer {
	private Context context;
	private List<TradeRecord> items = null;

	public IndexedListAdapter(Context context, List<TradeRecord> list) {
		this.context = context;
		this.items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first record whose order number, uppercased, starts with the section char
		// code, or -1 if none does. For example, order numbers "a12" and "B7" with section 'A'
		// give 0.
		for (int position = 0; position < getCount(); position++) {
			if (items.get(position).getOrderNo().toUpperCase()
					.charAt(0) == section) {
				return position;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexedItemViewHolder holder = null;
		// New rows inflate the layout and cache their views in the tag; recycled rows read the
		// holder back.
		if (convertView == null) {
			holder = new IndexedItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bcm_content_item_layout, null);
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.indexed_list_adapter_0025));
			holder.subtitleView = ((TextView) convertView.findViewById(R.id.indexed_list_adapter_subtitle_view));
			holder.extraView = ((TextView) convertView
					.findViewById(R.id.indexed_list_adapter_0026));
			holder.valueView = ((TextView) convertView
					.findViewById(R.id.indexed_list_adapter_0029));
			convertView.setTag(holder);
		} else {
			holder = ((IndexedItemViewHolder) convertView.getTag());
		}
		
		holder.titleView.setText(items.get(position).getTradeType());
		holder.subtitleView.setText(items.get(position).getTradeTime());
		holder.extraView.setText((items.get(position)).getCurrency());
		holder.valueView.setText((items.get(position)).getAmount());

		return convertView;
	}
}
