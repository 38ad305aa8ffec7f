/*
 * Shows a date as yyyy-MM-dd in a focusable TextView and steps it one day back or forward when the
 * left or right field is activated. The outer component owns the bitmaps, the selected field and
 * the press state, and the nested view reads and writes those fields directly while drawing and
 * handling input. init, called from mouldH, builds the background and arrow bitmaps that onDraw
 * uses. A step parses the shown text in resetDate, rolls over month and year, formats the result
 * in dealUserSelectDate and then notifies the listener.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalnolia.tools.utils.Utils;

import java.util.Calendar;

import org.json.JSONException;

/**
 * 中间的节点 其实真正绘制Elevator的是realView_
 * 
 * 
 */
public class LPElevator extends Component {
	protected CssStyle cssStyle_;			//自己的样式

	private String linkedUrl_;

	Bitmap etNormalBack_;			//中间文本区域背景图
	Bitmap etFocusBack_;
	Bitmap leftArrowNormal_;		//向左指的三角
	Bitmap leftArrowFocus_;
	Bitmap rightArrowNormal_;		//向右指的三角
	Bitmap rightArrowFocus_;

	/**
	 * onDraw forces 1 when unfocused and lifts 1 to 2 when focused; the key and touch handlers set
	 * 3 on press and 2 on release.
	 */
	int state_;						//三角和中间文本区域的状态 1 普通 2 焦点 3 按下
	int backH_;						//背景图的高度
	int leftBtBgX_;
	int rightBtBgX_;
	int leftRightBtBgY_;
	/**
	 * Decides both what onDraw paints (only 2 paints background and text) and which way a release
	 * steps the date (1 back, 3 forward).
	 */
	int field_;						//哪个地方被点击了 1 左 2 中 3 右

