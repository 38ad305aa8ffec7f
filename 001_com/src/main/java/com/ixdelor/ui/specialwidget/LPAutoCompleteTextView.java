package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
            setText("");
            // Same value as AlertWidth_.
            setWidth(250);
            // Each edit that leaves non-empty text starts a search, so clearing the field with
            // setText("") never searches.
            addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    String key = s.toString();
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
            // super.onKeyDown runs here and again in both branches below, so the default handling
            // runs twice per key. Only the second result is returned.
            super.onKeyDown(keyCode, event); 
            boolean onKeyDown = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back clears the text before the default handling, and the empty text starts
                    // no search. The static LPSelect.ISPOPING flag is reset as well.
                    this.setText("");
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
        public Component composited() {
            return outer;
        }
    }
    
    LPAutoText mulAutoText_;
    /**
     * Static, so it is shared by every instance. Nothing in this class assigns it, so getRecord
     * returns whatever another writer left, or null.
     */
    private static String[] autoStr_;
    ArrayAdapter<String> adapter_;
    int align_;
    final int AlertWidth_ = 250;
    final int maxSize_ = 50;
    final int minHeight_ = 50;

    public LPAutoCompleteTextView(Activity oActivity) {
        // realView_ and panel are two separate containers, and the text field is added only to
        // panel. initRealView later replaces realView_ with another new, empty container.
        realView_ =  new MyLPAutoCompleteTextView(this,oActivity);
        mulAutoText_ = new LPAutoText(this, oActivity);
        mulAutoText_.setSingleLine();
        MyLPAutoCompleteTextView panel = new MyLPAutoCompleteTextView(this, oActivity);     
        panel.addView(mulAutoText_);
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
        // Non-empty text set here also triggers a search through the text watcher.
        mulAutoText_.setText(text);
    }
    /* (non-Jsdoc)
     * @see com.zalnolia.tools.ui.Component#initRealView(android.app.Activity, java.lang.String)
     */
    @Override
    public void initRealView(Activity oActivity, String sProperty) {
        realView_ = new MyLPAutoCompleteTextView(this, oActivity);
    }
}
