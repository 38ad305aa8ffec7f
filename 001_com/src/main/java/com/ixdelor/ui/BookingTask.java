/*
 * Submits a booking for one branch and turns the reply into the next screen. BookingSubmitListener
 * queues it, and run posts the form and stores the raw reply in response. onSuccess picks one of
 * two layouts depending on whether the reply has an "action" key. In the cancellable case it wires
 * the button to ConfirmDialogListener, which can later start an ActionTask with the same JSON.
 * Both callbacks message nodeHandler before calling the base class: what=2 on success, what=3 with
 * the error on failure.
 */
package com.ixdelor.ui;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.ui.specialwidget.MySelect;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONObject;

final class BookingTask extends WaitDialog.Task {
    final BookingSubmitListener owner;
    
	private final String branchNo;
	private final String branchName;
	private final String branchAddress;
	private final String branchPhone;
	private final String business;
	private final String date;
	private final MySelect timeSelect;
	private final String mobile;
	private final String location;
	
	String response = null;
	
	BookingTask(BookingSubmitListener owner, String branchNo, String branchName, String branchAddress, String branchPhone, String business, String date, MySelect timeSelect, String mobile, String location) {
		super(0);
		this.owner = owner;
		this.branchNo = branchNo;
		this.branchName = branchName;
		this.branchAddress = branchAddress;
		this.branchPhone = branchPhone;
		this.business = business;
		this.date = date;
		this.timeSelect = timeSelect;
		this.mobile = mobile;
		this.location = location;
	}
	
	@Override
	public void onFailure(WaitDialog waitDialog) {
		Utils.printOutToConsole(getErrMsg());
		Message msg = new Message();
		msg.what = 3;
		msg.obj = errmsg_;
		owner.owner.task.owner.activity.nodeHandler.sendMessage(msg);
		super.onFailure(waitDialog);
	}
	
	@Override
	public void onSuccess(WaitDialog waitDialog) {
		Message msg = new Message();
		msg.what = 2;
		// A null or empty reply skips all view work and leaves only the what=2 message below.
		if (response != null && response.length() > 0) {
			try {
				JSONObject json = new JSONObject(response);
				// A reply with "action" is a booking that can be cancelled. It must also hold msg,
				// cancelBtName, cancelMsg and confirmBtName. The whole object is passed on so
				// ActionTask can read action and bookingNo from it.
				if (json.has("action")) {
					LayoutInflater layoutinflater = owner.owner.task.owner.activity.getLayoutInflater();
					View linearlayout = layoutinflater.inflate(R.layout.booking_result_cancel, null);
					String text = json.getString("msg");
			    	TextView header = (TextView) linearlayout.findViewById(R.id.booking_msg);
			    	header.setText(text);
			    	text = json.getString("cancelBtName");
			    	Button cancelButton = (Button) linearlayout.findViewById(R.id.cancel_btn);
			    	cancelButton.setText(text);
			    	String cancelMsg = json.getString("cancelMsg");
			    	text = json.getString("confirmBtName");
			    	cancelButton.setOnClickListener(new ConfirmDialogListener(this, cancelMsg, text, json));
					owner.owner.task.owner.activity.runOnUiThread(new BookingViewUpdater(this, linearlayout));
					owner.owner.task.owner.activity.pushViewToStack(linearlayout, owner.owner.task.owner.activity.currentStackKey);
				} else {
					// Otherwise the reply must carry bkRes for the title and bkMsg for the body
					// text.
					LayoutInflater layoutinflater = owner.owner.task.owner.activity.getLayoutInflater();
		 			View linearlayout = layoutinflater.inflate(R.layout.booking_result_info, null);
		 			String text = json.getString("bkRes");
		 			TextView titleView = (TextView)linearlayout.findViewById(R.id.title);
		 			titleView.setText(text);
		 			text = json.getString("bkMsg");
		 			TextView textView = (TextView)linearlayout.findViewById(R.id.text);
		 			textView.setText(text);
					owner.owner.task.owner.activity.runOnUiThread(new BookingResultUpdater(this, linearlayout));
					owner.owner.task.owner.activity.pushViewToStack(linearlayout, owner.owner.task.owner.activity.currentStackKey);
				}
			} catch (Exception e) {
				// A missing key or bad JSON throws before runOnUiThread, so no view is shown or
				// pushed, but the what=2 message is still sent.
				e.printStackTrace();
			}
		}
		owner.owner.task.owner.activity.nodeHandler.sendMessage(msg);
		super.onSuccess(waitDialog);
	}

	@Override
	public void run(WaitDialog waitDialog) throws Exception {
		// All values are URI-escaped except lon and lat, which come from splitting location at its
		// comma. "121.47,31.23" gives lon=121.47&lat=31.23, and a location without a comma throws
		// ArrayIndexOutOfBoundsException. The time is read from the wheel when the task runs, not
		// when the button was clicked.
		String inputtext = "branchNo=" + Utils.escapeURIComponent(branchNo) +
				   		   "&branchName=" + Utils.escapeURIComponent(branchName) +
				   		   "&branchAddress=" + Utils.escapeURIComponent(branchAddress) +
				   		   "&branchPhone=" + Utils.escapeURIComponent(branchPhone.trim()) +
				   		   "&branchBussiness=" + Utils.escapeURIComponent(business) +
				   		   "&bookingDate=" + Utils.escapeURIComponent(date) +
				   		   "&bookingTime=" + Utils.escapeURIComponent(timeSelect.getValue()) +
				   		   "&bookingMobile=" + Utils.escapeURIComponent(mobile) +
				   		   "&lon=" + location.split(",")[0] +
				   		   "&lat=" + location.split(",")[1];
		
		// No separator is inserted between SERVER_URI and gisDoBookingPath, unlike the "/" joins
		// in ActionTask and BranchInfoTask.
		StringBuilder url = new StringBuilder();
        url.append(Utils.SERVER_URI);
        url.append(AppConfig2.gisDoBookingPath);
        response = (String)AppContext.getInstance().httpManager.sendPostRequest(url.toString(), inputtext, this, null, null);
	}
}
