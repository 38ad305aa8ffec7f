/*
 * Background task that fetches one page of node marks for the current keyword and hands it to
 * ListUpdateRunnable on the UI thread. run only queries when currentStackKey is "nodeSearch",
 * reading the page number from the stored nodeSearchCurrPage entry, and keeps the parsed
 * BranchPage in result. onSuccess posts the list update, and onFailure shows the error text in a
 * dialog.
 */
package com.ixdelor.ui;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.branch.NearbyBranchApi;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.model.BranchPage;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

final class NodeSearchTask extends WaitDialog.Task {

	final LoadNodesRunnable owner;
	BranchPage result;

	NodeSearchTask(LoadNodesRunnable loadnodesrunnable) {
		super(0);
		owner = loadnodesrunnable;
		result = null;
	}

	public final void onFailure(WaitDialog waitdialog) {
		super.onFailure(waitdialog);
		owner.activity.showErrorDialog(getErrMsg());
	}

	public final void onSuccess(WaitDialog waitdialog) {
		owner.activity.runOnUiThread(new ListUpdateRunnable(this));
		super.onSuccess(waitdialog);
	}

	public final void run(WaitDialog waitdialog) throws Exception {
		// For any other stack key no request is made and result stays null.
		if ("nodeSearch".equals(owner.activity.currentStackKey)) {
			String currPage = owner.activity.dataManager.storageManager.autoTextDB_
					.get("nodeSearchCurrPage");
			String baseUrl = (new StringBuilder(String.valueOf(Utils.SERVER_URI))).append(
					AppConfig2.gisGetNodePath).toString();
			String url = (new StringBuilder(String.valueOf(baseUrl))).append(
					owner.activity.searchKeyword).append("&currPage=").append(currPage).toString();
			NearbyBranchApi mapdataapi = IxdelorApplication.nearbyBranchApi;
			result = NearbyBranchApi.fetchMarkPage(url);
		}
	}
}
