/*
 * Base for dialog content holders. Subclasses assign the button and text-view fields, then call
 * hookDialogButtonListeners so that clicks come back to this class. setDialogData reads a
 * DataWrapper of "dialog.*" keys to fill in the title, message, button labels, listener, request
 * code and payload. Button clicks and cancels end in one onDialogClose call that carries the
 * stored "dialog.data" payload. show opens the holder in a dialog and registers this holder for
 * outside cancels.
 */
package com.mividex.ui.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mividex.ui.util.StringUtility;

public abstract class DialogViewHolder extends ViewHolder implements DialogInterface.OnCancelListener, View.OnClickListener,
        CacheableDialog {

    protected Button positiveButton;
    protected Button negativeButton;
    protected TextView titleTextView;
    protected TextView messageTextView;

    private DialogListener listener;
    /**
     * Created in initialize; getObject and setObject both rely on it being set.
     */
    private DataWrapper dataWrapper;
    private int requestCode;

    public DialogViewHolder(Context context) {
        super(context);
    }

    public DialogViewHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void cancel() {
        cancelDialog();
    }

    @Override
    public void dismiss() {
        dismissDialog();
    }

    /**
     * Does nothing when no listener is set, so the payload is read only when a listener exists.
     */
    protected void dispatchButtonEvent(int index) {
        if (listener != null) {
            listener.onDialogClose(requestCode, this, index, getObject("dialog.data"));
        }
    }

    @Override
    public Object getObject(String key) {
        return dataWrapper.getObject(key);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Must run after subclasses assign the button fields; a button that is still null at that
     * point gets no click handling.
     */
    protected void hookDialogButtonListeners() {
        if (positiveButton != null) {
            positiveButton.setOnClickListener(this);
        }
        if (negativeButton != null) {
            negativeButton.setOnClickListener(this);
        }
    }

    @Override
    protected void initialize(Context context, View view) {
        super.initialize(context, view);
        // Runs after super.initialize and gives each holder its own store for dialog data.
        dataWrapper = new DataWrapper();
    }

    @Override
    public boolean isShowing() {
        // Reports false when no dialog has been attached yet.
        return attachedDialog != null && attachedDialog.isShowing();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dispatchButtonEvent(DialogListener.BTN_UNKNOWN);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id, so the two buttons need distinct ids. A click on any
        // other hooked view dispatches nothing but still dismisses.
        if (positiveButton != null && v.getId() == positiveButton.getId()) {
            dispatchButtonEvent(DialogListener.BTN_OK);
        } else if (negativeButton != null && v.getId() == negativeButton.getId()) {
            dispatchButtonEvent(DialogListener.BTN_CANCEL);
        }
        // Dismissal happens only after the listener has returned, whichever view was clicked.
        dismiss();
    }

    @Override
    public void setDialogData(DataWrapper data) {
        setTitle(data.getString("dialog.title"));
        setMessage(data.getString("dialog.message"));
        setObject("dialog.data", data.getObject("dialog.data"));
        // The stored listener must be a DialogListener or null, otherwise this cast throws
        // ClassCastException.
        setDialogListener((DialogListener) data.getObject("dialog.listener"));
        setRequestCode(data.getInt("dialog.request"));
        // A label is replaced only when a non-empty string is given, so the layout's own text
        // stays otherwise.
        if (positiveButton != null && !StringUtility.isEmpty(data.getString("dialog.positive"))) {
            positiveButton.setText(data.getString("dialog.positive"));
        }
        if (negativeButton != null && !StringUtility.isEmpty(data.getString("dialog.negative"))) {
            negativeButton.setText(data.getString("dialog.negative"));
        }
    }

    @Override
    public void setDialogListener(DialogListener dialogListener) {
        listener = dialogListener;
    }

    @Override
    public void setMessage(int resid) {
        if (messageTextView != null) {
            messageTextView.setText(resid);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (messageTextView != null) {
            messageTextView.setText(message);
        }
    }

    @Override
    public void setObject(String key, Object value) {
        dataWrapper.setObject(key, value);
    }

    @Override
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void setTitle(int resid) {
        if (titleTextView != null) {
            titleTextView.setText(resid);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    @Override
    public void show() {
        BaseDialog baseDialog = showInDialog();
        if (baseDialog != null) {
            // Registers this holder, which is an OnCancelListener, so that an outside cancel can
            // reach onCancel and be reported as BTN_UNKNOWN.
            baseDialog.setOutsideCancelListener(this);
        }
    }

}
