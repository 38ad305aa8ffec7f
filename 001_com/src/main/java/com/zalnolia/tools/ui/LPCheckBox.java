/*
 * Draws a checkbox whose icon is either a pair of scaled bitmaps loaded from drawables or, if
 * either is missing, a gradient box with a hand-drawn tick. The label follows as single-line
 * abbreviated text or multi-line justified text from stringArr_. mouldH loads and scales the
 * icons, indents the text past the icon and applies the CSS background. The touch handler toggles
 * the state itself on release and mirrors it into the checked property as "true" or "false". It
 * then updates linked visible/invisible components on branch-bank builds and runs the onclick
 * script.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;

/**
 * Checkbox view
 */
public class LPCheckBox extends Component
{

	/**
	 * Both icons must be non-null for the bitmap path; otherwise onDraw paints the box by hand.
	 */
	Bitmap checkedImg_;
	Bitmap unCheckedImg_;
	/**
	 * Kept from initRealView so setCheckBoxIcons can load the icon bitmaps.
	 */
	private Activity activity_;
	private static final int TEXT_MARGIN = 5;
	private static final int BG_WIDTH_ = Utils.getScaledValueX(35.0F); // 选取框icon大小
	
	@Override
	public void initRealView(Activity activity, String text) {
		super.initRealView(activity, text);
		activity_=activity;
		// super.initRealView runs first, then realView_ is replaced with the checkbox view.
		realView_ = new MyLPCheckBox(this, activity_, text);
	}
	
	final void setCheckedBox(boolean b)
	{
		if(realView_!=null)
			((MyLPCheckBox)realView_).setChecked(b);
	}
	
	public boolean isChecked()
	{
		boolean result=false;
		// Reports false until the real view exists.
		if(realView_!=null)
			result = ((MyLPCheckBox)realView_).isChecked();
		return result;
	}
	
	public void setCheckBoxIcons()
	{
		// Reloads both icons whenever either one is missing, but only when a context is available.
		if (checkedImg_ == null || unCheckedImg_ == null)
		{
			if (getContext() != null)
			{
				int checkedID = Utils.getResourcesId(getContext(), "checkbox_checked", "drawable");
				int unCheckedID = Utils.getResourcesId(getContext(), "checkbox_unchecked", "drawable");
				checkedImg_ = Utils.getBitmap(checkedID, activity_);
				unCheckedImg_ = Utils.getBitmap(unCheckedID, activity_);
			}			
		}
		if (checkedImg_ != null && unCheckedImg_ != null)
		{
			// Both dimensions use the X scale factor, keeping the aspect ratio. Each call rescales
			// the current bitmaps, so two calls scale them twice.
			checkedImg_ = Bitmap.createScaledBitmap(checkedImg_, Utils.getScaledValueX(checkedImg_.getWidth()), Utils
			        .getScaledValueX(checkedImg_.getHeight()), true);
			unCheckedImg_ = Bitmap.createScaledBitmap(unCheckedImg_, Utils.getScaledValueX(unCheckedImg_.getWidth()),
			        Utils.getScaledValueX(unCheckedImg_.getHeight()), true);
		}
	}
	
	
	@Override
	public void releaseResource(Component sc) {
		super.releaseResource(sc);
		Utils.releaseObject(checkedImg_);
		Utils.releaseObject(unCheckedImg_);
	}

	/**
	 * 解析H片时设置选取框图标与样式
	 * 
	 * @throws JSONException
	 */
	@Override
	public void mouldH() throws JSONException {
		
		super.mouldH();

		setCheckBoxIcons();
		if(checkedImg_!=null&&unCheckedImg_!=null){
        	// Indents the text layout by the scaled icon width plus TEXT_MARGIN, for example 45
        	// for a 40-pixel icon.
        	reSetTextLayoutParams(checkedImg_.getWidth()+TEXT_MARGIN);
        }
		
		if(cssStyle_ != null){
			mouldCssStyle();
		}
		
	}
	
	@Override
	public void mouldCssStyle() {
		// Whichever background property is declared later in the CSS is applied.
		if (cssStyle_.getPropertyIndex("background-image") > cssStyle_.getPropertyIndex("background-color")) {
			setBackgroundDrawableByCssStyle();
		}
		else {
			setBackgroundColorByCssStyle();
		}
	}
	
