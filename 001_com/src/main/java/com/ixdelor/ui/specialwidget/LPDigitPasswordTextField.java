/*
 * Wraps an EditText in a Component so a field described by page properties can take a password and
 * route touch input to an in-app key pad or a system input window. The inner view reads value,
 * style, alertName, isRandomPass and isKeyBoard in its constructor. mouldH later paints the
 * background and sets the alignment and hint. initRealView must run before any method that casts
 * realView_, since it creates the view. Key-pad data loads on a background thread guarded by a
 * flag on the shared AppContext, and the static dlg stops a touch from opening a second key pad
 * while one is showing.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdelor.common.AppContext;
import com.ixdelor.download.KeyPadHelper;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.Component.CompositedComponent;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;

//安全键盘
public class LPDigitPasswordTextField extends Component {

	private String temp_;
	private String alertStr;
	private String isNotNull;
	int inputFieldWidth_;
	 /**
	  * Shared by all instances; while it is non-null and showing, touching any password field
	  * opens no key pad.
	  */
	 public static Dialog dlg;
	 /**
	  * Set by the inner view's constructor and used to hide the system soft keyboard when a
	  * password field is touched or gains focus.
	  */
	 InputMethodManager inputManager_;
	 private static final String ATTRIBUTE_INPUT_CONSTRAINT = "constraint";
	    private static final String ATTRIBUTE_INPUT_MAXLENG = "maxleng";
	    private static final String ATTRIBUTE_INPUT_MINLENG = "minleng";

	    /**
	     * Set true by the inner view's constructor when isKeyBoard or isRandomPass is "true"; the
	     * view then consumes every touch and opens a key pad in place of the soft keyboard.
	     */
	    boolean bPassword = false;
	    /**
	     * Process-wide AppContext instance; its keyPadShowing flag decides whether a new field
	     * starts loading key-pad data.
	     */
	    AppContext mid = AppContext.getInstance();
	    /**
	     * Vertical inset in unscaled units: the drawn rectangle starts 1 + BORDER_INDENT below the
	     * top and ends 2 * BORDER_INDENT above the bottom.
	     */
	    private static final int BORDER_INDENT = 2;

	    //bg start  -----------
	private Bitmap makeBack(String bgColor, boolean isBorder) {
			Bitmap mbitmap = null;
		    
		    float[] cornerRadii = new float[8];
			for(int k = 0; k < 8; k++) {
				cornerRadii[k] = 5.0f;
			}
			
		    mbitmap = Bitmap.createBitmap(width_, height_, Bitmap.Config.ARGB_8888);
		    //1 创建画布
		    Canvas mcanvas = new Canvas(mbitmap);
		    Paint mPaint = new Paint();
		    //取消锯齿
		    mPaint.setAntiAlias(true);
		    //2 创建路径对象，用于画补间边框
		    Path mPath = new Path();

			if (!isBorder) {
				// 背景
				mPaint.setColor(Color.parseColor(bgColor));
			} else {
				mPaint.setShader(new LinearGradient(Utils
						.getScaledValueX(1), Utils
						.getScaledValueY(1 + BORDER_INDENT), Utils
						.getScaledValueX(1), height_
						- Utils.getScaledValueY(2 * BORDER_INDENT),
						new int[] { 0xffededed, 0xffffffff }, null,
						Shader.TileMode.CLAMP));
				mPath.addRoundRect(new RectF(Utils
						.getScaledValueX(1), Utils
						.getScaledValueY(1 + BORDER_INDENT), width_
						- Utils.getScaledValueX(1), height_
						- Utils.getScaledValueY(2 * BORDER_INDENT)),
						cornerRadii, Path.Direction.CW);
				// With a border, the light gradient fills the shape first. The paint then switches
				// to a 0.5-wide stroke, so the draw below outlines the same rectangle in the dark
				// gradient.
				mcanvas.drawPath(mPath, mPaint);
				// 边框线
				mPaint.setColor(Color.BLACK);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(0.5f);
			}
			
			if (isBorder) {
			mPaint.setShader(new LinearGradient(Utils
					.getScaledValueX(1), Utils
					.getScaledValueY(1 + BORDER_INDENT), Utils
					.getScaledValueX(1), height_
					- Utils.getScaledValueY(2 * BORDER_INDENT), new int[] {
					0xff000000, 0xffb5b5b5 }, null, Shader.TileMode.CLAMP));
			}
		    mPath.addRoundRect(new RectF(Utils.getScaledValueX(1), Utils.getScaledValueY(1 + BORDER_INDENT), width_-Utils.getScaledValueX(1), height_ - Utils.getScaledValueY(2 * BORDER_INDENT)), cornerRadii, Path.Direction.CW);
		    mcanvas.drawPath(mPath, mPaint);
		    return mbitmap;
	}
	   /**
		 * 赋值
		 * @param text String
		 */
		private void setText(String text) {
			((MyLPDigitPasswordTextField) realView_).setText(text == null? "":text);
		}
		
		/**
		 * A missing or non-numeric constraint attribute makes parseInt throw
		 * NumberFormatException, which is swallowed and leaves -1.
		 */
		public int constraint() {
			String constraintText = getAttribute(ATTRIBUTE_INPUT_CONSTRAINT);
			int result = -1;
			try {
				result = Integer.parseInt(constraintText);
			} catch (NumberFormatException e) {
			}
			return result;
		}
	    
	    public String getAlertStr() {
	        return alertStr;
	    }
	    
		/**
		 * 取值
		 */
		@Override
		public String getContentText() {
			// Returns "" when the view has no text, whereas getText below returns null in that
			// case.
			Editable text = ((MyLPDigitPasswordTextField) realView_).getText();
			return text != null ? text.toString() : "";
		}

	    
		/**
		 * 是否是必须输入的字段
		 */
	    public String getIsNotNull() {
	        return isNotNull == null? "":isNotNull;
	    }
	    public String getText() {
	        MyLPDigitPasswordTextField editText = (MyLPDigitPasswordTextField)realView_;
	        return editText.getText() != null ? editText.getText().toString() : null;
	    }

	    @Override
	    public void initRealView(Activity context, String id) {
	        super.initRealView(context, id);
	        // The view is created only after super.initRealView. isPassWord must follow it because
	        // setTransformationMethod casts realView_.
	        realView_ = new MyLPDigitPasswordTextField(this, context, id);
	        ((MyLPDigitPasswordTextField) realView_).setPadding(Utils.getScaledValueX(5), 0, 0, 0);
	        isPassWord();
	    }
	    /**
	     * 是否是密码类型
	     */
	    public void isPassWord() {
	        // Only the exact type "password" masks the text. Touch routing to a key pad is decided
	        // separately, by bPassword.
	        String type = getPropertyByName("type");

	        if (type != null && type.equals("password"))
	            setTransformationMethod(new PasswordTransformationMethod());

	    
	        
	    }
	    /**
	     * Returns 0 when there is no property map or no maxleng entry. A non-numeric entry is not
	     * caught here, so parseInt's NumberFormatException reaches the caller, unlike in
	     * constraint and minLeng.
	     */
	    public int maxLeng() {
	        if (property_ != null) {
	            String maxLengText = property_.get(ATTRIBUTE_INPUT_MAXLENG);
	            if (maxLengText != null)
	                return Integer.parseInt(maxLengText);
	        }
	        return 0;
	    }
		public int minLeng() {
			// Only the parse is guarded, so a missing or non-numeric minleng yields -1.
			String minLengText = property_.get(ATTRIBUTE_INPUT_MINLENG);
			int result = -1;
			try {
				result = Integer.parseInt(minLengText);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		public void mouldH() throws JSONException {

			super.mouldH();
			if (realView_ != null) {
				MyLPDigitPasswordTextField eText = (MyLPDigitPasswordTextField) realView_;
				String border = getPropertyByName("border");
				String textAlign = getPropertyByName("align");
				// An empty border property gives the default bordered background with the light
				// gradient.
				if ("".equals(border)) {
					setBackgroundDrawable(new BitmapDrawable(makeBack("", true)));
				}
				// The CSS colour is used only when background-image appears before
				// background-color in the style text. This includes a style with a colour and no
				// image, since indexOf gives -1; for example "background-color:#ffffff" takes this
				// branch. With neither word present, both indexes are -1 and neither branch runs.
				if (cssStyle_ != null) {
					// 圆角
					if (null != cssStyle().content_
							&& cssStyle().content_
									.indexOf("background-image") < cssStyle().content_
									.indexOf("background-color")) {
						String cssColor = cssStyle_
								.getProperty("background-color");
						if (cssColor != null && !cssColor.equals("")) {

							// Border "1" draws the gradient outline and "0" a plain fill in the
							// CSS colour. Any other border value keeps the background set so far.
							if ("1".equals(border)) {
								setBackgroundDrawable(new BitmapDrawable(
										makeBack(cssColor, true)));
								realView_.setDrawingCacheBackgroundColor(Color
										.parseColor(cssColor));
							} else if ("0".equals(border)) {
								setBackgroundDrawable(new BitmapDrawable(
										makeBack(cssColor, false)));
								realView_.setDrawingCacheBackgroundColor(Color
										.parseColor(cssColor));

							}

						}

					} else {
						if (null != cssStyle().content_
								&& cssStyle().content_
										.indexOf("background-image") > cssStyle().content_
										.indexOf("background-color")) {
							// An image listed after the colour hands the background to the base
							// class's CSS handling.
							setBackgroundDrawableByCssStyle();
						}
					}

					// CSS text-align takes precedence; the align property is the fallback when it
					// is absent or empty.
					textAlign = cssStyle_.getProperty("text-align");
					if (textAlign == null || textAlign.equals("")) {
						textAlign = getPropertyByName("align");
					}
				}
				// Only right and center change the gravity; any other value keeps the view's
				// default.
				if (textAlign.equalsIgnoreCase("right")) {
					setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				} else if (textAlign.equalsIgnoreCase("center")) {
					setGravity(Gravity.CENTER);
				}
				eText.setHint(getPropertyByName("hold"));
			}

		}

	    public void setAlertStr(String alertStr) {
	        this.alertStr = alertStr;
	    }

	    public void setIsNotNull(String isNotNull) {
	        this.isNotNull = isNotNull;
	    }
	 public void setMaxLeng(int max)
	    {
	        String s = String.valueOf(max);
	    }
	    /**
	     * Casts realView_, so it works only after initRealView has created the view.
	     */
	    public void setTransformationMethod(PasswordTransformationMethod method)
	    {
	    	MyLPDigitPasswordTextField textField = (MyLPDigitPasswordTextField)realView_;
		       textField.setTransformationMethod(method);
	    }
		
	    static final int InputType_TYPE_CLASS_TEXT = 0;
	    static final int InputType_TYPE_TEXT_VARIATION_PASSWORD = 1;
	    static final int InputType_TYPE_TEXT_VARIATION_VISIBLE_PASSWORD = 6;
	    static final int InputType_TYPE_CLASS_NUMBER = 3;
	    static final int InputType_TYPE_NUMBER_FLAG_DECIMAL = 2;
	    static final int InputType_TYPE_CLASS_DATETIME = 4;
	    static final int InputType_TYPE_CLASS_PHONE = 5;

//安全键盘
public static class MyLPDigitPasswordTextField extends EditText implements CompositedComponent {

    /**
     * When true, onTextChanged does not write the text back into the owner's value property, but
     * the onchange script still runs.
     */
    public boolean isDateField_;

    private boolean isWindowVisiable_;
    
	final LPDigitPasswordTextField owner;
	public String isNeedKeyBoard;
	
    /**
     * Loads key-pad data on the constructor's background thread and shows the custom key pad on
     * touch.
     */
    KeyPadHelper util_;
    /**
     * Copied from owner.maxLeng() at construction; touch handling calls maxLeng again rather than
     * using this copy.
     */
    int maxSize = 0;
    private BaseViewCopy bv_;
    public String isKeyBoard;

    public MyLPDigitPasswordTextField(LPDigitPasswordTextField compo, Context context, String id) {
        super(context);
        owner = compo;
        // The context must be a BaseViewCopy, or this cast throws ClassCastException. Key pads
        // open on it, and its maxSize is set before each one opens.
        bv_ = (BaseViewCopy)context;
        util_ = new KeyPadHelper();
        maxSize = owner.maxLeng();
        Utils.LogD("inputPassword", "MyLPDigitPasswordTextField_maxSize:"+ bv_.maxSize);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setText(compo.getPropertyByName("value").toString());
        // Must come after owner is assigned, because setConstraint may call owner.setIsNotNull.
        setConstraint(compo.getPropertyByName("style"));
        setSingleLine();
        compo.setAlertStr(compo.getPropertyByName("alertName"));
        compo.inputManager_ = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        isNeedKeyBoard = compo.getPropertyByName("isRandomPass");
        isKeyBoard = compo.getPropertyByName("isKeyBoard");
        // Either flag sets bPassword. At touch time, isKeyBoard "true" wins and opens the system
        // input window; otherwise the custom key pad opens. Only isRandomPass starts the data
        // load.
        if (isKeyBoard != null && isKeyBoard.length() > 0
        		&& isKeyBoard.equals("true")) { // 内生系统调用系统键盘
        	compo.bPassword = true;
        }
        if ((isNeedKeyBoard != null && !"".equals(isNeedKeyBoard))
                && isNeedKeyBoard.equalsIgnoreCase("true")) {
            compo.bPassword = true;
            //thread comes to load  keyPad data
            Thread mTask = new Thread(new Runnable() {
                public void run() {
                	util_.loadKeyPadData(owner.mid);
                }
            });
            // The flag is set before the thread starts. While it stays true, later fields skip the
            // load and their thread is never started.
            if(!compo.mid.keyPadShowing){
            	compo.mid.keyPadShowing = true;
            	mTask.start();
            }
            
        }

    }

    public Component composited() {
        return owner;
    }
    
    /**
     * Every event first requests focus, so onFocusChanged can run its onFocus script. For a
     * password field every event is consumed and the EditText's own touch handling never runs;
     * only ACTION_DOWN acts.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        requestFocus();
       if(owner.bPassword){
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (owner.bPassword) {
                owner.inputManager_.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            // A key pad opens only when dlg is not showing and the field is enabled. In both
	            // branches the activity's maxSize is set to this field's limit first.
	            if ((LPDigitPasswordTextField.dlg == null || !LPDigitPasswordTextField.dlg.isShowing()) && isEnabled()) {
	                MyLPDigitPasswordTextField passwordView = (MyLPDigitPasswordTextField) owner.realView_;
	                if("true".equals(isKeyBoard)){	  //系统自带键盘弹出          	
	                	Utils.keyDlg_ = null;
		                ((BaseViewCopy)getContext()).maxSize = owner.maxLeng();
	                	Utils.showInputWindow(bv_, passwordView, Utils.sc_);
	                }else{
	                	((BaseViewCopy)getContext()).maxSize = owner.maxLeng();
	                	 Utils.LogD("inputPassword", "dispatchTouchEvent.maxSize:"+((BaseViewCopy)getContext()).maxSize);
	                	 //自定义键盘弹出
	                	util_.showKeyPad(bv_, passwordView);
	                }
	             }
	             break;
            }

        default:
            break;
        }
        return true;
        }
        else{
        	return super.dispatchTouchEvent(event);
        }
        
    }


    
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    }

    /**
     * 焦点变更触发
     */
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Gaining focus hides the soft keyboard for password fields and runs onFocus; losing focus
        // runs onBlur. The scripts run before the base handler.
        if (focused) {
        	if (owner.bPassword) {
                owner.inputManager_.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        	}
            String onFocusScript = owner.getPropertyByName("onFocus");

            if (onFocusScript != null && !"".equals(onFocusScript)) {
                owner.onClick(onFocusScript);
            }
        } else {
            String onBlurScript = owner.getPropertyByName("onBlur");

            if (onBlurScript != null && !"".equals(onBlurScript)) {
                owner.onClick(onBlurScript);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * 字段变化时触发
     */
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // EditText's constructor calls this before the owner field is set.
        if (owner == null) {
            return;
        }
        // isWindowVisiable_ is false until the window is shown, so a later setText before that
        // does not write "value" back. The onchange handler still runs for that text.
        if (!isDateField_ && isWindowVisiable_) {
            // String.valueOf never returns null, so value is the text itself, or the string "null"
            // when text is null.
            String value =String.valueOf(text) == null ? "" : String.valueOf(text);
            owner.setPropertyByName("value", value);
        }
        // Runs on every change, even when the value was not stored above.
        String onChangeScript = owner.getPropertyByName("onchange");

        if (onChangeScript != null && !"".equals(onChangeScript)) {
            owner.onClick(onChangeScript);
        }

    }

    protected void onWindowVisibilityChanged(int visibility) {
        // Only VISIBLE counts as shown; onTextChanged checks this before storing the value.
        isWindowVisiable_ = visibility == View.VISIBLE;
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * 设置文本框输入模式
     * @param constraint
     */
    void setConstraint(Object constraint) { // -wap-input-format
                                        // 'n' ;-wap-input-required 'true'
        if (constraint != null) {
            // The style must be a String, or this cast throws ClassCastException.
            String str = (String) constraint;
            String firstRule = "";
            String otherRules = "";
            // Only the first ';' splits the style. For example "-wap-input-format 'n';
            // -wap-input-required 'true'" gives decimal digits and a required field. Anything
            // after a second ';' stays in otherRules.
            int i = str.indexOf(";");
            if (i >= 0) {
                firstRule = str.substring(0, i).trim();
                otherRules = str.substring(i + 1).trim();
                // The format comes from the first rule when it names one, otherwise from the rest,
                // and 'n' is checked before 'N'. 'n' allows unsigned decimals such as 12.5, and
                // 'N' allows signed integers such as -12.
                if (firstRule.indexOf("-wap-input-format") != -1) {
                    if (firstRule.indexOf("'n'") != -1)
                        setKeyListener(new DigitsKeyListener(false, true));
                    else if (firstRule.indexOf("'N'") != -1)
                        setKeyListener(new DigitsKeyListener(true, false));
                } else if (otherRules.indexOf("-wap-input-format") != -1) {
                    if (otherRules.indexOf("'n'") != -1)
                        setKeyListener(new DigitsKeyListener(false, true));
                    else if (otherRules.indexOf("'N'") != -1)
                        setKeyListener(new DigitsKeyListener(true, false));
                }
                // The required rule is looked up the same way, independently of the format. Only a
                // rule containing 'true' sets it, and nothing here clears it.
                if (firstRule.indexOf("-wap-input-required") != -1) {
                    if (firstRule.indexOf("'true'") != -1)
                        owner.setIsNotNull("true");
                } else if (otherRules.indexOf("-wap-input-required") != -1) {
                    if (otherRules.indexOf("'true'") != -1)
                        owner.setIsNotNull("true");
                }
            } else {
                // Without a ';', format and required exclude each other. For example,
                // "-wap-input-format 'n' -wap-input-required 'true'" sets the digit listener but
                // never marks the field required.
                if (str.indexOf("-wap-input-format") != -1) {
                    if (str.indexOf("'n'") != -1)
                        setKeyListener(new DigitsKeyListener(false, true));
                    else if (str.indexOf("'N'") != -1)
                        setKeyListener(new DigitsKeyListener(true, false));
                } else if (str.indexOf("-wap-input-required") != -1) {
                    if (str.indexOf("'true'") != -1)
                        owner.setIsNotNull("true");
                }
            }
        }
    }
    
}
}
