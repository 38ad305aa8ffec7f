/*
 * Appends the page of marks fetched by NodeSearchTask to the result list adapter, refreshes the
 * list and stops its loading indicator.
 */
package com.ixdelor.ui;

import com.ixdelor.model.BranchMark;

import java.util.ArrayList;

final class ListUpdateRunnable implements Runnable {

	final NodeSearchTask owner;

	ListUpdateRunnable(NodeSearchTask nodesearchtask) {
		super();
		owner = nodesearchtask;
	}

	public final void run() {
		// A currPage of "0" turns off pull-to-load for the result list.
		if ("0".equals(owner.result.getCurrPage())) {
			owner.owner.activity.resultListView.setPullLoadEnable(false);
		}
		// Adding to the existing list keeps earlier pages visible above the new marks.
		ArrayList<BranchMark> arraylist = owner.owner.activity.resultAdapter.getList();
		arraylist.addAll(owner.result.getMarks());
		owner.owner.activity.resultAdapter.setList(arraylist);
		owner.owner.activity.resultAdapter.notifyDataSetChanged();
		LocationServiceActivity locationserviceactivity = owner.owner.activity;
		LocationServiceActivity.stopListLoading(owner.owner.activity.resultListView);
	}
}
