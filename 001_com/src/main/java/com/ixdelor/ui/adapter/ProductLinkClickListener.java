/*
 * Opens the info URL captured for one product row by asking the shared update manager to fetch
 * that page in the adapter's context, cast to BaseViewCopy.
 */
package com.ixdelor.ui.adapter;

import android.view.View;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.BaseViewCopy;

final class ProductLinkClickListener implements android.view.View.OnClickListener { // 产品点击事件监听

	final ProductDetailAdapter adapter;

	private final String url;

	ProductLinkClickListener(ProductDetailAdapter adapter,
			String linkUrl) {
		super();
		this.adapter = adapter;
		url = linkUrl;
	}

	public final void onClick(View view) {
		AppContext.getInstance().updateManager.fetchForegroundPage(((BaseViewCopy) adapter.context),
				url,"");
	}
}
