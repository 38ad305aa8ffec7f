/*
 * Wraps a centered, single-line TextView as a page button. After the base component parses its
 * properties, mouldH applies the value text, the BackgroundColor_ attribute, the CSS background
 * and the readpic flag. mouldCssStyle uses whichever of background-image or background-color is
 * declared later. The inner MyLPButton handles the touch cycle: a press recolors the row, records
 * the start point and marks itself as current button on the shared scroll containers. A release
 * undoes that, filters out repeated and dragged taps, hides the keyboard, and then either posts a
 * message to the shared EventHandler or runs the onclick script.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalnolia.tools.R;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;

/**
 * 按钮 View
 */
public class LPButton extends Component {

	private String buttonAction_; // 按钮的动作
	private String buttonType_; // 按钮的类型

	public static final String BTN_ACT_ADD = "add"; // + 按钮
	public static final String BTN_ACT_DEL = "del"; // - 按钮
	public static final String BTN_ACT_CONFIRM = "confirm";// 确定按钮

	private boolean isNoCancel_ = false;
	
	public boolean isNoCancel() {
		return isNoCancel_;
	}

	public void setNoCancel(boolean isNoCancel) {
		this.isNoCancel_ = isNoCancel;
	}

	public String buttonAction() {
		return buttonAction_;
	}

	public void setButtonAction(String buttonAction) {
		this.buttonAction_ = buttonAction;
	}

	public String buttonType() {
		return buttonType_;
	}

	public void setButtonType(String buttonType) {
		this.buttonType_ = buttonType;
	}

	@Override
	public void initRealView(Activity activity, String text) {
		// The real view keeps a back-reference to this component, so touch handling can read its
		// properties and layout state.
		realView_ = new MyLPButton(this, activity, text);
	}

	private void setText(String text) {
		
		((MyLPButton) realView_).setText(text);
		
	}

	public LPButton() {
	}

	private final static int DEFAULT_BUTTON_UP_COLOR = 0xff346FBC;
	private final static int DEFAULT_BUTTON_DOWN_COLOR = 0xff000000;
	private final static int DEFAULT_BUTTON_FOCUS_COLOR = 0xffff0000;	
	
	private Bitmap upButton_;	 //弹起状态的按钮
	private Bitmap downButton_;		//按下状态的按钮
	private Bitmap bgImg_;
	
	private Drawable[] upDrawable_;
	private Drawable[] downDrawable_;
	private Drawable[] focusDrawable_;		//焦点状态下的图片
	
	private int textColor_;  //字体的颜色
	int clickedColor_;
	int clickedBgColor_; //按下时的背景色
	
	/**
	 * Widens f1 to width and stores it as focusImg_. Any exception is swallowed, which leaves
	 * focusImg_ as it was.
	 */
	private void createButton(int width, Bitmap f1, Bitmap f2, Bitmap f3) {
		try {
			focusImg_ = makeButton(f1, width);

		} catch (Exception e) {
		}
	}
	
