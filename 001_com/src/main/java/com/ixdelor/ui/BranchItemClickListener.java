package com.ixdelor.ui;

import android.view.View;
import android.widget.AdapterView;

final class BranchItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final BranchListHandler owner;

	BranchItemClickListener(BranchListHandler branchlisthandler) {
		super();
		owner = branchlisthandler;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The clicked position indexes the filtered drop-down, so the tapped item's place in
		// districtNames, which BranchListHandler fills in the same order as areaNames, is used.
		position = java.util.Arrays.asList(owner.activity.districtNames).indexOf(parent.getItemAtPosition(position));
		owner.activity.dataManager.waitDialog.addFgTask(owner.activity, null, 0, 0, 0,
				new BranchDetailTask(this, position));
	}
}
