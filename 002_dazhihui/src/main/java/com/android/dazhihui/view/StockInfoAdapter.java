/*
 * Renders each EndlessListAdapter item as one line of text in the platform's simple_list_item_1
 * layout. A recycled view is reused as it is; otherwise one is inflated against parent without
 * being attached. The text is the item's toString, sized listTextSize divided by density.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.EndlessListAdapter;

class StockInfoAdapter extends EndlessListAdapter {
	final StockInfoScreen screen;
	
	public StockInfoAdapter(StockInfoScreen stockInfoScreen, ListView listView, Context context, int spacing) {
		super(listView, context, spacing);
		screen = stockInfoScreen;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = screen.getLayoutInflater();
			view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView textView = (TextView) view;
		textView.setText(getItem(position).toString());
		textView.setTextSize(AppState.listTextSize / AppState.density);
		return view;
	}
}
