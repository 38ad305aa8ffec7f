/*
 * Loads the detail of one tapped branch mark and hands the rendered result to the activity's
 * shopHandler. run posts to the node-detail path with the mark's code appended and keeps the raw
 * reply in response. onSuccess passes that reply through LocationServiceActivity.showNodeInfo,
 * sets zoomLevel to 6 and sends the result as what 2. onFailure sends the error text as what 3.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.BranchMark;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

final class MarkDetailTask extends WaitDialog.Task {
	/**
	 * Raw reply text; stays null until run completes.
	 */
	String response;
	final PoiItemClickListener parent;
	private final BranchMark item;

	MarkDetailTask(PoiItemClickListener parent, BranchMark item) {
		super(0);
		this.response = null;
		this.parent = parent;
		this.item = item;
	}

	@Override
	public final void onFailure(WaitDialog dialog) {
		Utils.printOutToConsole(getErrMsg());
		Message msg = new Message();
		msg.what = 3;
		msg.obj = errmsg_;
		// The activity is reached through the chain of item listener, result view builder and
		// search task.
		parent.parent.parent.activity.shopHandler.sendMessage(msg);
		super.onFailure(dialog);
	}

	@Override
	public final void onSuccess(WaitDialog dialog) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = LocationServiceActivity.showNodeInfo(parent.parent.parent.activity, response);
		parent.parent.parent.activity.zoomLevel = 6;
		parent.parent.parent.activity.shopHandler.sendMessage(msg);
		super.onSuccess(dialog);
	}

	@Override
	public final void run(WaitDialog dialog) throws Exception {
		String url = Utils.SERVER_URI + AppConfig2.gisNodeDetailPath + "markCode=" + item.getMarkCode();
		response = (String) AppContext.getInstance().httpManager.sendPostRequest(url, null, this, null, null);
	}
}
