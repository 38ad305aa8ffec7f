/*
 * An EditText that keeps the system soft keyboard hidden and opens the app's own input window
 * through Utils.showInputWindow, anchored on the host's contentLayout, whenever it is touched. The
 * context must be a BOCMainHome.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdelor.ui.BOCMainHome;
import com.zalnolia.tools.utils.Utils;

/**
 * text field that shows the custom input window instead of the soft keyboard
 */
public class BCMTextField extends EditText {
    public InputMethodManager inputMethodManager = null;
    public BOCMainHome host;

    public BCMTextField(Context context) {
        super(context);
        host = (BOCMainHome) context;
        initInputMethod();
    }

    public BCMTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        host = (BOCMainHome) context;
        initInputMethod();
    }

    /* (non-Javadoc)
     * init bcm text field
     */
    private void initInputMethod() {
        if (inputMethodManager == null) {
            // Fetched once per instance and reused to hide the keyboard on every touch and focus
            // gain.
            inputMethodManager = (InputMethodManager) host.getSystemService("input_method");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns true for every event, so EditText's own touch handling never runs; only
        // ACTION_DOWN opens the window, and only when none is showing.
        requestFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (event.getAction() == MotionEvent.ACTION_DOWN && (Utils.keyDlg_ == null || !Utils.keyDlg_.isShowing())) {
            Utils.keyDlg_ = null;
            Utils.showInputWindow(host, this, host.contentLayout);
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Hides the keyboard before super handles focus, so the system keyboard never stays up
        // once focus arrives.
        if (focused) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
