/*
 * Runs a shop search when the search field reports any editor action. It leaves nearby mode,
 * switches the title to the query-result text, and searches with the field's current text.
 */
package com.ixdelor.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixdelor.R;

/**
 * 搜索editextview监听
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	
	final BOC_SpecialShop_main_Activity activity;

	SearchEditorActionListener(BOC_SpecialShop_main_Activity shopActivity) {
		this.activity = shopActivity;
	}
	
	@Override
	public final boolean onEditorAction(TextView textView, int actionId,
			KeyEvent event) {
		com.ixdelor.common.AppContext.nearbyMode = false;
		activity.titleView.setText(R.string.specialShop_query_result_title);
		activity.searchShops(activity.searchEditText.getText().toString(),
				false);
		// Returning true consumes the action for every actionId.
		return true;
	}

}
