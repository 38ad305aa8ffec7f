/*
 * An alert dialog configured from a DataWrapper of dialog.* keys that reports one result to a
 * DialogListener. setDialogData copies the title, message, payload, listener, request code and
 * button labels. Button clicks and cancel both lead into onDialogClose, which hands the payload to
 * the listener and then clears the stored data and the listener.
 */
package com.mividex.ui.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mividex.ui.util.StringUtility;

public class MessageDialog extends AlertDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, CacheableDialog {
	private DialogListener listener;
	private DataWrapper myWrapper;
	private int requestCode;

	public MessageDialog(Context context) {
		super(context);
		init();
	}

	protected MessageDialog(Context context, int themeResId) {
		super(context, themeResId);
		init();
	}

	private void reset() {
		myWrapper.clear();
		listener = null;
	}

	public Object getObject(String key) {
		return myWrapper.getObject(key);
	}

	public int getRequestCode() {
		return requestCode;
	}

	protected void init() {
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		myWrapper = new DataWrapper();
		setOnCancelListener(this);
		// This placeholder shows until a real message is set.
		setMessage("No Information Provided");
	}

	public void onCancel(DialogInterface dialog) {
		onDialogClose(DialogListener.BTN_UNKNOWN);
	}

	// Maps the positive and negative buttons to the dialog result codes
	public void onClick(DialogInterface dialogInterface, int id) {
		// Any other id, such as the neutral button, triggers no callback.
		if(id == Dialog.BUTTON_POSITIVE)
			onDialogClose(DialogListener.BTN_OK);
		else if(id == Dialog.BUTTON_NEGATIVE)
			onDialogClose(DialogListener.BTN_CANCEL);
	}

	protected void onDialogClose(int id) {
		if(listener != null)
			listener.onDialogClose(requestCode, this, id, getObject("dialog.data"));
		// Clearing after the callback lets the listener still read the payload. A reused dialog
		// needs setDialogData again, though requestCode is kept.
		reset();
	}

	public void setDialogData(DataWrapper dataWrapper) {
		setTitle(dataWrapper.getString("dialog.title"));
		setMessage(dataWrapper.getString("dialog.message"));
		setObject("dialog.data", dataWrapper.getObject("dialog.data"));
		// A stored listener of any other type throws ClassCastException here.
		setDialogListener((DialogListener) dataWrapper.getObject("dialog.listener"));
		setRequestCode(dataWrapper.getInt("dialog.request"));
		String positive = dataWrapper.getString("dialog.positive");
		// A button is added only when its label is non-empty.
		if(!StringUtility.isEmpty(positive))
			setButton(Dialog.BUTTON_POSITIVE, positive, this);
		String negative = dataWrapper.getString("dialog.negative");
		if(!StringUtility.isEmpty(negative))
			setButton(Dialog.BUTTON_NEGATIVE, negative, this);
	}

	public void setDialogListener(DialogListener dialogListener) {
		listener = dialogListener;
	}

	public void setMessage(int message) {
		setMessage(getContext().getResources().getString(message));
	}

	public void setObject(String key, Object data) {
		myWrapper.setObject(key, data);
	}

	public void setRequestCode(int code) {
		requestCode = code;
	}
}
