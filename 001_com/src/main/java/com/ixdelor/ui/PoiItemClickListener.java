/*
 * Turns a tap on a search result row into a foreground wait-dialog task that loads that mark's
 * details. The row's adapter item must be a BranchMark, since it is cast directly before going to
 * MarkDetailTask.
 */
package com.ixdelor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.model.BranchMark;

final class PoiItemClickListener implements AdapterView.OnItemClickListener {
	final PoiResultViewBuilder parent;

	PoiItemClickListener(PoiResultViewBuilder parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		BranchMark mark = (BranchMark)adapterView.getAdapter().getItem(position);
		parent.parent.activity.dataManager.waitDialog.addFgTask(parent.parent.activity, null, 0, 0, 0, new MarkDetailTask(this, mark));
	}
}
