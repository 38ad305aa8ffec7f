/*
 * Handles the cancel button on a cancellable booking. It opens a confirmation dialog showing the
 * server's cancelMsg, with the server's confirmBtName on the positive button. Confirming hands the
 * booking JSON to ConfirmActionListener.
 */
package com.ixdelor.ui;

import android.app.AlertDialog;
import android.view.View;

import com.ixdelor.R;

import org.json.JSONObject;

final class ConfirmDialogListener implements View.OnClickListener {
	final BookingTask owner;
	
	private final String message;
	private final String confirmText;
	private final JSONObject json;
	
	ConfirmDialogListener(BookingTask owner, String message, String confirmText, JSONObject json) {
		this.owner = owner;
		this.message = message;
		this.confirmText = confirmText;
		this.json = json;
	}
	
	@Override
	public void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.owner.owner.task.owner.activity);
		builder.setTitle(owner.owner.owner.task.owner.activity.getString(R.string.suggestion));
		builder.setMessage(message);
		builder.setPositiveButton(confirmText, new ConfirmActionListener(this, json));
		builder.setNegativeButton(owner.owner.owner.task.owner.activity.getString(R.string.cancel), null);
		// With cancelling off, back or outside touches do not close the dialog; only the two
		// buttons do, and the negative one just dismisses it.
		builder.setCancelable(false);
		builder.create().show();
	}
}
