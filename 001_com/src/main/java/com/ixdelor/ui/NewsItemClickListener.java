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
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes newsData.items directly, so list positions must match items one to
		// one. A null or empty url ignores the click.
		String url = (String)AppContext.getInstance().updateManager.mainView.newsItems.get(position).get("url");
		if (null != url && !"".equalsIgnoreCase(url)) {
			AppContext.getInstance().updateManager.fetchPageWithBody(center, url, "");
		}
	}
}
