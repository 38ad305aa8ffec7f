package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.zalnolia.tools.utils.Utils;

import java.util.List;

/**
 * Shows option labels in the list dialog. The row whose position equals owner.currentMenu_ starts
 * checked.
 */
class LPSelect$DialogAdapter extends BaseAdapter {
    final LPSelect owner;
	Context context;
	List<String> list;

	public LPSelect$DialogAdapter(LPSelect lpselect, Context context,
			List<String> list) {
		super();
		owner = lpselect;
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused. Its check mark
		// therefore always comes from currentMenu_, never from a recycled row.
		int ResId = Utils.getResourcesId(owner.getContext(), "item", "layout");
		LinearLayout linearLayout = (LinearLayout) ((Activity) context)
				.getLayoutInflater().inflate(ResId, null);

		ResId = Utils.getResourcesId(owner.getContext(), "checkedTextView",
				"id");
		CheckedTextView textView = (CheckedTextView) linearLayout
				.findViewById(ResId);
		textView.setText(list.get(position));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, owner.textSize_);
		textView.setTextColor(owner.textColor_);
		textView.setChecked(false);
		if (position == owner.currentMenu_) {
			textView.setChecked(true);
		}
		return linearLayout;
	}
}
