/*
 * Supplies the popup menu rows for StockMineListScreen from a fixed array of titles. Each row is a
 * TextView that is centred, white, one dip30 tall and uses the pop_downlist_selector background.
 */
package com.android.dazhihui.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;

class StockMineListAdapter extends BaseAdapter {
	final StockMineListScreen screen;
	
	private String[] items;
	
	public StockMineListAdapter(StockMineListScreen stockMineListScreen,String[] titles) {
		super();
		this.screen = stockMineListScreen;
		this.items=titles;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A new TextView is made only when no view is offered for reuse; a recycled one is
		// restyled in full.
		if (view == null) {
			view = new TextView(screen);
		}
		TextView text = (TextView) view;
		text.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
		// The height comes from the dip30 dimension.
		text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) screen.getResources().getDimension(R.dimen.dip30)));
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(screen.getResources().getColor(
				R.color.transparent));
		text.setText(items[position]);
		text.setBackgroundResource(R.drawable.pop_downlist_selector);
		return text;
	}

}