	/**
	 * 将图片横向扩展到宽度 w：每行先复制原图，再用行末像素填充，最后反向复制该行
	 */
	public static Bitmap makeButton(Bitmap b, int w) {
		Bitmap bm = b;
		int width = b.getWidth();
		int height = b.getHeight();
		int[] pixels = new int[width * height];
		int[] outPixels = new int[w * height];
		bm.getPixels(pixels, 0, width, 0, 0, width, height);// 获取指定区域像素值
		// For a 4-pixel-wide source and w = 10, iDeltaWidth is 6. Each row copies pixels 0-3,
		// repeats pixel 3 for columns 4-5, then writes pixels 3, 2, 1, 0 into columns 6-9, so the
		// right edge mirrors the left and the row fills exactly 10 pixels.
		int iDeltaWidth = w - width;
		int i=0,k=0;

		for (int y = 0; y < height; y++) {
			// Re-points i at the start of row y, because the reverse copy left it one before that
			// row's first pixel.
			if(y>0)
				i=y*width;

			for (int x = 0; x < width; x++) {// 复制原图的一行
										
				outPixels[k] = pixels[i];
				i++;
				k++;
			}
			// Steps back to the row's last pixel, where both the fill and the mirrored copy start.
			i--;
			for (int x = width; x < iDeltaWidth; x++) {// 用行末像素填充中间部分
										
				outPixels[k] = pixels[i];
				k++;
			}
			for (int x = iDeltaWidth; x < w; x++) {// 反向复制该行
										
				outPixels[k] = pixels[i];
				i--;
				k++;
			}
		}
		// The result is a new ARGB_8888 bitmap; the source bitmap is only read.
		return Bitmap.createBitmap(outPixels, w, height, Bitmap.Config.ARGB_8888);
	}

	
	boolean isRollNotStopB_ = false;
	/**
	 * Set by readpic=true in mouldH. It makes a release post message 8007 instead of running the
	 * other actions.
	 */
	boolean isReadQrImageStr = false ;

	@Override
	public void mouldH() throws JSONException {

		super.mouldH();

		setText(getPropertyByName("value"));
		
		// The attribute color is applied first, so a CSS background-color or image applied below
		// replaces it.
		String hexColor = getAttribute("BackgroundColor_");
		if (hexColor != null && !hexColor.equals("")) {
			int color = Color.parseColor(hexColor);
			realView_.setBackgroundColor(color);
		}
		
		if(cssStyle_ != null){
			mouldCssStyle();
		} else if(LPToastUtil.getInstance().isBranchBank && (hexColor == null || hexColor.equals(""))) {
			realView_.setBackgroundResource(R.drawable.button);
		}
		
		getButtonStatusBG();
		
		String readpic = getPropertyByName("readpic");
		if (!readpic.equals("") && readpic.equals("true")) {
			isReadQrImageStr = true;
		}
	}
	

	@Override
	public void mouldCssStyle() {
		try {
		super.mouldCssStyle();
		MyLPButton button = (MyLPButton)realView_;
		
		
		if (cssStyle_.getPropertyIndex("background-image") > cssStyle_.getPropertyIndex("background-color")) {//根据两个属性的顺序来判断，取后者
			String backgroundImageStr = cssStyle_.getProperty("background-image");
			if (backgroundImageStr != null && !backgroundImageStr.equals("")) {
				// Derives a companion image name by cutting at the first dot, so "ok.png" becomes
				// "ok_copy.png". A name without a dot throws, and the catch below logs it.
				String copyImgStr = backgroundImageStr.substring(0, backgroundImageStr.indexOf(".")).concat("_copy.png");

				upButton_ = Utils.getBitmapFromResources(getContext(), copyImgStr);
				
				if(upButton_ == null){
					// Falls back to the pressed-state bitmap when no copy image is found.
					upButton_ = downButton_;
				}
				
				// Enabled buttons show the inherited unFocusImg_ and disabled ones focusImg_.
				if(isEnable()){
					button.setBackgroundDrawable(new BitmapDrawable(unFocusImg_));
				}
				else {
					button.setBackgroundDrawable(new BitmapDrawable(focusImg_));
				}
			}
		}
		else {
			String backgroundColorStr = cssStyle_.getProperty("background-color");
			if (backgroundColorStr != null && !backgroundColorStr.equals("")) {
				int bgColor = Color.parseColor(backgroundColorStr);//默认用背景颜色作为背景显示
				realView_.setBackgroundColor(bgColor);
			}
		}

		if(cssStyle_ == null)
			if(LPToastUtil.getInstance().isBranchBank)
				realView_.setBackgroundResource(R.drawable.button);
		}catch (Exception e) {
			// Any failure, including a malformed color string rejected by Color.parseColor, is
			// logged and leaves the remaining styling unapplied.
			Utils.printException(e);
		}
	}