	/**
	 * 根据年月得到当月的天数
	 * 
	 * @param nYear
	 *            年
	 * @param nMonth
	 *            月（1-12）
	 * @return 该月的天数
	 */
	private int getDayCount(int nYear, int nMonth) {
		int nCount = 0;
		// 根据月份，以及闰年的二月，来决定是那一天
		switch (nMonth) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			nCount = 31;
			break;
		case 2:
			// Gregorian leap rule: 2000 is divisible by 400 and gets 29, while 1900 is divisible
			// by 100 but not by 400 and gets 28.
			nCount = (nYear % 400 == 0 || (nYear % 4 == 0 && nYear % 100 != 0)) ? 29
			: 28;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			nCount = 30;
			break;
		// A month outside 1-12 yields 0.
		default:
			nCount = 0;
			break;
		}
		return nCount;
	}

	/**
	 * 初始化
	 */
	private void init() {
		paint_ = ((MyLPElevator) realView_).getPaint();
		// The width fits a ten-character yyyy-MM-dd string in the current paint, plus 10 pixels of
		// padding.
		int width = (int) paint_.measureText("0000-00-00") + 10;
		state_ = 1;// 默认的状态
		// Elevator中间文本区域的背景
		Bitmap bg = ImageRepository.getImageFromAssetFile(realView_.getContext(), "elevatorallback.png");
		if (bg != null) {
			int bgW = bg.getWidth();
			int bgH = bg.getHeight();
			// The asset holds three equal-width states side by side: the left third becomes the
			// normal background and the middle third the focus background, while the right third
			// is cut but not used.
			Bitmap bgLeft = Bitmap.createBitmap(bg, 0, 0, bgW / 3, bgH);
			Bitmap bgMiddle = Bitmap.createBitmap(bg, bgW / 3, 0, bgW / 3, bgH);
			Bitmap bgRight = Bitmap.createBitmap(bg, bgW * 2 / 3, 0, bgW / 3, bgH);

			try {
				etNormalBack_ = LPButton.makeButton(bgLeft, width);
				etFocusBack_ = LPButton.makeButton(bgMiddle, width);
			} catch (Exception e) {
				Utils.printException(e);
			}

			// The source and all three slices are recycled after makeButton has been called with
			// them.
			if (!bg.isRecycled()) {
				bg.recycle();
			}
			if (bgLeft != null && !bgLeft.isRecycled()) {
				bgLeft.recycle();
			}
			if (bgMiddle != null && !bgMiddle.isRecycled()) {
				bgMiddle.recycle();

			}
			if (bgRight != null && !bgRight.isRecycled()) {
				bgRight.recycle();
			}
		}
		// 三角图片
		rightArrowNormal_ = ImageRepository.getImageFromAssetFile(realView_.getContext(),"arrownormal.png");
		rightArrowFocus_ = ImageRepository.getImageFromAssetFile(realView_.getContext(),"arrowfocus.png");
		// Left arrows are not separate assets: each is the matching right arrow rotated 180
		// degrees, and the normal arrow's size is used for both.
		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		if (rightArrowNormal_ != null) {
			int aW = rightArrowNormal_.getWidth();
			int aH = rightArrowNormal_.getHeight();
			leftArrowNormal_ = Bitmap.createBitmap(rightArrowNormal_, 0, 0, aW, aH,matrix, true);
			leftArrowFocus_ = Bitmap.createBitmap(this.rightArrowFocus_, 0, 0,aW, aH, matrix, true);
		}
	}

	/**
	 * 该时间是否不是过去时间 将系统当前时间和该时间进行比较
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @return true - 不是过去时间
	 */
	private boolean isNotOverPastDate(int year, int month, int day) {
		boolean flag = true;
		Calendar selectCalendar = Calendar.getInstance();
		int currentYear = selectCalendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the 1-12 months used by callers.
		int currentMonth = selectCalendar.get(Calendar.MONTH) + 1;
		int currentDay = selectCalendar.get(Calendar.DATE);
		// Compares year, then month, then day; the current day itself counts as not past.
		if (year > currentYear
				|| (year == currentYear && (month > currentMonth
						|| (month == currentMonth && day >= currentDay)))) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	private void setText(String text) {
		((MyLPElevator) realView_).setText(text);
	}

	/**
	 * 处理用户选择的日期
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 */
	public void dealUserSelectDate(int year, int month, int day) {
		StringBuffer dateBuffer = new StringBuffer();
		dateBuffer.append(year);
		dateBuffer.append('-');
		// Month and day are zero-padded, so month 3 and day 5 become "03" and "05", keeping the
		// ten-character form that init measures.
		if (month < 10) {
			// 补0操作，为了统一格式
			dateBuffer.append('0');
		}
		dateBuffer.append(month);
		dateBuffer.append('-');
		if (day < 10) {
			dateBuffer.append('0');
		}
		dateBuffer.append(day);

		String dateStr = dateBuffer.toString();
		// The property always takes the new date, even a past one, while the shown text changes
		// only when isNotOverPastDate passes.
		property_.put("text", dateStr);
		// 当该时间是过去的时间时，不设置显示文本
		if (isNotOverPastDate(year, month, day)) {
			setText(dateStr);
			if (realView_ != null)
				realView_.invalidate();
		}
		// The listener is notified whether or not the shown text changed.
		pointerPressed((Activity) realView_.getContext());
	}

	@Override
	public void initRealView(Activity context,String data) {
		realView_ = new MyLPElevator(this, context,data);
	}

	public String linkedUri() {
		return linkedUrl_;
	}

	/**
	 * 计算自己的外观
	 */
	@Override
	public void mouldCssStyle() {
		super.mouldCssStyle();
		MyLPElevator realView = (MyLPElevator) realView_;
		TextPaint textPaint = (TextPaint) realView.getPaint();
		textPaint.setAntiAlias(true);
		// The font-size value must be an integer string; it is mapped through Utils.getFontSize
		// and applied only when the result is positive.
		String fontSize = cssStyle_.getProperty("font-size");
		if (!fontSize.equals("")) {
			int size = Utils.getFontSize(Integer.parseInt(fontSize));
			if (size > 0) {
				realView.setTextSize(size);
			}

		}

		realView.setTextColor(fgColor());
		String fontWeight = cssStyle_.getProperty("font-weight");
		if ((fontWeight != null) && (!fontWeight.equals(""))) {
			setTypeFace(textPaint, fontWeight);
		}

	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
		init();
	}
	/**
	 * Element the Press
	 */
	void pointerPressed(Activity context) {
		try {
			// Errors from the listener are printed and swallowed, so a failing handler does not
			// abort the date step that called this.
			listener_.componentAction(this);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	@Override
	public void releaseResource(Component parent) {
		super.releaseResource(parent);
		// Each owned bitmap is recycled and its field nulled, so a repeated release skips it.
		if (etNormalBack_ != null) {
			etNormalBack_.recycle();
		}
		etNormalBack_ = null;
		if (etFocusBack_ != null) {
			etFocusBack_.recycle();
		}
		etFocusBack_ = null;
		if (leftArrowNormal_ != null) {
			leftArrowNormal_.recycle();
		}
		leftArrowNormal_ = null;
		if (leftArrowFocus_ != null) {
			leftArrowFocus_.recycle();
		}
		leftArrowFocus_ = null;
		if (rightArrowNormal_ != null) {
			rightArrowNormal_.recycle();
		}
		rightArrowNormal_ = null;
		if (rightArrowFocus_ != null) {
			rightArrowFocus_.recycle();
		}
		rightArrowFocus_ = null;
		linkedUrl_ = null;
		if (cssStyle_ != null) {
			cssStyle_.releaseResource();
		}
		cssStyle_ = null;
	}

	public void resetDate(int dayNumber) {
		try {
			// 得到中间显示的日期
			String dateStr = getContentText();
			// 年
			int year = Integer.parseInt(dateStr.substring(0, dateStr.indexOf('-')));
			// 月
			int month = Integer.parseInt(dateStr.substring(dateStr.indexOf('-')+ 1, dateStr.indexOf('-',dateStr.indexOf('-')+1)));
			// 日
			int day = Integer.parseInt(dateStr.substring(dateStr.indexOf('-', dateStr.indexOf('-') + 1) + 1));
			// 计算日期
			day += dayNumber;
			// Rolling over resets to a month edge: stepping back from the first of March in a leap
			// year gives February 29, stepping back from January 1 gives December 31 of the
			// previous year, and stepping past a month's last day gives the first of the next
			// month, with December rolling to January of the next year.
			if (day <= 0) {
				month--;
				// 到1月份的之前 直接变为12月份 并且年份-1
				if (month <= 0) {
					month = 12;
					year--;
					day = 31;
				} else {
					day = getDayCount(year, month);
				}
			} else if (day > getDayCount(year, month)) {
				month++;
				day = 1;
				if (month > 12) {
					month = 1;
					year++;
				}
			}
			dealUserSelectDate(year, month, day);
		} catch (NumberFormatException e) {
			Utils.printOutToConsole("parseInt fail!!!" + e);
		}
	}

	public void setLinkedUri(String uri) {
		linkedUrl_ = uri;
	}

	/**
	 * 显示Elevator
	 * 
	 * 
	 */
	public static class MyLPElevator extends TextView implements CompositedComponent {
		/**
		 * Back reference through which the view reads and updates the outer component's state,
		 * field and bitmaps.
		 */
		final LPElevator elevator;
		
		public MyLPElevator(LPElevator parent, Activity context, String data) {
			super(context);
			elevator = parent;
			setFocusable(true);
			setFocusableInTouchMode(true);
			setText(data);
		}

		public Component composited() {
			return elevator;
		}

		protected void onDraw(Canvas canvas) {
			// state_ is normalized before drawing, so a pressed state 3 survives only while the
			// view is focused.
			if (!isFocused()) {
				elevator.state_ = 1;
			}
			if (isFocused() && (elevator.state_ == 1)) {
				elevator.state_ = 2;
			}

			switch (elevator.field_) {
			case 2:
				// draw Middle text area
				switch (elevator.state_) {
				case 1:
					canvas.drawBitmap(elevator.etNormalBack_,
							5, 0,
							elevator.paint_);
					break;
				case 2:
					canvas.drawBitmap(elevator.etFocusBack_,
							5, 0,
							elevator.paint_);
					break;
				default:
					break;
				}
				// Text is drawn at x 10 with its baseline at (backH_ + textSize - 4) / 2; with
				// backH_ 40 and text size 20 that is 28.
				canvas.drawText((String)getText(), 10,
						(float) (elevator.backH_ +elevator.paint_.getTextSize() - 4) / 2,
						elevator.paint_);
				break;
			default:
				break;
			}

			// The border is drawn for every field, after any background and text.
			elevator.drawBorder(canvas);
		}

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (!isFocused()) {
				
				return super.onKeyDown(keyCode, event);
			}
			
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// A center key press shows state 3 and is consumed, so the key-up does the step.
				elevator.state_=3;
				invalidate();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		public boolean onKeyUp(int keyCode, KeyEvent event) {
			if (!isFocused()) {
				return super.onKeyUp(keyCode, event);
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				elevator.state_=2;
				// A release steps the date by field_: 1 goes back one day, 3 goes forward, and the
				// middle field only redraws.
				switch(elevator.field_){
				case 1:
					elevator.resetDate(-1);
					break;
				case 3:
					elevator.resetDate(1);
					break;
				}
				invalidate();
				return true;
			}
			return super.onKeyUp(keyCode, event);
		}

		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Focus is taken first so that onDraw keeps state 3 instead of resetting it to 1.
				requestFocus();
				elevator.state_ = 3;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				elevator.state_ = 2;
				invalidate();
				switch (elevator.field_) {
				case 1:
					elevator.resetDate(-1);
					break;
				case 3:
					elevator.resetDate(1);
					break;
				}
				return false;
			}
			return super.onTouchEvent(event);
		}

	}

}
