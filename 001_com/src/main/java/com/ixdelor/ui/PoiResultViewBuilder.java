/*
 * Builds and shows the search result page on the UI thread from the page PoiSearchTask left in
 * result. It inflates the result layout and shows the page message. It then either fills the list
 * with the marks through a new SimpleItemAdapter, or hides the list and shows the tip when there
 * are none. The new view replaces the map container's content and is pushed with currentStackKey
 * through pushView.
 */
package com.ixdelor.ui;

import android.view.View;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.ui.adapter.SimpleItemAdapter;
import com.ixdelor.ui.specialwidget.MyIXListView;

final class PoiResultViewBuilder implements Runnable {
	final PoiSearchTask parent;

	PoiResultViewBuilder(PoiSearchTask parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void run() {
		View view = parent.activity.getLayoutInflater().inflate(R.layout.info_search_result, null);
		TextView currentPageText = (TextView)view.findViewById(R.id.info_search_result_current_page);
		currentPageText.setText(parent.result.getMsg());
		TextView tip = (TextView)view.findViewById(R.id.info_search_result_tip);
		parent.activity.resultListView = (MyIXListView)view.findViewById(R.id.info_search_result);
		// The click listener is attached before the list is filled, so the list has it in both
		// branches.
		parent.activity.resultListView.setOnItemClickListener(new PoiItemClickListener(this));
		if(parent.result.getMarks() != null && parent.result.getMarks().size() > 0) {
			parent.activity.resultListView.setVisibility(View.VISIBLE);
			tip.setVisibility(View.GONE);
			parent.activity.resultListView.setPullRefreshEnable(false);
			// A current page of "0" turns load-more off; any other value, null included, turns it
			// on.
			if("0".equals(parent.result.getCurrPage())) {
				parent.activity.resultListView.setPullLoadEnable(false);
			} else {
				parent.activity.resultListView.setPullLoadEnable(true);
			}

			parent.activity.resultAdapter = new SimpleItemAdapter(parent.activity);
			parent.activity.resultAdapter.setList(parent.result.getMarks());
			parent.activity.resultListView.setAdapter(parent.activity.resultAdapter);
			// The activity itself receives the list's pull-load callbacks.
			parent.activity.resultListView.setXListViewListener(parent.activity);
		} else {
			parent.activity.resultListView.setVisibility(View.GONE);
			tip.setVisibility(View.VISIBLE);
		}

        parent.activity.mapContainer.removeAllViews();
        parent.activity.mapContainer.addView(view);
        LocationServiceActivity.pushView(parent.activity, view, parent.activity.currentStackKey);
	}
}
