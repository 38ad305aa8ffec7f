/*
 * Wait-dialog task that uploads the user's menu order. run builds a pipe-joined id list from the
 * home config's display items, sends it AES-encrypted as "menus=..." to the menuUp URL and
 * decrypts the reply. Only a decrypted reply of "ok" makes onSuccess save the list, copy it into
 * the shared cachedItems and post SyncResultRunnable to the UI thread.
 */
package com.ixdelor.ui.views;

import com.ixdelor.common.AppContext;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;

final class MenuSyncTask extends WaitDialog.Task {
	MenuSyncTask(BCMHomeView homeView, boolean animate) {
		super(0);
		this.homeView = homeView;
		this.animate = animate;
		response = null;
	}

	final BCMHomeView homeView;
	private final boolean animate;
	Object response;

	@Override
	public final void onFailure(WaitDialog waitDialog) {
		super.onFailure(waitDialog);
		homeView.mainHome.handleResponseError(getErrMsg());
	}

	@Override
	public final void onSuccess(WaitDialog waitDialog) {
		if (response != null && response.equals("ok")) {
			homeView.homeConfig.saveUserList(homeView.homeConfig.displayItems);
			if (BCMHomeView.cachedItems == null) {
				// The existing list is cleared rather than replaced, so every holder of that same
				// list object sees the new contents.
				BCMHomeView.cachedItems = new ArrayList();
			} else {
				BCMHomeView.cachedItems.clear();
			}
			BCMHomeView.cachedItems.addAll(homeView.homeConfig.displayItems);
			this.homeView.mainHome.runOnUiThread(new SyncResultRunnable(this, animate));
		}
		super.onSuccess(waitDialog);
	}

	@Override
	public final void run(WaitDialog waitDialog) throws Exception {
		String url = homeView.homeConfig.menuUp;
		// Paths starting with "/" are resolved against Utils.SERVER_URI; any other value is used
		// unchanged.
		if (url != null && url.startsWith("/")) {
			url = (new StringBuilder(String.valueOf(Utils.SERVER_URI))).append(url).toString();
		}
		int cartItemsSize = -1;
		if (homeView.homeConfig.recommendItems != null && homeView.homeConfig.recommendItems.size() > 0) {
			cartItemsSize = homeView.homeConfig.recommendItems.size();
		}
		String ids = "";

		// skip the leading fixed items and the last entry
		for (int i = 0; i < homeView.homeConfig.displayItems.size(); i++) {
			// With 5 display items and 2 recommend items, only indices 2 and 3 are sent, giving
			// "id2|id3". With no recommend items, only the last entry is skipped, and a single
			// item yields the body "menus=".
			if ((cartItemsSize > 0 && i < cartItemsSize)
					|| i == homeView.homeConfig.displayItems.size() - 1) {
				continue;
			} else {
				String id = homeView.homeConfig.displayItems.get(i).get("id").toString();
				ids = (new StringBuilder(String.valueOf(ids))).append(id).append("|").toString();
			}
		}
		if (ids != null) {
			if (ids.endsWith("|"))
				ids = ids.substring(0, ids.length() - 1);
			String body = "menus=" + ids;
			Utils.printOutToConsole("body1-->" + body);
			ids = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
			Utils.printOutToConsole("body-->" + ids);
		}
		response = AppContext.getInstance().httpManager.sendPostRequest(url, ids, this,
				null, null);
		// A null or empty reply is left undecrypted, so onSuccess does not treat it as "ok".
		if (response != null && !"".equalsIgnoreCase(String.valueOf(response))) {
			response = AESCipher.decrypt(String.valueOf(response),
					AESCipher.serverKey_, AESCipher.serverIv_);
		}
		Utils.printOutToConsole("result-->" + this.response);
	}
}
