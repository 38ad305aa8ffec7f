/*
 * Treats a finger lifted over the right-hand end of the search field as pressing its search icon.
 * It leaves nearby mode, sets the result title and runs searchShops with the field's text.
 */
package com.ixdelor.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ixdelor.R;

/**
 * 搜索按钮点击
 */
final class SearchTouchListener implements View.OnTouchListener {

	final BOC_SpecialShop_main_Activity activity;

	SearchTouchListener(BOC_SpecialShop_main_Activity shopActivity) {
		this.activity = shopActivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		float x = event.getX();
		// Set on every touch event, before the action type is checked.
		activity.searching = true;
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_UP:
			// Only an ACTION_UP within searchPaddingOffset pixels of the right edge counts. For
			// example, width 400 and offset 60 means x above 340 triggers a search.
			if (x > activity.searchEditText.getWidth()
					- activity.searchPaddingOffset) {
				com.ixdelor.common.AppContext.nearbyMode = false;
				activity.titleView
						.setText(R.string.specialShop_query_result_title);
				activity.searchShops(
						activity.searchEditText.getText().toString(), false);
			}
			break;
		}
		// Returning false lets the field still handle the touch normally, for focus and cursor
		// placement.
		return false;
	}
}
