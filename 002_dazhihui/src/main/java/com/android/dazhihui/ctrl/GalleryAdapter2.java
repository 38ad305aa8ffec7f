/*
 * Supplies the cells of GalleryBar's Gallery, one per entry in the owner's items array. Each cell
 * is a centered LinearLayout holding a bold TextView, which is kept as the cell's tag. A cell
 * whose text equals the owner's selected string gets the highlight color and background, and every
 * other cell is drawn plain and transparent.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;

class GalleryAdapter2 extends BaseAdapter {
	final GalleryBar owner;

	public GalleryAdapter2(GalleryBar gallerybar, Context context) {
		super();
		owner = gallerybar;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.owner.items.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself; item text comes from owner.items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A container is built only when none is recycled. The TextView is stored as the tag so
		// reuse and GalleryItemListener can reach it without a view lookup.
		if (convertView == null) {
			convertView = new LinearLayout(this.context);
			TextView tv = new TextView(this.context);
			tv.setTextSize(AppState.fontSize / AppState.density);
			tv.setPadding(10, 0, 10, 0);
			tv.getPaint().setFakeBoldText(true);
			convertView.setTag(tv);
			((LinearLayout) convertView).addView(tv);
			((LinearLayout) convertView).setGravity(Gravity.CENTER);
		}
		TextView tv = (TextView) convertView.getTag();
		tv.setText(this.owner.items[position]);
		// Matching is by text, so duplicate item strings are all highlighted together.
		if (this.owner.items[position].equals(this.owner.selected)) {
				tv.setTextColor(0xff1ef7ff);
				convertView.setBackgroundResource(R.drawable.mbg_corner);
		} else {
				 tv.setTextColor(0xffd8d8d8);
			    convertView.setBackgroundResource(android.R.color.transparent);
		}
		tv.setGravity(Gravity.CENTER);
		// Each cell is as wide as its text and as tall as the gallery.
		convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.MATCH_PARENT));
		return convertView;
	}

	private Context context;

}