	public void setVisibleInvisible(boolean isCheck) {
		if(LPToastUtil.getInstance().isBranchBank){
			String visibleC;
			String invisibleC;
			// When checked, the visible property lists components to show and invisible those to
			// hide. Unchecked swaps the two lists.
			if(isCheck){
				invisibleC = getPropertyByName("invisible");
				visibleC = getPropertyByName("visible");
			}
			else {
				visibleC = getPropertyByName("invisible");
				invisibleC = getPropertyByName("visible");
			}
			
			Utils.setCompontentsLinked(visibleC, invisibleC);
		}
		
		
	}

	public static class MyLPCheckBox extends CheckBox implements Component.CompositedComponent
	{
		private final LPCheckBox lpCheckBox;

	    /**
	     * 构造函数
	     * @param lpCheckBox 所属组件
	     * @param context 上下文
	     * @param text TEXT
	     */
	    public MyLPCheckBox(LPCheckBox lpCheckBox, Context context, String text) {
	        super(context);
	        this.lpCheckBox = lpCheckBox;
	    	setFocusable(true);
	    	setFocusableInTouchMode(true);
	    	setText(text);
	    	// The editor action hides the soft keyboard and is always reported as handled.
	    	setOnEditorActionListener(new TextView.OnEditorActionListener(){

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					InputMethodManager imm = (InputMethodManager) lpCheckBox.getActivity().getSystemService(
		        	Context.INPUT_METHOD_SERVICE);
						
		        	if (imm != null && lpCheckBox.getActivity().getCurrentFocus() != null)
		        		imm.hideSoftInputFromWindow(lpCheckBox.getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}});
	    	
	    	// A checked="checked" property starts the box ticked and rewrites the property to
	    	// "true", the value the touch handler stores. Any other value leaves the property as
	    	// it was.
	    	if(lpCheckBox.getPropertyByName("checked")!=null&&lpCheckBox.getPropertyByName("checked").equals("checked")){
	    		if (lpCheckBox.getPropertyByName("checked") != null) {
					if (lpCheckBox.getPropertyByName("checked").equals("checked")) {
						setChecked(true);
						lpCheckBox.setPropertyByName("checked", "true");
					} else {
						lpCheckBox.setPropertyByName("checked", "false");
					}
				} else {
					lpCheckBox.setPropertyByName("checked", "false");
				}
	    	}
	    }

		private Bitmap drawIconByImage(Canvas canvas, int x, int y, Bitmap bitmap) {
			Bitmap result = bitmap;
			try{
				// Picks the icon for the current state. If drawing fails, the passed-in bitmap is
				// returned; onDraw passes null, so drawText then lays out as if no icon were
				// drawn.
				Bitmap img = isChecked() ? lpCheckBox.checkedImg_ : lpCheckBox.unCheckedImg_;
				result =img;
				canvas.drawBitmap(img, x, y, getPaint());
			}catch (Exception e) {
				Utils.printException(e);
			}

			return result;
		}
		
