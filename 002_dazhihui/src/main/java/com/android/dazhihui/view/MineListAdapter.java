/*
 * Binds an editable stock list for StockAddMineListScreen, where row i shows screen.codeList[i]
 * and screen.nameList[i]. The adapter keeps no lists of its own: every method reads or changes the
 * screen's two lists, so they must stay the same length and aligned by index. Each change ends
 * with notifyDataSetChanged so the ListView redraws. A row's delete button passes its position to
 * MineListDeleteClickListener, which stores it in screen.deletePosition; MineListDeleteListener
 * later hands that position to removeAt.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.util.AppUtils;

import java.util.ArrayList;

public class MineListAdapter extends BaseAdapter {
	final StockAddMineListScreen screen;

	private LayoutInflater inflater;
	private Context context;
	
	public MineListAdapter(StockAddMineListScreen stockAddMineListScreen,Context context) {
		super();
		this.screen = stockAddMineListScreen;
		this.context=context;
		inflater = LayoutInflater.from(this.context);
	}

	public void clearAll() {
		screen.codeList.clear();//清除列表
		screen.nameList.clear();//清除列表
		notifyDataSetChanged();//更新UI
	}
	
	/**
	 * Replaces the screen's list references with the given objects rather than copying them, so
	 * later edits through this adapter change the caller's lists.
	 */
	public void setLists(ArrayList codes, ArrayList names) {
		screen.codeList = codes;
		screen.nameList = names;
		notifyDataSetChanged();
	}
	
	/**
	 * Removes by value, not index: the first element equal to info[0] in codes and the first equal
	 * to info[1] in names, each matched on its own; an absent value leaves that list unchanged.
	 */
	public void removeItem(String[] info) {
		screen.codeList.remove(info[0]);
		screen.nameList.remove(info[1]);
		notifyDataSetChanged();
	}
	
	/**
	 * position may range from 0 to the current size; ArrayList.add throws for anything outside
	 * that range.
	 */
	public void insertItem(String[] info, int position) {
		screen.codeList.add(position, info[0]);
		screen.nameList.add(position, info[1]);
		notifyDataSetChanged();
	}

	/**
	 * Returns a two-element pair of code then name for the row.
	 */
	public String[] getItemAt(int position) {
		return new String[] {(String)screen.codeList.get(position),(String)screen.nameList.get(position)};
	}

	/**
	 * Positions past the last index are ignored, so 5 in a 5-row list does nothing; otherwise both
	 * lists lose the same index.
	 */
	public void removeAt(int position) {
		if (position <= screen.codeList.size()-1) {
			screen.codeList.remove(position);
			screen.nameList.remove(position);
			notifyDataSetChanged();
		}
	}
	
	
	@Override
	public int getCount() {
		return screen.codeList.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MineListViewHolder holder;
		String code = "";
		String name = "";
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dzh_delete_win_item,null);
			
			holder = new MineListViewHolder(this);
			holder.codeView = (TextView) convertView.findViewById(R.id.dzh_delete_item_code);
			holder.nameView = (TextView) convertView.findViewById(R.id.dzh_delete_item_name);
			holder.moveLayout = (LinearLayout)convertView.findViewById(R.id.move_item);
			holder.deleteButton = (Button)convertView.findViewById(R.id.dzh_delete_item_delete);
			holder.leftLayout = (LinearLayout)convertView.findViewById(R.id.dzh_delete_item_left_linear);
			holder.centerLayout= (LinearLayout)convertView.findViewById(R.id.dzh_delete_item_center_linear);
			convertView.setTag(holder);
		} else {
			holder = (MineListViewHolder)convertView.getTag();
		}
		
		code = (String) screen.codeList.get(position);
		name = (String) screen.nameList.get(position);
		
		// A null code drops the row from both lists during binding, and the view is returned
		// without new text or listener.
		if (code == null) {
			removeAt(position);
		} else if (code.equals("")) {
			holder.moveLayout.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		} else {
			code = AppUtils.formatCode(code);
			holder.moveLayout.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		}
		
		if (code != null) {
			// Each bind makes a new listener holding this row's position, so a recycled view
			// deletes the row it currently shows.
			View.OnClickListener listener = new MineListDeleteClickListener(this, position);
			holder.codeView.setText(code);
			holder.nameView.setText(name);
			holder.deleteButton.setOnClickListener(listener);
			
			ViewGroup.LayoutParams params = holder.leftLayout.getLayoutParams();
			if (params != null) {
				// Three tenths of the screen width in integer arithmetic, so a width of 720 gives
				// 216.
				params.width = 3 * AppState.screenWidth / 10;
			}
			ViewGroup.LayoutParams params1 = holder.leftLayout.getLayoutParams();
			if (params1 != null) {
				params1.width = 3 * AppState.screenWidth / 10;
			}
		}
		return convertView;
	}

}
