/*
 * Dialog on a caller-chosen theme that, when built, rewrites its window's gravity, width and flags
 * from fixed numeric values and uses the keybord drawable as its background. Key events go
 * straight to Dialog.
 */
package com.android.dazhihui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.dazhihui.R;

public class KeyboardDialog extends Dialog {
    public KeyboardDialog(Context context, int theme) {
        super(context, theme);
        // The attributes object is edited and then passed back through setAttributes so the
        // changes reach the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = 80;
        lp.width = -2;
        getWindow().setAttributes(lp);
        getWindow().setFlags(264, 266);
        getWindow().setBackgroundDrawableResource(R.drawable.keybord);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
