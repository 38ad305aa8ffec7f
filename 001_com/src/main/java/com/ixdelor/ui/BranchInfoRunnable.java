/*
 * Builds the booking form for one branch from the map that BranchInfoTask.run left in result. It
 * runs on the UI thread, where BranchInfoTask.onSuccess posts it. An "error" entry reduces the
 * screen to a bold message. Otherwise it fills the branch name, the date with its weekday, the
 * time wheel and the phone field, and wires the submit button to BookingSubmitListener. Either way
 * the view replaces mapContainer's content and is pushed onto the activity's stack under
 * currentStackKey.
 */
package com.ixdelor.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.ui.specialwidget.MySelect;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BranchInfoRunnable implements Runnable {
	final BranchInfoTask task;
	
	private final String branchNo;
	private final String title;
	private final String address;
	private final String phone;
	private final String openTime;
	private final String location;
	
	BranchInfoRunnable(BranchInfoTask task, String branchNo, String title, String address, String phone, String openTime, String location) {
		this.task = task;
		this.branchNo = branchNo;
		this.title = title;
		this.address = address;
		this.phone = phone;
		this.openTime = openTime;
		this.location = location;
	}
	
	public void run() {
	    LayoutInflater layoutinflater = task.owner.activity.getLayoutInflater();
		View linearlayout = layoutinflater.inflate(R.layout.booking_main, null);
		LinearLayout mainLinear = (LinearLayout) linearlayout.findViewById(R.id.main);
    	TextView header = (TextView) linearlayout.findViewById(R.id.header);
		if (task.result.get("error") != null) {
			mainLinear.setVisibility(View.GONE);
			header.setVisibility(View.VISIBLE);
			header.setText(task.result.get("error").getValue());
			header.getPaint().setFakeBoldText(true);
		} else {
			mainLinear.setVisibility(View.VISIBLE);
			header.setVisibility(View.GONE);
			TextView branchName = (TextView) linearlayout.findViewById(R.id.branch_name);
			branchName.setText(task.result.get("nodeName").getValue());
			
	        String dateStr = task.result.get("bookingData").getValue();
			TextView content = (TextView) linearlayout.findViewById(R.id.date);
			String text = dateStr + " " + CommonUtils.getWeekdayName(dateStr);
			content.setText(text);
	        
			MySelect timeSelect = (MySelect) linearlayout.findViewById(R.id.select_date);
	        // LinkedHashMap keeps the slots in array order for the wheel, and a repeated name
	        // overwrites the earlier value but keeps its first position. Each element must be an
	        // object with name and value. A JSONException is only logged, leaving the wheel with
	        // the slots read before it.
	        LinkedHashMap<String, String> hours = new LinkedHashMap<String, String>();
	        try {
		        JSONArray array = new JSONArray(task.result.get("beginBookingData").getValue());
		        for (int i = 0; i < array.length(); i++) {
		        	JSONObject jsonObject = (JSONObject)array.get(i);
		        	hours.put(jsonObject.getString("name"), jsonObject.getString("value"));
		        }
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        }
	        timeSelect.initWeelSelect(hours);
			
			EditText editText = (EditText) linearlayout.findViewById(R.id.mobile);
			// The touch zone is the icon's intrinsic width plus the left padding, measured from
			// the right edge. With a 600px field, a 40px icon and 10px padding, a touch released
			// past x=550 opens the contact picker.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) task.owner.activity.getResources().getDrawable(R.drawable.clear_input);
	        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clear_input, 0);
	        editText.setOnTouchListener(new ClearPhoneTouchListener(this, editText, bitmapDrawable.getIntrinsicWidth() + editText.getPaddingLeft()));
			editText.setText(task.result.get("bookingPhone").getValue());
			
			Button button = (Button) linearlayout.findViewById(R.id.booking_btn);
			// openTime is passed into the business slot, so it is what BookingTask sends as
			// branchBussiness.
			button.setOnClickListener(new BookingSubmitListener(this, editText, branchNo, title, address, phone, openTime, dateStr, timeSelect, location));
		}
		// This already runs on the UI thread, so runOnUiThread runs the updater at once, before
		// the push below.
		task.owner.activity.runOnUiThread(new BranchViewUpdater(this, linearlayout));
		task.owner.activity.pushViewToStack(linearlayout, task.owner.activity.currentStackKey);
	}
}
