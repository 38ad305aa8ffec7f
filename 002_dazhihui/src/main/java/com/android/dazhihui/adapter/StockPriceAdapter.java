/*
 * Lists StockQuote rows with name, code and three info columns, each column colored from the
 * quote. The first inflated row fixes three base text sizes that are stored on the adapter and
 * shared by every later row. The first info column may be built as a spannable sized to its text
 * height and is shrunk when longer than 5 characters; the name is cut to fit when maxWidth is
 * positive and name plus info width would reach it.
 */
package com.android.dazhihui.adapter;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.entity.StockQuote;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.DrawUtils;

import java.util.List;

/**
 * 股票价格适配器
 */
public class StockPriceAdapter extends BaseAdapter {
	private List        items;
	private LayoutInflater inflater;

	private int         maxWidth;

	private View        lastView;

	/**
	 * Base text sizes read from the first inflated row, as pixels divided by AppState.density.
	 */
	private int         textSize1;
	private int         textSize2;
	private int         textSize3;

	public StockPriceAdapter(List items) {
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
		StockPriceViewHolder holder;
		if (view == null) {
			holder = new StockPriceViewHolder(this);
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ui_mainlist_item, null);

			holder.nameView = (TextView) view.findViewById(R.id.tv_stockName);
			holder.codeView = (TextView) view.findViewById(R.id.tv_stockCode);
			holder.infoView1 = (TextView) view.findViewById(R.id.tv_infos1);
			holder.infoView2 = (TextView) view.findViewById(R.id.tv_infos2);
			holder.infoView3 = (TextView) view.findViewById(R.id.tv_infos3);

			// TextView.setTextSize reads its value as sp, so the pixel size divided by density is
			// kept for reuse in that unit.
			textSize1 = (int) (holder.infoView1.getTextSize() / AppState.density);
			textSize2 = (int) (holder.infoView2.getTextSize() / AppState.density);
			textSize3 = (int) (holder.infoView3.getTextSize() / AppState.density);

			view.setTag(holder);
		} else {
			holder = (StockPriceViewHolder) view.getTag();
		}

		StockQuote stock = (StockQuote) items.get(index);
		String stockName = stock.getName();
		// 设置股票代号,股票名称
		holder.codeView.setText(stock.getCode());
		holder.nameView.setText(stockName);
		// 股票名称的长度
		int someLength = stockName.length();
		// Length and width are kept at least 1; nameWidth is the divisor in the cut below.
		if (someLength == 0) {
			someLength = 1;
		}
		// 获取股票名称的实际宽度
		int nameWidth = DrawUtils.textWidth(stockName, textSize1);
		if (nameWidth == 0) {
			nameWidth = 1;
		}
		// 设置股票信息
		holder.infoView2.setText(stock.getInfo2());
		holder.infoView3.setText(stock.getInfo3());
		holder.infoView1.setTextColor(stock.getInfo1Color());
		holder.infoView2.setTextColor(stock.getInfo2Color());
		holder.infoView3.setTextColor(stock.getInfo3Color());

		int someInt = stock.getState();

		String someP = stock.getInfo1();
		int somePWidth;
		int somePHeight = DrawUtils.textHeight(someP, textSize1);

		SpannableString someString = AppUtils.buildSpannable(somePHeight, someP, null);
		if (someString != null) {
			holder.infoView1.setText(someString);
		} else {
			holder.infoView1.setText(someP);
		}

		// Text over 5 characters is drawn 2 units smaller; both branches set a size because rows
		// are recycled.
		if (holder.infoView1.getText().toString().length() > 5) {
			holder.infoView1.setTextSize(textSize1 - 2);
		} else {
			holder.infoView1.setTextSize(textSize1);
		}

		if (someInt >= 0 && someInt <= 0) {
			somePWidth = DrawUtils.textWidth(someP + " -", textSize1) + 10;
		} else {
			somePWidth = DrawUtils.textWidth(someP + " -", textSize1) + 10;
		}
		// 如果股票名称 的宽度超了，只取实际能容纳的部分
		if (maxWidth > 0 && nameWidth + somePWidth >= maxWidth) {
			String sub = stockName.substring(0, (maxWidth - somePWidth - 10) * someLength / nameWidth);
			holder.nameView.setText(sub);
		}
		this.lastView = view;
		return view;
	}

}
