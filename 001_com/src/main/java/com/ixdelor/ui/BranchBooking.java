package com.ixdelor.ui;

import android.view.View;

/**
 * 网点预约按钮点击事件：带上网点信息请求预约表单（BranchInfoTask）。
 */
final class BranchBooking implements View.OnClickListener {
	final LocationServiceActivity activity;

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

	BranchBooking(LocationServiceActivity activity, String branchNo, String title, String address, String phone, String openTime, String amBegin, String amEnd, String pmBegin, String pmEnd, String location, String servicePath) {
		this.activity = activity;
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
	public final void onClick(View view) {
		activity.dataManager.waitDialog.addFgTask(activity, null, 0, 0, 0, new BranchInfoTask(this, branchNo, title, address, phone, openTime, amBegin, amEnd, pmBegin, pmEnd, location, servicePath));
	}
}
