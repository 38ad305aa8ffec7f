/*
 * Builds a plugin view in its constructor: it loads a nine-patch image from a resource beside this
 * class, then adds a vertical layout holding three buttons. Each button reports its own
 * EnumViewEventType to the listener that the host passes to setViewListener. If the image
 * converts, it becomes the layout background. getGeneralViewObject ignores its arguments and
 * returns this same instance, so the host keeps working with the view built here.
 */
package com.drarolor.framework.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarolor.framework.exception.NotTypeNinePatchImageException;
import com.drarolor.framework.pnp.plugin.EnumViewEventType;
import com.drarolor.framework.pnp.plugin.GeneralView;
import com.drarolor.framework.pnp.plugin.IGeneralViewListener;
import com.drarolor.framework.pnp.plugin.ViewEvent;
import com.drarolor.framework.util.NinePatchUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 测试界面
 */
public class CmdTestView_1 extends GeneralView {
	/**
	 * Stored before generateContentView runs, because createLayout and every button creation need
	 * it.
	 */
	private Context context;
	/**
	 * Stays null when convert9Pathch throws NotTypeNinePatchImageException, and
	 * generateContentView then keeps the layout's default background.
	 */
	Drawable patchy=null;
	/**
	 * Assigned only through setViewListener, and each button's click calls its onEventView.
	 */
	IGeneralViewListener listener;
	//设置view查询参数等。
	@Override    
	public GeneralView getGeneralViewObject(String...strings) {
		return this;
	}
	public CmdTestView_1(Context context) {
		super(context);
		this.context=context;
		// The resource name is resolved relative to this class's package, and the stream is null
		// when no such resource exists.
		InputStream is=getClass().getResourceAsStream("test1.9.png");
		try {
			patchy = NinePatchUtil.convert9Pathch(is);
		} catch (NotTypeNinePatchImageException e) {
			e.printStackTrace();
		} finally {
			// The null check covers a missing resource, and closing happens whether or not the
			// conversion succeeded.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The content view is built only after patchy is resolved, because generateContentView
		// reads it.
		View v=generateContentView();
		addView(v);
	}
    
	private LinearLayout createLayout(int orientation)
	{
		LinearLayout layout = new LinearLayout(context);
		// The layout fills the parent's width and wraps its height around the buttons.
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(orientation);
		return layout;
	}
	
    private View generateContentView()
    {
       LinearLayout layout = createLayout(LinearLayout.VERTICAL);
       if(patchy!=null){
    	   layout.setBackgroundDrawable(patchy);
       }
       layout.setPadding(8, 8, 8, 8);
       Button answerButton = new Button(context);
       answerButton.setGravity(Gravity.CENTER);
       // The label is the enum constant's own name, so the text shown always matches the event
       // type this button dispatches.
       answerButton.setText(EnumViewEventType.智能回答.name());
       answerButton.setOnClickListener(new Button.OnClickListener(){
    	   public void onClick(View v) {
    		   // The click wraps the constant in a new ViewEvent and hands it to whichever
    		   // listener was set last.
    		   listener.onEventView(new ViewEvent(EnumViewEventType.智能回答));
    	   }
       });
       Button synthesizeButton = new Button(context);
       synthesizeButton.setGravity(Gravity.CENTER);
       synthesizeButton.setText(EnumViewEventType.语音合成.name());
       synthesizeButton.setOnClickListener(new Button.OnClickListener(){
    	   public void onClick(View v) {
    		   listener.onEventView(new ViewEvent(EnumViewEventType.语音合成));
    	   }
       });
       Button recognizeButton = new Button(context);
       recognizeButton.setGravity(Gravity.CENTER);
       recognizeButton.setText(EnumViewEventType.语音识别.name());
       recognizeButton.setOnClickListener(new Button.OnClickListener(){
		
		@Override
    	   public void onClick(View v) {
    		   listener.onEventView(new ViewEvent(EnumViewEventType.语音识别));
    	   }
       });
         // The order of addView calls fixes the top-to-bottom order of the buttons.
         layout.addView(answerButton);
         layout.addView(synthesizeButton);
         layout.addView(recognizeButton);
       

      
       return layout;
    }
    
	@Override
	public void setViewListener(IGeneralViewListener viewListener) {
		// Replaces any earlier listener, and only the latest one receives button events.
		this.listener=viewListener;
	}
}