	@Override
	public void releaseResource(Component sc) {
		super.releaseResource(sc);
		Utils.releaseObject(upButton_);
		Utils.releaseObject(downButton_);
		Utils.releaseObject(bgImg_);
		// Each drawable array is released element by element and then set to null, so a later call
		// skips it.
		if (upDrawable_ != null) {
			if (upDrawable_.length > 0) {
				for (int i = 0; i < upDrawable_.length; i++) {
					Utils.releaseObject(upDrawable_[i]);
				}
			}
			upDrawable_ = null;
		}
		if (downDrawable_ != null) {
			if (downDrawable_.length > 0) {
				for (int i = 0; i < downDrawable_.length; i++) {
					Utils.releaseObject(downDrawable_[i]);
				}
			}
			downDrawable_ = null;
		}
		if (focusDrawable_ != null) {
			if (focusDrawable_.length > 0) {
				for (int i = 0; i < focusDrawable_.length; i++) {
					Utils.releaseObject(focusDrawable_[i]);
				}
			}
			focusDrawable_ = null;
		}
	}

	public static class MyLPButton extends TextView implements Component.CompositedComponent
	{
		private final LPButton lpButton;

	    public MyLPButton(LPButton lpButton, Context context, String text) {
	        super(context);
	        this.lpButton = lpButton;
	        setGravity(Gravity.CENTER);
	      	setFocusable(true);
	    	setFocusableInTouchMode(true);
	    	setSingleLine(true);
	    	// Long labels are cut with an ellipsis at the end instead of wrapping, since the view
	    	// is single-line.
	    	setEllipsize(TextUtils.TruncateAt.valueOf("END"));
	    }

