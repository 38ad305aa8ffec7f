/*
 * Fetches the detail record for one tapped branch and passes it to the activity's shopHandler as a
 * message. run takes the branch body from areaNames by position, stores it as the shared
 * markQuery, and posts it to the node-detail path; the reply is kept in response. onSuccess
 * formats a non-empty response with showNodeInfo and sends it as what 2 after setting zoomLevel to
 * 6. onFailure sends the error text as what 3.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;

final class BranchDetailTask extends WaitDialog.Task {

	final BranchItemClickListener owner;
	private final int position;
	String queryKey;
	String response;

	BranchDetailTask(BranchItemClickListener branchitemclicklistener, int itemPosition) {
		super(0);
		owner = branchitemclicklistener;
		position = itemPosition;
		queryKey = null;
		response = null;
	}

	public final void onFailure(WaitDialog waitdialog) {
		Utils.printOutToConsole(getErrMsg());
		Message message = new Message();
		message.what = 3;
		message.obj = errmsg_;
		owner.owner.activity.shopHandler.sendMessage(message);
		super.onFailure(waitdialog);
	}

	public final void onSuccess(WaitDialog waitdialog) {
		Message message = new Message();
		message.what = 2;
		String s = null;
		// A null or empty reply sends no message at all; only super.onSuccess runs.
		if (response != null && response.length() > 0) {
			s = LocationServiceActivity.showNodeInfo(owner.owner.activity, response);
			message.obj = s;
			// zoomLevel is set before sending, so whoever reads the message already sees 6;
			// StateHandler's case 2 takes its coordinate path on 6.
			owner.owner.activity.zoomLevel = 6;
			owner.owner.activity.shopHandler.sendMessage(message);
		}
		super.onSuccess(waitdialog);
	}

	public final void run(WaitDialog waitdialog) throws Exception {
		// This overwrites any earlier markQuery and is reused below as the URL suffix.
		owner.owner.activity.dataManager.markQuery = owner.owner.activity.areaNames[position];
		String s = (new StringBuilder(String.valueOf(Utils.SERVER_URI))).append(
				AppConfig2.gisNodeDetailPath).toString();
		response = (String) AppContext.getInstance().httpManager.sendPostRequest((new StringBuilder(String.valueOf(s))).append(
				owner.owner.activity.dataManager.markQuery).toString(), null, this, null, null);
		Utils.printOutToConsole(response);
	}
}