		private void drawIconManual(Canvas canvas, int x) {
			// The box is sized from the text size: at 32 px, padding is 4, so the box spans y 4 to
			// 36 and x to x+32.
			int fontSize = (int) lpCheckBox.paint_.getTextSize();
			int padding = fontSize >> 3 ;
			LinearGradient shapeGradient = null ;
			if(isChecked()){
				shapeGradient = new LinearGradient(0, padding, 0, fontSize+padding, 
						new int[] {Color.WHITE ,Color.DKGRAY }, null, Shader.TileMode.MIRROR); 
			} else {
				shapeGradient = new LinearGradient(0, padding, 0, fontSize+padding, 
						new int[] { Color.DKGRAY, Color.WHITE }, null, Shader.TileMode.MIRROR); 
			}
			lpCheckBox.paint_.setShader(shapeGradient);
			
			lpCheckBox.paint_.setStyle(Paint.Style.FILL);
	    	RectF rect1 = new RectF(x , padding, x + fontSize , padding + fontSize);
	    	canvas.drawRoundRect(rect1, 10, 10, lpCheckBox.paint_);
	    	// Clearing the shader makes the tick and focus outline solid dark gray. When paint_
	    	// came from getPaint() in onDraw, this color, and the STROKE style set for focus,
	    	// carry over to the text drawn afterwards.
	    	lpCheckBox.paint_.setShader(null);
			lpCheckBox.paint_.setColor(Color.DKGRAY);
			
			// 选中时画对勾
			if (isChecked()) {
				Path p = new Path();
				int halfSize = fontSize >> 1 ;
				int quarterSize = fontSize >> 2 ;
				// Every tick point is an offset from x and padding scaled by fontSize, so the tick
				// grows with the text.
				p.moveTo(x + quarterSize, padding  + halfSize-  padding);
				p.lineTo(x + halfSize - 2, padding+halfSize + padding);
				p.cubicTo(x + halfSize - 2, padding+halfSize + padding , x + 3*quarterSize , padding + fontSize / 6, x + fontSize + quarterSize, padding- quarterSize  );
				p.cubicTo(x + fontSize+quarterSize, padding-quarterSize  , x + fontSize  + quarterSize , padding+ quarterSize-1, x + fontSize  + quarterSize + 3, padding+ quarterSize );
				p.cubicTo(x + fontSize  + quarterSize + 3, padding+quarterSize , x + 7* padding - 2, padding + 3* padding - 1, x + halfSize-2, padding+ fontSize  );
				p.cubicTo(x + halfSize-2, padding+ fontSize  , x + padding, padding + 5* padding , x - 3 , padding + halfSize  + 2);
				p.close();
				canvas.drawPath(p,  lpCheckBox.paint_);
			}
			
			if(isFocused())
				{
			    lpCheckBox.paint_.setStyle(Paint.Style.STROKE);
					// The focus outline sits one pixel outside the filled box on each side.
					RectF rect = new RectF(x - 1, padding- 1, x + fontSize  + 1, padding + fontSize  + 1);
					canvas.drawRoundRect(rect, 10, 10, lpCheckBox.paint_);
				}
		}
		
		private void drawText(Canvas canvas, int padding, Bitmap iconBitmap) {
			int offset;
			// With no icon the text starts TEXT_MARGIN past the hand-drawn box. With a 40 px icon it starts at 45.
			if(iconBitmap == null)
				offset = padding + (int) lpCheckBox.paint_.getTextSize() + TEXT_MARGIN;
			else
				offset = padding + iconBitmap.getWidth() + TEXT_MARGIN;

			if(lpCheckBox.stringArr_!=null&&lpCheckBox.stringArr_.length>1){
				// The first baseline is three quarters of the text size plus the scaled blankY_.
				// Each later line adds the scaled SPACE_Y_ plus that same three-quarter amount.
				int y = (int)(getPaint().getTextSize()*3)>>2;
				int countlines = lpCheckBox.stringArr_.length ;
				float em ;
				float yy = y + Utils.getScaledValueY(lpCheckBox.blankY_) ;
				for(int i=0;i<countlines;i++){
		        	// 非末行且不以换行结尾的行按字间距两端对齐
		        	if (lpCheckBox.stringArr_[i].endsWith("\n")) {
			        	// em spreads the leftover width over the gaps between characters. With
			        	// maxLineWidth_ 200 and a 5-character line measuring 160, em is 40 / 4 =
			        	// 10, so character l is placed at its prefix width plus offset plus 10*l.
			        	em  =(lpCheckBox.maxLineWidth_ -getPaint().measureText(lpCheckBox.stringArr_[i].substring(0, lpCheckBox.stringArr_[i].lastIndexOf("\n"))))/
			        	((lpCheckBox.stringArr_[i].substring(0, lpCheckBox.stringArr_[i].lastIndexOf("\n"))).length()-1);
					} else {
						em  =(lpCheckBox.maxLineWidth_ -getPaint().measureText(lpCheckBox.stringArr_[i]))/
						(lpCheckBox.stringArr_[i].length()-1);
					}
					if(i==countlines-1||lpCheckBox.stringArr_[i].endsWith("\n")){
						em = 0 ;
					}
					
					if(i>0) yy=yy+ (Utils.getScaledValueY(lpCheckBox.SPACE_Y_) + y);
					      
	       	       char[] s = lpCheckBox.stringArr_[i].toCharArray();
		        for(int l = 0;l<s.length;l++) {
	            	// Newline characters are not drawn.
	            	if((s[l])!='\n'){

		               if(l==0)
		               {
							
		            	   canvas.drawText(s, l, 1, offset, yy, getPaint());
		               }
		               else
		        	   {
		            	   // Measuring the prefix places each character at its natural position
		            	   // before the justification shift is added.
		            	   float lop = getPaint().measureText(lpCheckBox.stringArr_[i].substring(0, l));
		            	   canvas.drawText(s, l, 1, lop+(offset+l*em), yy, getPaint());
		        	   }
	            	}
		         }
				
				}
			} else {
				String value = lpCheckBox.getPropertyByName("text");
				// Roughly centers the baseline: a height of 60 and a text size of 20 give y = 40.
				int y = (int) (this.getHeight() + getPaint().getTextSize()) >> 1;
				if(value != null)
					canvas.drawText(Utils.abbrevString(value, getPaint(), lpCheckBox.width_ - TEXT_MARGIN), offset, y, getPaint());
			}
		}

