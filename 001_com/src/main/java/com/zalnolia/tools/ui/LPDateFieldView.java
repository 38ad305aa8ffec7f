/*
 * Date picker panel that edits an LPTextField's date through year, month and day WheelViews placed
 * inside an inflated popup layout. init seeds year_, month_ and day_ from the field's "value"
 * property, or from today in GMT+8, and builds the wheels. The scroll listeners keep those fields
 * in step with the wheels and resize the day wheel when the month length changes. Confirm calls
 * setDate to write the display text and value back into the field, then dismisses dialog_; cancel
 * only dismisses it.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdelor.ui.specialwidget.OnWheelScrollListener;
import com.ixdelor.ui.specialwidget.WheelView;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class LPDateFieldView extends LinearLayout {
	private LPTextField dateField_;
	
	private int year_width_ = 140;
	private int month_width_ = 80;
	private int day_width_ = 80;
	
	private Button confirm_;
	private Button cancel_;
	
	public Dialog dialog_ = null;
	Activity at_;
	WheelView yearWheel_, monthWheel_, dayWheel_;
	
	int year_;
	int month_;
	int day_;
	
	private int daysOfMonth_;

	public LPDateFieldView(Context context, LPTextField dateField) {
		super(context);
		at_ = (Activity)context;
		dateField_ = dateField;
		
		setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		// init must run before the listeners below are attached, because it creates the wheels and
		// buttons they use.
		init(at_);
		
		yearWheel_.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView view) {
			}

			@Override
			public void onScrollingFinished(WheelView view) {
				// Wheel items are zero-based, so item 0 is year 1. Changing the year can change
				// February's length (2024 to 2023 drops 29 to 28), so the day count is recomputed.
				year_ = yearWheel_.getCurrentItem() + 1;
				int days = getDaysOfMonth(year_, month_);
				resetDate(days);
			}
		});

		monthWheel_.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView view) {
			}

			@Override
			public void onScrollingFinished(WheelView view) {
				month_ = monthWheel_.getCurrentItem() + 1;
				int days = getDaysOfMonth(year_, month_);
				resetDate(days);
			}
		});
		
		dayWheel_.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView view) {
			}

			@Override
			public void onScrollingFinished(WheelView view) {
				day_ = dayWheel_.getCurrentItem() + 1;
			}
		});
		
		confirm_.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				setDate();
				if(dialog_ != null && dialog_.isShowing()) {
					dialog_.dismiss();
				}
			}
			
		});
		
		cancel_.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				if(dialog_ != null && dialog_.isShowing()) {
					dialog_.dismiss();
				}
			}
			
		});
	}
	
	/**
	 * Uses one-based months and Gregorian leap rules: February is 29 in 2000 and 2024 but 28 in
	 * 1900, and a month outside 1..12 yields 0.
	 */
	final int getDaysOfMonth(int year, int month) {
		int days = 0;

		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			if ((year % 400) == 0 || ((year % 4) == 0 && (year % 100) != 0))
				days = 29;
			else
				days = 28;
			break;
		}

		return days;
	}
	
	private void init(final Activity activity) {
		Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		 year_ = calendar.get(Calendar.YEAR);
		 month_ = calendar.get(Calendar.MONTH)+1;
		 day_ = calendar.get(Calendar.DAY_OF_MONTH);
		
		try {
			// Accepts dashed text ("2024-3-5" gives 2024, 3, 5) or eight digits ("20240305"). A
			// single dash changes only the year, and any other non-empty form keeps today.
			String val = dateField_.getPropertyByName("value").trim();
			if (val.length() > 0) {

				if (val.contains("-")) {
					int index = val.indexOf("-");
					year_ = Integer.parseInt(val.substring(0, index));
					val = val.substring(index + 1);
					if (val.contains("-")) {
						index = val.indexOf("-");
						month_ = Integer.parseInt(val.substring(0, index));
						day_ = Integer.parseInt(val.substring(index + 1));
					}
				} else if (val.length() == 8) {
					year_ = Integer.parseInt(val.substring(0, 4));
					month_ = Integer.parseInt(val.substring(4, 6));
					day_ = Integer.parseInt(val.substring(6));
				}
			}
		} catch (Exception e) {
			// On any parse failure, such as a non-numeric part, all three fields go back to today
			// rather than keeping a half-parsed date.
			Utils.printException(e);
			
			year_ = calendar.get(Calendar.YEAR);
			month_ = calendar.get(Calendar.MONTH)+1;
			day_ = calendar.get(Calendar.DAY_OF_MONTH);
		}
		
		daysOfMonth_ = getDaysOfMonth(year_, month_);

		yearWheel_ = new WheelView(activity);
		yearWheel_.setLayoutParams(new LayoutParams(Utils
				.getScaledValueX(year_width_), LayoutParams.WRAP_CONTENT));
		// The year range 1..9999 makes each item index equal to the year minus one, and the cyclic
		// wheels wrap from the last item to the first.
		yearWheel_.setAdapter(new NumericWheelAdapter(1, 9999, "年"));
		yearWheel_.setCurrentItem(year_ - 1);
		yearWheel_.setCyclic(true);
		
		monthWheel_ = new WheelView(activity);
		monthWheel_.setLayoutParams(new LayoutParams(Utils
				.getScaledValueX(month_width_), LayoutParams.WRAP_CONTENT));
		monthWheel_.setAdapter(new NumericWheelAdapter(1, 12, "月"));
		monthWheel_.setCurrentItem(month_ - 1);
		monthWheel_.setCyclic(true);
		
		dayWheel_ = new WheelView(activity);
		dayWheel_.setLayoutParams(new LayoutParams(Utils
				.getScaledValueX(day_width_), LayoutParams.WRAP_CONTENT));
		dayWheel_.setAdapter(new NumericWheelAdapter(1, daysOfMonth_, "日"));
		dayWheel_.setCurrentItem(day_ - 1);
		dayWheel_.setCyclic(true);
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		LinearLayout dateView = (LinearLayout) inflater.inflate(Utils.getResourcesId(activity,
				"layout_select_popup", "layout"), null);
		
		LinearLayout wheelParent = (LinearLayout) dateView
				.findViewById(Utils.getResourcesId(activity, "wheelParent",
						"id"));
		wheelParent.addView(yearWheel_);
		wheelParent.addView(monthWheel_);
		wheelParent.addView(dayWheel_);
		confirm_ = (Button) dateView.findViewById(Utils.getResourcesId(activity, "confirm", "id"));
		cancel_ = (Button) dateView.findViewById(Utils.getResourcesId(activity, "cancel", "id"));
		this.addView(dateView);
	}

	protected void resetDate(int days) {
		// The adapter is rebuilt only when the day count changes. The wheel jumps to item 0 (day
		// 1) first, and day_ keeps its old value.
		if (days != dayWheel_.getAdapter().getItemCount()) {
			dayWheel_.setCurrentItem(0, true);
			dayWheel_.setAdapter(new NumericWheelAdapter(1, days, "日"));
		}
	}

	public void setDate() {

		String dateStr;
		String showFormat = dateField_.getPropertyByName("showFormat");
		// An empty or dashed showFormat gives "2024-03-05", and a dashless one gives "20240305";
		// month and day below 10 get a leading zero.
		if (showFormat == null || showFormat.equals("")) {
			dateStr = year_ + "-" + ((month_ < 10) ? ("0"+ month_) : (month_)) + "-"
					+ ((day_ < 10) ? ("0" + day_) : (day_));
		} else {

			if (showFormat.contains("-")) {
				dateStr = year_ + "-" + ((month_ < 10) ? ("0"+ month_) : (month_)) + "-"
						+ ((day_ < 10) ? ("0" + day_) : (day_));
			} else {
				dateStr = year_ + "" + ((month_ < 10) ? ("0"+ month_) : (month_))
						+ ""
						+ ((day_ < 10) ? ("0" + day_) : (day_));
			}
		}

		// When showFormat contains "EEEE", the weekday from Utils is appended, worked out from a
		// GMT+8 calendar set to the chosen date.
		if (showFormat != null && showFormat.contains("EEEE")) {

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			calendar.set(Calendar.YEAR, year_);
			// 0为一月所以需要减1
			calendar.set(Calendar.MONTH, month_ - 1);
			
			calendar.set(Calendar.DAY_OF_MONTH, day_);
			dateStr = dateStr + " " + Utils.getDayOfWeek(at_, calendar);
		}
		((LPTextField.MyLPTextField) dateField_.realView_).setText(dateStr);
		((LPTextField.MyLPTextField) dateField_.realView_).invalidate();
		
		if (dateField_.property_ == null) {
			dateField_.property_ = new HashMap<String, String>();
		}
		dateField_.property_.put("text", dateStr);

		String value;
		String valueFormat = dateField_.getPropertyByName("valueFormat");
		// The stored value follows valueFormat independently of the display text: it is dashed
		// only when valueFormat contains '-' and is compact yyyyMMdd otherwise, including when
		// empty.
		if (valueFormat == null || valueFormat.equals("")) {
			 value = year_ + ""+ ((month_ < 10) ? ("0"+ month_) : (month_)) + ""
					+ ((day_ < 10) ? ("0" + day_) : (day_));
		} else if (valueFormat.contains("-"))
			 value = year_ + "-" + ((month_ < 10) ? ("0"+ month_) : (month_)) + "-"
					+ ((day_ < 10) ? ("0" + day_) : (day_));
		else
			 value = year_ + "" + ((month_ < 10) ? ("0"+ month_) : (month_)) + ""
					+ ((day_ < 10) ? ("0" + day_) : (day_));
		
		if (dateField_.property_ == null) {
			dateField_.property_ = new HashMap<String, String>();
		}
		// With the isBranchBank flag set, both the "text" property and the view are overwritten
		// with the compact form whatever showFormat requested, and the value is written last in
		// either case.
		if(LPToastUtil.getInstance().isBranchBank){
			String branchText = year_ + ""+ ((month_ < 10) ? ("0"+ month_) : (month_)) + ""
					+ ((day_ < 10) ? ("0" + day_) : (day_));
			dateField_.property_.put("text", branchText);
			((LPTextField.MyLPTextField) dateField_.realView_).setText(branchText);
		}
		dateField_.property_.put("value", value);
	}
}
