package com.ixdelor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.common.AppContext;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final BCMNewsCenter center;

	NewsItemClickListener(BCMNewsCenter center) {
		this.center = center;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		// Position i indexes newsData.items directly, so list positions must match items one to
		// one. A null or empty url ignores the click.
		String temp = (String)AppContext.getInstance().updateManager.mainView.newsItems.get(i).get("url");
		if (null != temp && !"".equalsIgnoreCase(temp)) {
			AppContext.getInstance().updateManager.fetchPageWithBody(center, temp, "");
		}
	}
}
