/*
 * Validates the mobile number typed on the booking form. If it passes, it queues a BookingTask on
 * the activity's wait dialog, carrying the branch details, date and time wheel that
 * BranchInfoRunnable captured.
 */
package com.ixdelor.ui;

import android.view.View;
import android.widget.EditText;

import com.ixdelor.R;
import com.ixdelor.ui.specialwidget.MySelect;

final class BookingSubmitListener implements View.OnClickListener {
	final BranchInfoRunnable owner;
	
	private final EditText input;
	private final String branchNo;
	private final String title;
	private final String address;
	private final String phone;
	private final String business;
	private final String date;
	private final MySelect timeSelect;
	private final String location;
	
	BookingSubmitListener(BranchInfoRunnable owner, EditText input, String branchNo, String title, String address, String phone, String business, String date, MySelect timeSelect, String location) {
		this.owner = owner;
		this.input = input;
		this.branchNo = branchNo;
		this.title = title;
		this.address = address;
		this.phone = phone;
		this.business = business;
		this.date = date;
		this.timeSelect = timeSelect;
		this.location = location;
	}
	
	public void onClick(View view) {
    	String tel = input.getText().toString();
    	// An empty field shows the noinputphone string. Otherwise only the character count is
    	// tested: a 10-character entry gets the length error and an 11-character one is submitted.
    	// The text is read at click time.
    	if (null == tel || "".equals(tel)) {
    		owner.task.owner.activity.showErrorDialog(owner.task.owner.activity.getString(R.string.noinputphone));
    	} else if (tel.length() != 11) {
    		owner.task.owner.activity.showErrorDialog("手机号位数必须为11位");
    	} else {
            owner.task.owner.activity.dataManager.waitDialog.addFgTask(owner.task.owner.activity, null, 0, 0, 0, new BookingTask(this, branchNo, title, address, phone, business, date, timeSelect, tel, location));
    	}
	}
}
