package com.ixdelor.ui;

import android.view.MotionEvent;
import android.view.View;

final class DropDownTouchListener implements android.view.View.OnTouchListener {

	final BranchListHandler owner;
	private final float offsetX;

	DropDownTouchListener(BranchListHandler branchlisthandler, float iconOffset) {
		super();
		owner = branchlisthandler;
		offsetX = iconOffset;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;
		// With width 400 and offset 60, a release past x 340 searches.
		case MotionEvent.ACTION_UP:
			// a tap on the right-hand icon area starts a search, elsewhere opens the list
			if (event.getX() > -offsetX
					+ (float) owner.activity.searchInput.getWidth()) {
				owner.activity.searchFromInput(owner.activity.nodeMap,
						owner.activity.cityChooser);
			} else {
				owner.activity.searchInput.showDropDown();
			}
			break;
		}
		// Returning false leaves the touch to the view's own handling.
		return false;
	}
}
