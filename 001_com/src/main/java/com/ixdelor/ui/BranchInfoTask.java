/*
 * Fetches a branch's booking options before the form is shown. run posts the branch fields to
 * SERVER_URI + "/" + servicePath and flattens the reply into result. onSuccess then posts a
 * BranchInfoRunnable, which reads result on the UI thread, and sends what=2 to nodeHandler.
 * onFailure sends what=3 with the error text.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.branch.NearbyBranchApi;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.ValueHolder;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 网点简洁属性
 */
final class BranchInfoTask extends WaitDialog.Task {
	final BranchBooking owner;
	/**
	 * Written once at the end of run and read by BranchInfoRunnable. It stays unset if run throws
	 * before that point.
	 */
	HashMap<String, ValueHolder> result;

	private final String branchNo;
	private final String title;
	private final String address;
	private final String phone;
	private final String openTime;
	private final String amBegin;
	private final String amEnd;
	private final String pmBegin;
	private final String pmEnd;
	private final String location;
	private final String servicePath;
	
	BranchInfoTask(BranchBooking owner, String branchNo, String title, String address, String phone, String openTime, String amBegin, String amEnd, String pmBegin, String pmEnd, String location, String servicePath) {
		super(0);
		this.owner = owner;
		this.branchNo = branchNo;
		this.title = title;
		this.address = address;
		this.phone = phone;
		this.openTime = openTime;
		this.amBegin = amBegin;
		this.amEnd = amEnd;
		this.pmBegin = pmBegin;
		this.pmEnd = pmEnd;
		this.location = location;
		this.servicePath = servicePath;
	}

	@Override
	public void onFailure(WaitDialog waitDialog) {
		Utils.printOutToConsole(getErrMsg());
		Message msg = new Message();
		msg.what = 3;
		msg.obj = errmsg_;
		owner.activity.nodeHandler.sendMessage(msg);
		super.onFailure(waitDialog);
	}

	@Override
	public void onSuccess(WaitDialog waitDialog) {
		Message msg = new Message();
		msg.what = 2;
		owner.activity.runOnUiThread(new BranchInfoRunnable(this, branchNo, title, address, phone, openTime, location));
		owner.activity.nodeHandler.sendMessage(msg);
		super.onSuccess(waitDialog);
	}

	@Override
	public void run(WaitDialog waitDialog) throws Exception {
		// As in BookingTask, only lon and lat are left unescaped and need a comma in location, and
		// the phone is trimmed before escaping.
		String inputtext = "branchNo=" + Utils.escapeURIComponent(branchNo) +
						   "&title=" +  Utils.escapeURIComponent(title) +
				   		   "&addr=" + Utils.escapeURIComponent(address) +
				   		   "&tel=" + Utils.escapeURIComponent(phone.trim()) +
				   		   "&oTime=" + Utils.escapeURIComponent(openTime) +
				   		   "&ambegin=" + Utils.escapeURIComponent(amBegin) +
				   		   "&amend=" + Utils.escapeURIComponent(amEnd) +
				   		   "&pmbegin=" + Utils.escapeURIComponent(pmBegin) + 
				   		   "&pmend=" + Utils.escapeURIComponent(pmEnd) +
				   		   "&lon=" + location.split(",")[0] +
				   		   "&lat=" + location.split(",")[1];

		NearbyBranchApi service = IxdelorApplication.nearbyBranchApi;
		String url = Utils.SERVER_URI + "/" + servicePath;
		Utils.printOutToConsole(url);
		Utils.printOutToConsole(inputtext);
		
		HashMap<String, ValueHolder> data = new HashMap<String, ValueHolder>();
        String response = (String)AppContext.getInstance().httpManager.sendPostRequest(url, inputtext, null, null, null);
		
		// A null or empty reply skips parsing, so result ends up as a map with no keys.
		if (response != null && response.length() > 0) {
			JSONObject json = new JSONObject(response);
			if (json.has("error")) {
				// An "error" reply is stored alone with an empty name, and BranchInfoRunnable
				// shows it in place of the form.
				data.put("error", new ValueHolder("", json.getString("error")));
			} else {
				// Each of the four keys holds a JSON object, or a string of one, with paramName
				// and data. getString coerces either to text so it can be reparsed. A missing key
				// throws out of run.
				String entryText = json.getString("nodeName");
				JSONObject entry = new JSONObject(entryText);
				data.put("nodeName", new ValueHolder(entry.getString("paramName"), entry.getString("data")));
				
				entryText = json.getString("bookingData");
				entry = new JSONObject(entryText);
				data.put("bookingData", new ValueHolder(entry.getString("paramName"), entry.getString("data")));
				
				entryText = json.getString("beginBookingData");
				entry = new JSONObject(entryText);
				data.put("beginBookingData", new ValueHolder(entry.getString("paramName"), entry.getString("data")));
				
				entryText = json.getString("bookingPhone");
				entry = new JSONObject(entryText);
				data.put("bookingPhone", new ValueHolder(entry.getString("paramName"), entry.getString("data")));
			}
		}
		
		// Assigned only after every entry parsed, so BranchInfoRunnable never sees a half-filled
		// map from this run.
		result = data;
	}
}
