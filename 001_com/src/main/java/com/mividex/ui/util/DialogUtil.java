/*
 * Builds message and input dialogs by packing the title, message, button labels, listener and
 * other settings into a DataWrapper under "dialog.*" keys and passing it to the dialog through
 * setDialogData. The show methods display the dialog before returning it, while
 * createNoButtonDialog returns it without showing it.
 */
package com.mividex.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;

import com.mividex.ui.core.CacheableDialog;
import com.mividex.ui.core.DataWrapper;
import com.mividex.ui.core.DialogListener;
import com.mividex.ui.core.InputDialog;
import com.mividex.ui.core.MessageDialog;

public class DialogUtil {
    public static InputDialog showInputDialog(Context context, String title, String message, String btn1, String btn2, String hint, DialogListener dialogListener) {
        return showInputDialog(context, title, message, btn1, btn2, hint, dialogListener, InputType.TYPE_CLASS_TEXT);
    }

    public static InputDialog showInputDialog(Context context, String title, String message, String btn1, String btn2, String hint, DialogListener dialogListener, int fieldCount) {
        InputDialog dialog = new InputDialog(context, fieldCount);
        DataWrapper data = new DataWrapper();
        data.setObject("dialog.title", title);
        data.setObject("dialog.message", message);
        data.setObject("dialog.positive", btn1);
        data.setObject("dialog.negative", btn2);
        data.setObject("dialog.listener", dialogListener);
        data.setObject("dialog.hint", hint);
        // Stores a fixed text-password input type no matter which arguments were passed.
        data.setObject("dialog.inputtype", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.setDialogData(data);
        dialog.show();

        return dialog;
    }

    /**
     * A title and message only: no buttons, so the caller closes it.
     */
    public static Dialog createNoButtonDialog(Context context, String title, String message) {
        // Returns without calling show, so the caller must both display and dismiss it.
        MessageDialog dialog = new MessageDialog(context);
        DataWrapper data = new DataWrapper();
        data.setObject("dialog.title", title);
        data.setObject("dialog.message", message);
        dialog.setDialogData(data);
        return dialog;
    }

    /**
     * Stores only a positive label, with no negative key, alongside the listener, then shows the
     * dialog before returning it.
     */
    public static CacheableDialog showMessageDialog(Context context, String title, String message, String positive, DialogListener dialogListener) {
        MessageDialog dialog = new MessageDialog(context);
        DataWrapper data = new DataWrapper();
        data.setObject("dialog.title", title);
        data.setObject("dialog.message", message);
        data.setObject("dialog.positive", positive);
        data.setObject("dialog.listener", dialogListener);
        dialog.setDialogData(data);
        dialog.show();

        return dialog;
    }
}
