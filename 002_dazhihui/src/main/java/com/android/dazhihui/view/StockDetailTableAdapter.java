/*
 * Feeds a three-column text table to a list, one row per entry of texts, with matching colours
 * from colors. Each row inflates listview_ele_3 once and keeps its three TextViews in a
 * StockDetailViewHolder through the view tag. Cell layout comes from screen.cellParams and text
 * size from AppState.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;

class StockDetailTableAdapter extends BaseAdapter {
	final StockDetailScreen screen;
	
	public StockDetailTableAdapter(StockDetailScreen stockDetailScreen) {
		super();
		screen = stockDetailScreen;
		inflater = LayoutInflater.from(screen);
	}

	private LayoutInflater inflater;
	private int[][] colors;
	private String[][] texts;
	
	/**
	 * Must run before the list asks for rows, since getCount reads texts.length. It stores the
	 * arrays as given and does not call notifyDataSetChanged, so the caller must. Each row needs
	 * at least three entries, and colors needs as many rows as texts.
	 */
	public void setData(int[][] colors, String[][] texts) {
		this.colors = colors;
		this.texts = texts;
	}
	
	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int i) {
		return texts[i];
	}

	@Override
	public long getItemId(int i)  {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		StockDetailViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.listview_ele_3, null);
			holder = new StockDetailViewHolder(this);
			holder.firstText = (TextView) view.findViewById(R.id.listele3_tx01);
			holder.secondText = (TextView) view.findViewById(R.id.listele3_tx02);
			holder.thirdText = (TextView) view.findViewById(R.id.listele3_tx03);
			view.setTag(holder);
		} else {
			holder = (StockDetailViewHolder) view.getTag();
		}
		// All three cells get the same screen.cellParams and size; only text and colour differ per
		// column.
		holder.firstText.setText(texts[i][0]);
		holder.firstText.setLayoutParams(screen.cellParams);
		holder.firstText.setTextColor(colors[i][0]);
		// Text size is detailTextSize divided by density, so 32 over 2 gives 16.
		holder.firstText.setTextSize(AppState.detailTextSize / AppState.density);
		holder.secondText.setText(texts[i][1]);
		holder.secondText.setLayoutParams(screen.cellParams);
		holder.secondText.setTextColor(colors[i][1]);
		holder.secondText.setTextSize(AppState.detailTextSize / AppState.density);
		holder.thirdText.setText(texts[i][2]);
		holder.thirdText.setLayoutParams(screen.cellParams);
		holder.thirdText.setTextColor(colors[i][2]);
		holder.thirdText.setTextSize(AppState.detailTextSize / AppState.density);
		return view;
	}
	
}
