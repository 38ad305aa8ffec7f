/*
 * Provides an input field whose typing goes through a custom popup keyboard instead of the system
 * soft keyboard. The MyLPPasswordText constructor reads the maxleng, hold and style properties and
 * stores the length and constraint code on the outer component. It then calls init, which builds a
 * numeric or alphabetic LPKeyboardView. Focus changes, touches and the back key show or close that
 * popup, and while it is open scrollParent lifts an alert dialog or scrolls the field by the
 * scrollOffset that onTouchEvent computes from the keyboard height. Each text change copies the
 * keyboard's button texts into the value property.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;

//密码输入框，在android中用EditText实现。
public class LPPasswordText extends Component {
	
    /*
     * type=”text” 定义文本输入字段（文本字段以单行显示）
     * type=”password”定义密码字段（该字段中的字符被掩码）
     * type=”number”定义数字类型的输入字段
     * type=”date”定义日期类型的输入字段
     * type=”phone”定义手机号类型的输入字段
     */
    static final int InputType_TYPE_CLASS_TEXT = 0;
    /**
     * These codes are this class's own numbering, returned by getConstraint and getInputType, and
     * are not the android.text.InputType flag values the names suggest; in init only codes 2 and 3
     * select the numeric keyboard.
     */
    static final int InputType_TYPE_TEXT_VARIATION_PASSWORD = 1;
    static final int InputType_TYPE_NUMBER_FLAG_DECIMAL = 2;
    static final int InputType_TYPE_CLASS_NUMBER = 3;
    static final int InputType_TYPE_CLASS_DATETIME = 4;
    static final int InputType_TYPE_CLASS_PHONE = 5;
    static final int InputType_TYPE_TEXT_VARIATION_VISIBLE_PASSWORD = 6;
    static final int InputType_TYPE_NUMBER_ALPHABET = 7;
    /**
    *网滚时的偏移量
    */
    int scrollOffset=0;
    /**
     * 组件最大长度
     */
    public int mMax;
    /**
     * 组件最小长度
     */
    public int mMin;
    
    /**
     * 是否加密
     */
	String isEncrypt_;
    
    /**
     * 是否储存
     */
	boolean attrSave_;
    
    /**
     * 约束
     */
	int mConstrain_;
    
    /**
     * 属性名
     */
    String attrName_;
    
    /**
     * 属性值
     */
    String attrValue_;
    
    /**
     * 父对象
     */
    Context mContext;
    
    /**
     * 是否为密码型输入框  true 密码框   false:非密码
     */
    private boolean isPasswordWidget_;
    
    /**
     * 系统键盘引用
     */
    InputMethodManager imm;
    /**
     * @param cssStyle LPComponent 的cssStyle
     */
    @Override
	public void setCssStyle(CssStyle cssStyle) {
    	this.cssStyle_ = cssStyle;
    }
    
    @Override
	public void setEncrypt(String str) {
    	isEncrypt_ = str;
    }
    
	public void setPasswordMark(boolean isPasswordWidget) {
		this.isPasswordWidget_ = isPasswordWidget;
	}
	
	public boolean getPasswordMark() {
		return this.isPasswordWidget_;
	}
    
	/**
	 * Built by init, so it is null until a MyLPPasswordText constructor has run; getContentText
	 * reads the typed characters from its buttonlist rather than from the EditText.
	 */
	LPKeyboardView keyboardView;
    /**
     * Needs mContext, mConstrain_ and mMax to be set first, because all three go into the
     * keyboard; both view constructors assign them before calling here.
     */
    final void init(){
    	int keyboardDialogStyle = Utils.getResourcesId(mContext, "keyboarddialog", "style");
    	
		if(mConstrain_ == InputType_TYPE_CLASS_NUMBER
		|| mConstrain_ == InputType_TYPE_NUMBER_FLAG_DECIMAL){
			keyboardView = new LPKeyboardView(mContext, "num", this, mMax,keyboardDialogStyle);
		}else{
			keyboardView = new LPKeyboardView(mContext, "abc", this, mMax,keyboardDialogStyle);
		}
    	LayoutInflater.from(mContext).inflate(Utils.getResourcesId(mContext, "keyboard", "layout"), null);
    	// The popup is not focusable, so input focus stays with the EditText and its onKeyDown
    	// still receives the back key while the keyboard is up.
    	keyboardView.setOutsideTouchable(true);
    	keyboardView.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		keyboardView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		keyboardView.setFocusable(false);
    }
    
	/** 对应view实例
	 */
	public class MyLPPasswordText extends EditText implements CompositedComponent {
		/**
		 * maxleng limits input through a LengthFilter, and 0 or an absent value means no filter;
		 * hold becomes the hint, and the style string is parsed into mConstrain_ before init picks
		 * the keyboard layout.
		 */
		public MyLPPasswordText(Context context, String tagName) {
			super(context);
			LPPasswordText.this.mContext = context;
			int max = LPPasswordText.this.maxLeng();
			//maxlength 属性定义 TextField（文本字段）中输入字符的最大数量
			LPPasswordText.this.mMax= max;
			if (max > 0) {
				InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(max)};
				setFilters(filters);
			}
			setFocusable(true);
			setFocusableInTouchMode(true);
			LPPasswordText.this.imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
			// The system soft keyboard is hidden here and again on each focus change and touch, so
			// only the popup keyboard is offered.
			LPPasswordText.this.imm.hideSoftInputFromWindow(getWindowToken(), 0);
        	setHint(LPPasswordText.this.getPropertyByName("hold"));
        	LPPasswordText.this.mConstrain_ = getConstraint(LPPasswordText.this.getPropertyByName("style"));
        	LPPasswordText.this.init();
		}
		
		/**
		 * Takes the limits and the constraint code directly instead of reading properties; it sets
		 * no length filter and no hint, so mMax only reaches the popup keyboard.
		 */
		public 	MyLPPasswordText(Context context, boolean isBackground,int maxLength, int minLength, int inputType ) {
			super(context);
			LPPasswordText.this.mContext = context;
			LPPasswordText.this.mMax = maxLength;
			LPPasswordText.this.mMin = minLength;
			LPPasswordText.this.mConstrain_ = inputType;
			
			LPPasswordText.this.imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
			LPPasswordText.this.imm.hideSoftInputFromWindow(getWindowToken(), 0);
			LPPasswordText.this.init();
		}
		
		public Component composited() {
			return LPPasswordText.this;
		}
		
		@Override
		protected void onFocusChanged(boolean focused, int direction,Rect previouslyFocusedRect) {
			imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// On gaining focus the popup opens at the bottom and content is shifted by the last
			// scrollOffset; the dismiss listener passes the negated offset, which scrollParent
			// treats as a return to zero.
			if (focused) {
				if (!LPPasswordText.this.keyboardView.isShowing()) {
					LPPasswordText.this.keyboardView.showAtLocation(this, Gravity.BOTTOM, 0, 0);
					 scrollParent(scrollOffset);
					
					LPPasswordText.this.keyboardView.setOnDismissListener(new OnDismissListener() {
							
						public void onDismiss() {
							scrollParent(-scrollOffset);
						}
					});
				}
			 }else{
				// Losing focus closes the popup, which also fires the dismiss listener and undoes
				// the shift.
				if (LPPasswordText.this.keyboardView.isShowing()) {
					LPPasswordText.this.keyboardView.dismiss();
				}
			}
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
			
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back closes the popup keyboard first and is consumed; only when no keyboard is
			// showing does it reach the normal EditText handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && LPPasswordText.this.keyboardView.isShowing()) {
				LPPasswordText.this.keyboardView.dismiss();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		
		@Override
		protected void onTextChanged(CharSequence text, int start, int before,
				int after) {
			super.onTextChanged(text, start, before, after);	
			// property_ is created on demand so the value can be recorded even with no properties
			// set; the value is rebuilt from the keyboard buttons, not from the text argument, and
			// is an empty string until init has built the keyboard.
			if (LPPasswordText.this.property_ == null) {
				LPPasswordText.this.property_ = new HashMap<String, String>(); 
			}
			LPPasswordText.this.property_.put("value", LPPasswordText.this.getContentText());
		}
		
		/**
		*对软键盘遮挡的处理
		*/
		@Override
		public boolean onTouchEvent(MotionEvent e) {
			imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			e.getX();
			float y = e.getY();
			int realY = (int)y;
			int rawY = (int)e.getRawY();
			int dy =0;
			// For a touch inside the view, height - y + rawY is the screen y of the view's bottom
			// edge; otherwise dy stays 0.
			if (realY>0 && realY<=this.getHeight()) {
				dy = this.getHeight()-realY+rawY;
			}
			int h = LPPasswordText.this.keyboardView.getHeight();
			int scrollH = this.getScrollY();
			// When the room below that edge is smaller than the keyboard height, the shortfall
			// plus the view height becomes scrollOffset. Example: screen 800, scroll 0, view
			// height 40 and a touch at y 10 with rawY 700 give dy 730; with a 300 keyboard, 70 <
			// 300, so i = 800 - 730 - 300 - 40 = -270 and scrollOffset becomes 270. Otherwise the
			// previous scrollOffset is kept.
			if ((LPPasswordText.SCREENHEIGHT+scrollH-dy)<h) {
				int i = scrollH+LPPasswordText.SCREENHEIGHT-dy-h-this.getHeight();
				i=Math.abs(i);
				scrollOffset=i;
			}
			switch (e.getAction()) {
				// DOWN only requests focus and consumes the event so that UP is delivered; gaining
				// focus opens the keyboard through onFocusChanged.
				case MotionEvent.ACTION_DOWN:
					this.requestFocus();
					return true;
				case MotionEvent.ACTION_UP:
					 // UP reopens the keyboard when the field already has focus but the popup was
					 // closed, for example by back, and returns false instead of running the
					 // EditText's own tap handling.
					 if (!LPPasswordText.this.keyboardView.isShowing()) {
						LPPasswordText.this.keyboardView.showAtLocation(this, Gravity.BOTTOM, 0, 0);
						scrollParent(scrollOffset);
						LPPasswordText.this.keyboardView.setOnDismissListener(new OnDismissListener() {
							
							public void onDismiss() {
								scrollParent(-scrollOffset);
							}
						});
					}
					return false;
				default:
					// Any other action is swallowed while the view is disabled, and is otherwise
					// handled by EditText.
					if(!isEnabled()) {
						return true;
					}
			}
			return super.onTouchEvent(e);
			}
	}

	/**
	 * Each LPAlertDialog in DIALOGHASH gets its window recentred and raised by offset, or put back
	 * at y 0 when offset is negative. The first such dialog that is showing is shown again to
	 * apply this, and the method returns without scrolling the field. Otherwise the field scrolls
	 * to exactly max(offset, 0), since scrollBy subtracts the current scrollY, so 270 followed by
	 * -270 ends at 0.
	 */
	public void scrollParent(final int offset_){
		try {
			  if (Component.DIALOGHASH!=null && Component.DIALOGHASH.size()>0) {
				  for (Object key : Component.DIALOGHASH.keySet()) {
					  Object obj = Component.DIALOGHASH.get(key);
				      if (obj instanceof LPAlertDialog) {
				    	  LPAlertDialog dialog = (LPAlertDialog)obj;
				    	  Window win = dialog.getWindow();
						  WindowManager.LayoutParams lp = win.getAttributes();
						  lp.gravity = Gravity.CENTER;
						  if (offset_<0) {
							  lp.y=0;
						  }else{
							  lp.y=-offset_;//弹出dialog不需要输入法遮挡
						  }
						  lp.x=0;
						  win.setAttributes(lp);
						if (dialog.isShowing()) {
							dialog.show();
							return;
						}
					}
				}
		
			}
			((Activity) mContext).runOnUiThread(new Runnable() {
			    public void run() {
				   int curScrolly =(int)((MyLPPasswordText)realView_).getScrollY();
				  ((MyLPPasswordText)realView_).scrollBy(0, Math.max(offset_, 0)-curScrolly);
				  realView_.invalidate();
			}
		});
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	}
	
	@Override
	public void initRealView(Activity uiParent, String prefix) {
		// The view constructor reads maxleng, hold and style, so property_ must already hold them
		// when this is called.
		realView_ = new MyLPPasswordText(uiParent, prefix);
		realView_.setPadding(Utils.getScaledValueX(5.0F), 0, 0, 0); 
		super.initRealView(uiParent, prefix);
	}
	
	/** 处理组件的显示
	 */
	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
		if (realView_ == null) {
			return;
		}
		MyLPPasswordText view = (MyLPPasswordText)realView_;
		TextPaint tp = view.getPaint();
		tp.setAntiAlias(true);
		// A border property of "0" removes the EditText background, giving a borderless field.
		if (getPropertyByName("border").equals("0")) {
			view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		} 
	}
	

	@Override
	public String getContentText() {
		StringBuffer sb = new StringBuffer();
		// Joins the text of every button in the keyboard's buttonlist in order.
		if (keyboardView == null) {
			return "";
		}
		for(LPKeyboardButton button:keyboardView.buttonlist){
			sb.append(button.getText().toString());
		}
		return sb.toString();
	}
	
	/**
	 * @return 根据规范返回对应数值
	 */
	public int getInputType() {
		return mConstrain_;
	}
	
	/**
	 * Looks for -wap-input-format with a quoted keyword, tested in this order: 'n' gives 2, 'N' 3,
	 * 'date' 4, 'phone' 5. With a semicolon, the part before the first ';' is tested, and the rest
	 * only if that part lacks -wap-input-format; "color:red;-wap-input-format:'N'" gives 3. If no
	 * format matches, -wap-code-required together with 'non-forbiddenCode' gives 7, and anything
	 * else, including null, gives 0.
	 */
	final int getConstraint(Object tag){
		if (tag != null) {
			String style = (String)tag; 
			int position = style.indexOf(";");
			if (position>=0) {
				String firstPart =  style.substring(0, position).trim();
				String restPart =  style.substring(position+1).trim();
				if (firstPart.indexOf("-wap-input-format") != -1) {
					if (firstPart.indexOf("'n'")!=-1) {
						return InputType_TYPE_NUMBER_FLAG_DECIMAL;
					}else if (firstPart.indexOf("'N'")!=-1) {
						return InputType_TYPE_CLASS_NUMBER;
					}else if (firstPart.indexOf("'date'")!=-1) {
						return InputType_TYPE_CLASS_DATETIME;
					}else if (firstPart.indexOf("'phone'")!=-1) {
						return InputType_TYPE_CLASS_PHONE;
					}
				}else if(restPart.indexOf("-wap-input-format") != -1){
					if(restPart.indexOf("'n'")!=-1){
							return InputType_TYPE_NUMBER_FLAG_DECIMAL;
						}else if (restPart.indexOf("'N'")!=-1) {
							return InputType_TYPE_CLASS_NUMBER;
						}else if (restPart.indexOf("'date'")!=-1) {
							return InputType_TYPE_CLASS_DATETIME;
						}else if (restPart.indexOf("'phone'")!=-1) {
							return InputType_TYPE_CLASS_PHONE;
						}
					}
			}else if (style.indexOf("-wap-input-format") != -1) {
				if (style.indexOf("'n'")!=-1) {
					return InputType_TYPE_NUMBER_FLAG_DECIMAL;
				}else if (style.indexOf("'N'")!=-1) {
					return InputType_TYPE_CLASS_NUMBER;
				}else if (style.indexOf("'date'")!=-1) {
					return InputType_TYPE_CLASS_DATETIME;
				}else if (style.indexOf("'phone'")!=-1) {
					return InputType_TYPE_CLASS_PHONE;
				}
			}
			if ((style.indexOf("-wap-code-required") != -1) && (style.indexOf("'non-forbiddenCode'") != -1)) {
				return InputType_TYPE_NUMBER_ALPHABET;
			}
			
		}
		return InputType_TYPE_CLASS_TEXT;
	}
	
	/** 返回maxleng属性值，未设置时返回0。
	 * @return 
	 */
	public int maxLeng(){
		// A maxleng that is not an integer makes Integer.parseInt throw NumberFormatException to
		// the caller.
		if (property_ != null) {
			String str = property_.get("maxleng");
			if (str != null) {
				return  Integer.parseInt(str);
			}
		}
		return 0;
	}
	
	/**
	 * @return 光标闪动前面显示的"输入文字"
	 * realView可用时赋值
	 */
	public String getLabel(){
		  // Needs realView_ to exist and be a TextView; it returns the hint text, or an empty
		  // string when there is no hint.
		  String hold="";
		  if (((TextView)realView_).getHint() != null) {
			   hold = ((TextView)realView_).getHint().toString();
			   if (hold == null || hold.equals("")) {
			    return "";
			   }
			  return hold;
		  }
		  return hold;
	} 
}