		@Override
		public Component composited() {
			return lpCheckBox;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// Icons are drawn flush left, and the same padding feeds the text offset in drawText.
			final int padding = 0; 
			Bitmap iconBitmap = null;
			if (lpCheckBox.checkedImg_ != null && lpCheckBox.unCheckedImg_ != null) {
				// The image is centered vertically in height_: a 40-pixel icon in a 60-pixel
				// component is drawn at y 10.
				iconBitmap = drawIconByImage(canvas, padding,
						(lpCheckBox.height_ - lpCheckBox.checkedImg_.getHeight())/2,
						iconBitmap);
			} else {
				if (lpCheckBox.paint_ == null) {
					// Falls back to the view's own paint, so the hand-drawn box has a text size to
					// scale from.
					lpCheckBox.paint_ = this.getPaint();
				}
				drawIconManual(canvas, padding);
			}
			
			drawText(canvas, padding, iconBitmap);
	        
	    }

		
		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			boolean flag = false;
	        switch (event.getAction()) 
	        {
	        	case MotionEvent.ACTION_DOWN: 
	        		
	        		// ACTION_DOWN has no break and falls through into default, so the superclass
	        		// still receives the press.
	        		lpCheckBox.trDownColor(lpCheckBox.tr_, lpCheckBox.llvSV_);
	        		
	        	default:
	                flag = super.onTouchEvent(event);
	        		break;
	            // Release does not call super.onTouchEvent, so CheckBox's own click toggle does
	            // not run. The state is flipped here on every release, however far the finger
	            // moved, and the checked property is kept in step.
	            case MotionEvent.ACTION_UP: 
	            	
	            	lpCheckBox.trUpColor(lpCheckBox.tr_, lpCheckBox.llvSV_);
	            	if(isChecked())
	            	{
	            	lpCheckBox.setCheckedBox(false);
	            	lpCheckBox.setPropertyByName("checked", "false");
	            	}
	            	else
	            	{
	            	lpCheckBox.setCheckedBox(true);
	            	lpCheckBox.setPropertyByName("checked", "true");
	            	}
	            	
	            	// Linked components are updated after the new state is set, so they follow the
	            	// box.
	            	if(isChecked()) {
	            		lpCheckBox.setVisibleInvisible(true);
	            	}
	            	else {
	            		lpCheckBox.setVisibleInvisible(false);
	            	}
	            	
	            	// The onclick script's result becomes the return value for the release.
	            	flag = lpCheckBox.onClick(composited().property_.get("onclick"));
	                invalidate();
	                break;

	            case MotionEvent.ACTION_MOVE: 
	            {
					// Only the row color reacts to vertical drift past offset_; the box state is
					// untouched until release.
					if (((int)Math.abs(lpCheckBox.yDown_-event.getY()))>lpCheckBox.offset_) {
						
						lpCheckBox.trMoveColor(lpCheckBox.tr_, lpCheckBox.llvSV_);
					}
					break;
	            }
	        }
	        return flag;
		}
	}
}
