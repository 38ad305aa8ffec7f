/*
 * Wraps a single-line text field in a LinearLayout container and exposes it as a Component,
 * starting a search through BOCSearchView.doSearch each time the text changes to something
 * non-empty. The constructor builds the text field and a first container. initRealView later
 * builds a fresh container and moves the same text field into it, so typed text survives the swap.
 * The back key clears the field and resets the static LPSelect.ISPOPING flag.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.LPSelect;

/**
 * 自动提示模块
 */
@SuppressWarnings("deprecation")
public class LPAutoCompleteTextView extends Component {

	static class LPSearchButton extends Button {
		final LPAutoCompleteTextView outer;

		public LPSearchButton(final LPAutoCompleteTextView oAutoCompleteTextView,
				Context context) {
			super(context);
			outer = oAutoCompleteTextView;
		}
	}

	/**
	 * Support MulAuto
	 */   
    static class LPAutoText extends EditText {
        final LPAutoCompleteTextView outer;
        public LPAutoText(LPAutoCompleteTextView oAutoCompleteTextView, final Context context) {
            super(context);
            this.outer = oAutoCompleteTextView;
            // Set before the watcher is added, so this initial empty text starts no search.
            setText("");
            // The width is in pixels.
            setWidth(250);
            addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    String key = s.toString();
                    // Runs after every edit; empty text, including the clear done by the back key,
                    // starts no search.
                    if (null != key && !key.equals("")){
                        BOCSearchView.doSearch(context, key);
                    }
                }
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start,int before, int count) {
                }
            });
        }
        @SuppressWarnings("deprecation")
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // super.onKeyDown runs once, in the branch below, and its result is returned.
            boolean onKeyDown = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Clearing fires the text watcher, which skips empty text, so no search
                    // follows from it.
                    this.setText("");
                    // ISPOPING is a static field on LPSelect, so resetting it here is seen by
                    // every piece of code that reads it.
                    if(LPSelect.ISPOPING){
                        LPSelect.ISPOPING = false;/* 这里不好处理back消息 */
                    }
                    onKeyDown= super.onKeyDown(keyCode, event);
                    break;
                default:
                    onKeyDown= super.onKeyDown(keyCode, event);
                    break;
            }
            return onKeyDown;
        }
            
    }
	/**
	 * The container layout
	 */   
    public static class MyLPAutoCompleteTextView extends LinearLayout {
        final LPAutoCompleteTextView outer;
        public MyLPAutoCompleteTextView(final LPAutoCompleteTextView oAutoCompleteTextView, Context context) {
            super(context);
            this.outer = oAutoCompleteTextView;
        }
        /**
         * Links this container back to the component that owns it.
         */
        public Component composited() {
            return outer;
        }
    }
    
    LPAutoText mulAutoText_;
    /**
     * Static, so getRecord returns the same array for every instance of this component.
     */
    private static String[] autoStr_;
    ArrayAdapter<String> adapter_;
    int align_;
    final int AlertWidth_ = 250;
    final int maxSize_ = 50;
    final int minHeight_ = 50;

    public LPAutoCompleteTextView(Activity oActivity) {
        // The text field is added to panel, which becomes realView_. initRealView later moves
        // the text field into the new container it creates.
        realView_ =  new MyLPAutoCompleteTextView(this,oActivity);
        mulAutoText_ = new LPAutoText(this, oActivity);
        mulAutoText_.setSingleLine();
        MyLPAutoCompleteTextView panel = new MyLPAutoCompleteTextView(this, oActivity);     
        panel.addView(mulAutoText_);
        realView_ = panel;
    }
    
    protected String[] getRecord() {
        return autoStr_;
    } 
    
    public String getText() {
        return mulAutoText_.getText().toString();
    }
    
    /* (non-Jsdoc)
     * @see com.zalnolia.tools.ui.Component#mouldW()
     */
    @Override
    public void mouldW() {
        
    }
    /* (non-Jsdoc)
     * @see com.zalnolia.tools.ui.Component#mouldH()
     */
    @Override
    public void mouldH() {
        
    }
    /* (non-Jsdoc)
     * @see com.zalnolia.tools.ui.Component#setContentText(java.lang.String)
     */
    @Override
    public void setContentText(String text) {
        // Replacing the text fires the watcher, so any non-empty text set here also starts a
        // search.
        mulAutoText_.setText(text);
    }
    /* (non-Jsdoc)
     * @see com.zalnolia.tools.ui.Component#initRealView(android.app.Activity, java.lang.String)
     */
    @Override
    public void initRealView(Activity oActivity, String sProperty) {
        // A new container is created on each call, and realView_ ends up pointing at it.
        MyLPAutoCompleteTextView view = new MyLPAutoCompleteTextView(this, oActivity);
        if (mulAutoText_ != null) {
            // A view can have only one parent and addView throws IllegalStateException otherwise,
            // so the field is first detached from its old container.
            if (mulAutoText_.getParent() instanceof ViewGroup) {
                ((ViewGroup) mulAutoText_.getParent()).removeView(mulAutoText_);
            }
            view.addView(mulAutoText_);
        }
        realView_ = view;
    }
}
