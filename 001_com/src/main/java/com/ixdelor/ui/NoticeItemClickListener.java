package com.ixdelor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.common.AppContext;

/**
 * Opens the link of the tapped notice item, taken by position from the shared notice list.
 */
final class NoticeItemClickListener implements AdapterView.OnItemClickListener {
    final BCMNewsCenter center;

    NoticeItemClickListener(BCMNewsCenter center){
		 this.center = center;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		String url = (String) AppContext.getInstance().updateManager.mainView.noticeItems.get(position).get("url");		
		// Items whose url is null or empty are ignored.
		if(url != null && !"".equalsIgnoreCase(url)) {
			AppContext.getInstance().updateManager.fetchPageWithBody(center, url, "");
		}
	}
}
