/*
 * Opens the buy URL captured for one product row. On click it asks the shared update manager to
 * fetch that page in the adapter's context, cast to BaseViewCopy, with an empty third argument.
 */
package com.ixdelor.ui.adapter;

import android.view.View;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.BaseViewCopy;

final class ContractClickListener implements android.view.View.OnClickListener { // 购买按钮点击事件监听

	final ProductDetailAdapter adapter;

	private final String url;

	ContractClickListener(ProductDetailAdapter adapter,
			String contractUrl) {
		super();
		this.adapter = adapter;
		url = contractUrl;
	}

	public final void onClick(View view) {
        AppContext.getInstance().updateManager.fetchForegroundPage(((BaseViewCopy) adapter.context),
        		url,"");

	}
}
