/*
 * Feeds the DecisionSystem sub-menu list from three parallel arrays: an icon index into the
 * system's bitmap table, a label, and a detail line per row. Rows reuse recycled views through a
 * DecisionSubMenuViewHolder kept in the view's tag, so inflation and view lookups happen once per
 * view. Only the text, icon, sizes and background are rebound on each call.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.util.DisplayMetricsUtil;

class DecisionSubMenuAdapter extends BaseAdapter {
	final DecisionSystem system;
	private Context context;
	private String[] labels;
	private LayoutInflater inflater;
	private int[] imageIds;
	private String[] subtitles;

	public DecisionSubMenuAdapter(DecisionSystem system, Context context,
			int[] imageId, String[] label, String[] detail) {
		super();
		this.system = system;
		this.context = context;

		this.imageIds = imageId;
		this.labels = label;
		this.subtitles = detail;

		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * The row count comes from the detail array alone, so the label and icon-index arrays must be
	 * at least as long or getView fails with an index error.
	 */
	public int getCount() {
		return subtitles.length;
	}

	/**
	 * Returns the position itself, not the row's data; callers get nothing more than an index
	 * back.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DecisionSubMenuViewHolder holder;

		// Only a fresh view is inflated and wired; a recycled view already carries its holder in
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.submenulist_ele, null);
			holder = new DecisionSubMenuViewHolder(this.system);

			holder.iconView = (ImageView) convertView
					.findViewById(R.id.SubMenu_ImageView);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.SubMenu_TextView);
			holder.detailView = (TextView) convertView
					.findViewById(R.id.SubMenu_TextView2);

			// Padding and gravity are set once at inflation because a recycled view keeps them.
			holder.iconView.setPadding(0, this.system.itemPaddingTop, 0, 0);
			holder.subtitleView.setPadding(0, this.system.itemPaddingTop, 0, 0);
			holder.detailView.setGravity(Gravity.LEFT);

			convertView.setTag(holder);
		} else {
			holder = (DecisionSubMenuViewHolder) convertView.getTag();
		}

		// imageIds maps the row to an index in system.icons, so each entry must be a valid index
		// into that bitmap array.
		holder.iconView.setImageBitmap(this.system.icons[this.imageIds[position]]);
		holder.subtitleView.setText(this.labels[position]);
		// The label size is the shared font size divided by screen density, applied as dip on each
		// bind so a changed setting takes effect.
		holder.subtitleView
				.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayMetricsUtil.fontSize / AppState.density);
		holder.subtitleView.setTextColor(Color.WHITE);

		holder.detailView.setText(this.subtitles[position]);
		// Example: fontPercent 100 and density 2 give 100 * 12 / 100 / 2 = 6 dip.
		holder.detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.fontPercent * 12 / 100
				/ AppState.density);

		// The background is reset on each bind so a recycled view does not keep a state set
		// elsewhere.
		convertView.setBackgroundResource(R.drawable.submenu_list_up);

		return convertView;
	}
}
