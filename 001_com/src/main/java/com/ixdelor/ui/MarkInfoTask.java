/*
 * Fetches node or shop details for the shared markQuery and forwards the result to shopHandler.
 * run splits markQuery at the first "=" into a key. It picks the node-detail path for "markCode"
 * or the shop-detail path for "merId", then posts the full query appended to that path. onSuccess
 * formats the reply with the matching show method and sends it as what 2 with zoomLevel 6, while
 * onFailure sends the error as what 3.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;

final class MarkInfoTask extends WaitDialog.Task {

	final SearchClickListener owner;
	String queryKey;
	String response;

	MarkInfoTask(SearchClickListener searchclicklistener) {
		super(0);
		owner = searchclicklistener;
		queryKey = null;
		response = null;
	}

	public final void onFailure(WaitDialog waitdialog) {
		Utils.printOutToConsole(getErrMsg());
		Message message = new Message();
		message.what = 3;
		message.obj = errmsg_;
		owner.activity.shopHandler.sendMessage(message);
		super.onFailure(waitdialog);
	}

	public final void onSuccess(WaitDialog waitdialog) {
		Message message = new Message();
		message.what = 2;
		String s = null;
		if (response != null && response.length() > 0) {
			if ("markCode".equals(queryKey)) {
				s = LocationServiceActivity.showNodeInfo(owner.activity, response);
			} else if ("merId".equals(queryKey)) {
				s = LocationServiceActivity.showShopInfo(owner.activity, response);
			}
			message.obj = s;
			owner.activity.zoomLevel = 6;
			owner.activity.shopHandler.sendMessage(message);
		}
		super.onSuccess(waitdialog);
	}

	public final void run(WaitDialog waitdialog) throws Exception {
		String s = null;
		// the query has the form key=value; the key picks the service path
		int i = owner.activity.dataManager.markQuery.indexOf("=");
		// For example, "merId=88" gives i 5 and queryKey "merId"; the whole string, key included,
		// is still appended to the URL below.
		queryKey = owner.activity.dataManager.markQuery.substring(0, i);
		if ("markCode".equals(queryKey))
			s = (new StringBuilder(String.valueOf(Utils.SERVER_URI))).append(
					AppConfig2.gisNodeDetailPath).toString();
		else if ("merId".equals(queryKey))
			s = (new StringBuilder(String.valueOf(Utils.SERVER_URI))).append(
					AppConfig2.gisShopDetailPath).toString();
		response = (String) AppContext
				.getInstance()
				.httpManager
				.sendPostRequest((new StringBuilder(String.valueOf(s))).append(
						owner.activity.dataManager.markQuery).toString(), null, this, null, null);
		Utils.printOutToConsole(response);
	}
}