		@Override
		public Component composited() {
			return lpButton;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean flag = false;
			// A disabled button consumes every event, so nothing beneath it reacts.
			if (!this.isEnabled())
	        	return true;
	        switch (event.getAction()) {
	            
	        	case MotionEvent.ACTION_DOWN: {
	        		
	        		lpButton.trDownColor(lpButton.tr_, lpButton.llvSV_);
					
					// Marks this button as current on the global, horizontal and vertical scroll
					// containers; ACTION_UP clears the same three.
					if(Utils.sc_!=null) 
						Utils.sc_.currentButton_=composited();
					if(lpButton.hs_!=null)
						lpButton.hs_.currentButton_=composited();
					if(lpButton.vs_!=null)
						lpButton.vs_.currentButton_=composited();
					
					// A value of -1 means no pressed-state resource, so the background is left as
					// styled.
					if(isEnabled() && lpButton.downBG_ != -1)
						setBackgroundResource(lpButton.downBG_);
					lpButton.setFocus(true);
					// The press coordinates feed the drift checks on move and release.
					lpButton.xDown_=event.getX();
					lpButton.yDown_=event.getY();

	        		flag = true;
	        		invalidate();
	                break;
	        	}
	        	
	            case MotionEvent.ACTION_UP:
	            {
	            	lpButton.trUpColor(lpButton.tr_, lpButton.llvSV_);
					
	            	if(Utils.sc_!=null) 
						Utils.sc_.currentButton_=null;
					if(lpButton.hs_!=null)
						lpButton.hs_.currentButton_=null;
					if(lpButton.vs_!=null)
						lpButton.vs_.currentButton_=null;
					if(isEnabled() && lpButton.upBG_ != -1)
						setBackgroundResource(lpButton.upBG_);
					
	            	// 两次点击间隔过短时忽略本次点击
	            	long nowTime = System.currentTimeMillis();
	            	// LASTCLICKTIME is static, so the interval is shared by all buttons. With
	            	// jetLag_ 500, a release at 1300 after one at 1000 is ignored but still resets
	            	// the timestamp, so steady rapid taps keep being dropped. A negative
	            	// difference is not treated as a repeat.
	            	if(nowTime - LPButton.LASTCLICKTIME >= 0 && nowTime - LPButton.LASTCLICKTIME < lpButton.jetLag_)
	            	{
	            		LPButton.LASTCLICKTIME = nowTime;
	            		break;
	            	}
	            	LPButton.LASTCLICKTIME = nowTime;
	            	
	            	lpButton.xUp_=(int)event.getX();
	            	lpButton.yUp_=(int)event.getY();
	            	
	            	// A release more than offset_ pixels from the press point on either axis
	            	// counts as a drag, not a click.
	            	if(Math.abs(lpButton.xUp_-lpButton.xDown_) > lpButton.offset_)
	            		break;
					if(Math.abs(lpButton.yUp_-lpButton.yDown_) > lpButton.offset_)
						break;
	            		
					InputMethodManager imm = (InputMethodManager) lpButton.getActivity().getSystemService(
		        	Context.INPUT_METHOD_SERVICE);
						
		        	if (imm != null && lpButton.getActivity().getCurrentFocus() != null)
		        		imm.hideSoftInputFromWindow(lpButton.getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        		
		        	if(lpButton.isReadQrImageStr){
		        		EventHandler handler = EventHandler.getUtHandler();
		        		
		        		Message msg = new Message();
		        		msg.what = 8007;
		        		
		        		// Only the first LPTextField in VWIDGETARRAY is inspected. Its view is
		        		// attached when its scan property is "true"; otherwise msg.obj stays null.
		        		for(Object obj : Component.VWIDGETARRAY) {
		        			if(obj instanceof LPTextField){
		        				LPTextField textField = (LPTextField)obj;
		        				String scan = textField.getPropertyByName("scan");
		        				if(!scan.equals("") && scan.equals("true")){
		        					LPTextField.MyLPTextField text = (LPTextField.MyLPTextField)textField.realView_;
		    	        			msg.obj = text;
		        				}
		        				break;
		        			}
		        		}
		        		
		        		handler.eventHandler.sendMessage(msg);
		        	}
		        	else {
		        		String saveImage = lpButton.getPropertyByName("savepic");
			        	
			        	if(!saveImage.equals("") && saveImage.equals("true")){
			        			EventHandler utHandler = EventHandler.getUtHandler();
			        			Message msg = new Message();
			        			msg.what = 8008;
			        			utHandler.eventHandler.sendMessage(msg);
			        			// After posting 8008 the button stops being clickable, and nothing
			        			// in this handler makes it clickable again.
			        			this.setClickable(false);
			        	}
			        	else {
			        		String saveImage2 = lpButton.getPropertyByName("scan");
				        	
				        	if(!saveImage2.equals("") && saveImage2.equals("true")){
				        		
				        			EventHandler utHandler = EventHandler.getUtHandler();
				        			Message msg = new Message();
				        			msg.what = 8009;
				        			// The 8009 message carries this component itself rather than a
				        			// view.
				        			msg.obj = lpButton ;
				        			utHandler.eventHandler.sendMessage(msg);
				        			
				        	}
				        	else {
				        		// Only this branch reports handling through onClick's result; the
				        		// debounce, drag and message branches return false.
				        		flag =lpButton.onClick(composited().property_.get("onclick"));
				        		invalidate();
				        	}
			        	}
		        	}

	            	break;
	            }
	         
	            case MotionEvent.ACTION_MOVE:
	            {
					// Once the finger drifts vertically beyond offset_, the pressed look is
					// undone; moveY still runs on every move.
					if (((int)Math.abs(lpButton.yDown_-event.getY()))>lpButton.offset_) {
						
						lpButton.trMoveColor(lpButton.tr_, lpButton.llvSV_);
						
						if(isEnabled() && lpButton.upBG_ != -1)
							setBackgroundResource(lpButton.upBG_);
					}
						
					
					lpButton.moveY(lpButton.yDown_,event.getY());
	            	
	                break;
	            }
	            default:
	                flag = super.onTouchEvent(event);
	                break;
	        	}
	        	return flag;
			}
	}

}
