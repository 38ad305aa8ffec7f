/*
 * Shows a date as compact text (year, two-digit month, two-digit day, then a Chinese weekday name)
 * inside a TextView subclass that draws its own background and text. The constructor and
 * setContentText(int,int,int) both build a GMT+8 Calendar and format it through createDateString,
 * while getContentText reads back only the leading date digits. The inner view reads the owner's
 * size and CSS colours when drawing, and reports centre-key presses and vertical drags back to the
 * owning component.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

//日期控件
public class LPDateField extends Component {
    
	private static final int BORDER_INDENT = 2;

	public LPDateField ( Activity activity, String name, String value, boolean save ) {
        realView_ = new MyLPDateField(activity);
        
        Calendar ca = Calendar.getInstance();
        // The initial text is the current date as seen from GMT+8, whatever the device's own zone
        // is.
        ca.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        
        setContentText(createDateString(ca));
    }
	
	static final int MINWIDTH  = 200;
	static final int MINHEHGHT = 50;
	boolean    attrSave_;
	String     attrValue_;
	public String       attrName_;
	String     attrUpdate_;
	public String       attrHref_;
	
	/**
	 * Keeps a back-reference to the enclosing component so drawing and input handling can read its
	 * size, colours and name.
	 */
	public class MyLPDateField extends TextView implements CompositedComponent {
	    final LPDateField owner;
        private TextPaint paint_;
        
	    public MyLPDateField(Context context) {
            super(context);
            
            owner = LPDateField.this;
            
            setTextSize(20);
            paint_ = getPaint();
            paint_.setAntiAlias(true);
            paint_.setTextSize(20);
        }

        @Override
        public Component composited() {
            return LPDateField.this;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Zero means no fill, so a background rectangle is painted only when a CSS style
            // exists and gives a non-zero colour.
            int backgroundColor = 0;
            CssStyle style = owner.cssStyle();
            if (style != null){
            	backgroundColor = owner.bgColor();
            }
            
            if (backgroundColor != 0) {
                paint_.setColor(backgroundColor);
                paint_.setStyle(Paint.Style.FILL);
                canvas.drawRect(0.0f, 0.0f, owner.width_, owner.height_, paint_);
            }
            
            int foregrdoundColor = Color.BLACK;
            if (style != null){
            	foregrdoundColor = owner.fgColor();
            }			
            
            float fontSize = getTextSize();
            paint_.setTextSize(fontSize);
            paint_.setColor(foregrdoundColor);
            // The baseline sits half a font size below the vertical centre, which roughly centres
            // the digits: height 50 and size 20 give 25 + 10 = 35.
            float fontY = (float)(owner.height_ / 2 + (1.f * fontSize / 2));
            canvas.drawText(owner.getContentText(), 0.0f, fontY, paint_);
        }

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled;
			
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
					// The centre key stores this component's name in the shared static tag and
					// consumes the event instead of passing it to TextView.
					LPDateField.viewLPDateFieldTag_ = owner.name();				
					handled = true;
				break;

			default:
				handled = super.onKeyDown(keyCode, event);
				break;
			}
			
			return handled;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean handled = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// A drag hands the owner the Y saved at ACTION_DOWN plus the current Y, and the
				// event is neither passed on nor marked handled.
				owner.moveY(owner.yDown_, event.getY());
				
				break;
			
			case MotionEvent.ACTION_DOWN:
				owner.yDown_ = event.getY();
				// 按下时继续交给默认处理
			default:
				handled = super.onTouchEvent(event);
				break;
			}
			
			return handled;
		}
    }
	
	final private String sunday_    = "星期天";
	final private String tuesday_   = "星期二";
	final private String monday_    = "星期一";
	final private String wednesday_ = "星期三";
	final private String thursday_  = "星期四";
	final private String friday_    = "星期五";
	final private String saturday_  = "星期六";
	
	/**
	 * Formats 5 March 2024 as "20240305 星期二". The year is not zero-padded, so only four-digit
	 * years produce the eight-character prefix that getContentText cuts off.
	 */
	private String createDateString( Calendar c  ) {
		String year = new StringBuilder().append(c.get(Calendar.YEAR)).toString();
		// 0为一月所以需要补充1
		String month = new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString();
		if( ((c.get(Calendar.MONTH) + 1)<10) && (month.length()<2)){
			month = "0".concat(month);
		}
		String day = new StringBuilder().append(c.get(Calendar.DAY_OF_MONTH)).toString();
		if( (day.length()<2)){
			day = "0".concat(day);
		}
		String  dateStr = year.concat(month).concat(day);;
		
		String week = getDayOfWeek(c);
		if(week != null)
			dateStr = dateStr.concat(" "+week);

		return dateStr;
	}
	
	/**
	 * Maps Calendar's DAY_OF_WEEK to a Chinese name; a null calendar gives null, and
	 * createDateString then leaves out the suffix.
	 */
	private String getDayOfWeek( Calendar c ){
		String week = null;
		if(c != null){
			switch (c.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SATURDAY:
				week = saturday_;
				break;
			case Calendar.SUNDAY:
				week = sunday_;
				break;
			case Calendar.FRIDAY:
				week = friday_;
				break;
			case Calendar.THURSDAY:
				week = thursday_;
				break;
			case Calendar.TUESDAY:
				week = tuesday_;
				break;
			case Calendar.WEDNESDAY:
				week = wednesday_;
				break;
			case Calendar.MONDAY:
				week = monday_;
				break;

			}
		}
		return week;
	}
	
	@Override
	public String getContentText() {
		
    	String newText = "";
		// Missing or empty text yields ""; otherwise the first eight characters, the yyyyMMdd part
		// without the weekday, are returned.
		CharSequence name = ( (MyLPDateField)realView_ ).getText();
		
    	if(name != null && !name.equals("")) {
    		newText = ( ((MyLPDateField)realView_).getText() ).toString().substring(0, 8);
    	}
    	return newText;
	}
                                                                                                                                        
	@Override
	public void initRealView(Activity activity, String name) {
		realView_ = new MyLPDateField(activity);
	}
	
	/**
	 * Calendar is lenient by default, so an out-of-range day rolls over, e.g. day 32 of January
	 * becomes 1 February.
	 */
	public void setContentText(int year, int month, int day) {
		// month 为0起始的月份
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		setContentText(createDateString(calendar));
	}
}
