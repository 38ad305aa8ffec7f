/*
 * Supplies the gallery of a SubMenuCtrl with text labels from AppState.menuArrays, picking the
 * array through the owner's head control. The constructor and refreshItems resolve the array the
 * same way, and refreshItems then redraws through owner.adapter. getView builds or reuses a
 * TextView per position, hides two entries under a screen-code check and highlights the label
 * equal to owner.selectedText.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.util.AppUtils;

class GalleryAdapter extends BaseAdapter {
	private Context context;
	String[] items;
	final SubMenuCtrl owner;

	public GalleryAdapter(SubMenuCtrl menu, Context context_) {
		super();
		owner = menu;
		context = context_;
		// The head's item index list maps the selected slot to a menuArrays element, e.g. indexes
		// {0, 2, 5} with slot 1 load element 2; getSelectedIndex also rewrites the head title.
		int x = menu.headCtrl.getItemIndexes()[menu.headCtrl.getSelectedIndex()];
		items = (String[]) AppState.menuArrays.elementAt(x);
	}

	public void refreshItems() {
		synchronized (this) {
			int x = owner.headCtrl.getItemIndexes()[owner.headCtrl.getSelectedIndex()];
			items = (String[]) AppState.menuArrays.elementAt(x);
			// While owner.adapter is still null, the new items are stored without a redraw.
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
		}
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
		TextView view = (convertView == null) ? new TextView(context)
				: (TextView) convertView;
		if (position < items.length) {
			String item = items[position];
		}
		// Positions 3 and 4 of menu 2 are hidden when the check holds
		if (AppUtils.isRestricted(owner.screen.getCode())
				&& owner.headCtrl.getItemIndexes() != null
				&& owner.headCtrl.getItemIndexes().length > owner.headCtrl.getSelectedIndex()
				&& owner.headCtrl.getItemIndexes()[owner.headCtrl.getSelectedIndex()] == 2
				&& (position == 3 || position == 4)) {
			view.setVisibility(View.GONE);
		} else {
			// Visibility is reset on each bind because a reused view may have been hidden earlier
			// for position 3 or 4.
			view.setVisibility(View.VISIBLE);
			view.getPaint().setFakeBoldText(true);
			view.setText(items[position]);
			// setTextSize(float) takes scaled units, so the pixel-based font size is divided by
			// density.
			view.setTextSize(AppState.fontSize / AppState.density);
			view.setGravity(Gravity.CENTER);
			view.setPadding(10, 0, 10, 0);
			view.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Matching is by text, so equal labels in one array are all highlighted.
			if (items[position].equals(owner.selectedText)) {
				view.setTextColor(0xFF1EF7FF);
				view.setBackgroundResource(R.drawable.mbg_corner);
			} else {
				view.setTextColor(0xFFD8D8D8);
				view.setBackgroundResource(android.R.color.transparent);
			}
		}
		return view;
	}
}
