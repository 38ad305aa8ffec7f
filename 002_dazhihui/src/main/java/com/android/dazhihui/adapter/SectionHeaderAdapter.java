/*
 * Wraps a BaseAdapter in the library's ListAdapterWrapper with a PairFunction and supplies the two
 * hooks it overrides: the group key for a pair of objects and the header view for a group. Headers
 * reuse the platform preference_category layout, with the title text taken from the group and
 * restyled.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lib.section.adapter.core.ListAdapterWrapper;
import lib.section.adapter.core.PairFunction;

import com.android.dazhihui.R;

class SectionHeaderAdapter extends ListAdapterWrapper {

	protected final int titleId;

	protected final int groupLayout;

	private final Context context;

	SectionHeaderAdapter(AdapterBinder owner, BaseAdapter adapter, PairFunction groupFunction, Context sectionHeaderCtx) {
		super(adapter, groupFunction);
		this.owner = owner;
		this.context = sectionHeaderCtx;
		this.groupLayout = android.R.layout.preference_category;
		this.titleId = android.R.id.title;
	}

	@Override
	protected Object getGroupKey(Object first, Object second) {
		// Without a group function every pair gets a null key.
		return this.getGroupFunction() != null ? this.getGroupFunction().next(first, second) : null;
	}

	@Override
	protected View getHeaderView(Object group, View convertView, ViewGroup parent) {
		TextView title = null;
		if (convertView == null) {
			// A given convertView is reused as is and only a missing one is inflated; its title is
			// restyled on every call.
			convertView = View.inflate(SectionHeaderAdapter.this.context, SectionHeaderAdapter.this.groupLayout, null);
		}

		title = (TextView) convertView.findViewById(SectionHeaderAdapter.this.titleId);
		title.setText(group.toString());
		title = (TextView) convertView.findViewById(SectionHeaderAdapter.this.titleId);
		title.setTextColor(-282624);
		title = (TextView) convertView.findViewById(SectionHeaderAdapter.this.titleId);
		title.setBackgroundResource(R.drawable.item_group_bg);
		title = (TextView) convertView.findViewById(SectionHeaderAdapter.this.titleId);
		title.setPadding(10, 5, 0, 5);
		return convertView;
	}

	final AdapterBinder owner;
}
