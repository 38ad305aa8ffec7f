/*
 * Runs the request that the confirm dialog on a cancellable booking triggers, and shows the
 * server's reply. ConfirmActionListener queues it on the activity's wait dialog. run posts to the
 * endpoint named in the booking JSON and keeps the raw reply in response. onSuccess parses that
 * reply into a cancel-info view. Both callbacks reach the activity through the owner chain back to
 * BranchInfoTask.
 */
package com.ixdelor.ui;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

final class ActionTask extends WaitDialog.Task {
	final ConfirmActionListener owner;
	
	private final JSONObject json;
	
	String response = null;
	
	ActionTask(ConfirmActionListener owner, JSONObject json) {
		super(0);
		this.owner = owner;
		this.json = json;
	}

	@Override
	public void onFailure(WaitDialog waitDialog) {
		// Logs the error, then hands errmsg_ to nodeHandler as a what=3 message before the base
		// class finishes the failure.
		Utils.printOutToConsole(getErrMsg());
		Message msg = new Message();
		msg.what = 3;
		msg.obj = errmsg_;
		owner.owner.owner.owner.owner.task.owner.activity.nodeHandler.sendMessage(msg);
		super.onFailure(waitDialog);
	}

	@Override
	public void onSuccess(WaitDialog waitDialog) {
		Message msg = new Message();
		msg.what = 2;
		LayoutInflater layoutinflater = owner.owner.owner.owner.owner.task.owner.activity.getLayoutInflater();
		View linearlayout = layoutinflater.inflate(R.layout.booking_result_cancel_info, null);
		// A reply without a "msg" string is only logged, so the inflated view is still shown and
		// pushed with its layout's default text.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String responseText = jsonObject.getString("msg");
			TextView resultView = (TextView)linearlayout.findViewById(R.id.cancel_result);
			resultView.setText(responseText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		owner.owner.owner.owner.owner.task.owner.activity.runOnUiThread(new ActionViewUpdater(this, linearlayout));
		owner.owner.owner.owner.owner.task.owner.activity.pushViewToStack(linearlayout, owner.owner.owner.owner.owner.task.owner.activity.currentStackKey);
		owner.owner.owner.owner.owner.task.owner.activity.nodeHandler.sendMessage(msg);
		super.onSuccess(waitDialog);
	}
	
	@Override
	public void run(WaitDialog waitDialog) throws Exception {
		// Both keys come from the JSON BookingTask received. For example, action "X" posts to
		// SERVER_URI + "/X" with the body bookingNo=<value>, and the value is sent unescaped.
		String action = json.getString("action");
		String bookingNo = json.getString("bookingNo");
		StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(Utils.SERVER_URI);
        urlBuilder.append("/");
        urlBuilder.append(action);
        String url = urlBuilder.toString();
        response = (String)AppContext.getInstance().httpManager.sendPostRequest(url, "bookingNo=" + bookingNo, this, null, null);
	}
}
