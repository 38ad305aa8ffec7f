/*
 * Positive-button handler of the cancel-confirmation dialog. It queues an ActionTask on the
 * activity's wait dialog with the booking JSON, reaching the activity through
 * ConfirmDialogListener's owner chain.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

import org.json.JSONObject;

final class ConfirmActionListener implements DialogInterface.OnClickListener {
	final ConfirmDialogListener owner;
	
	private final JSONObject json;
	
	ConfirmActionListener(ConfirmDialogListener owner, JSONObject json) {
		this.owner = owner;
		this.json = json;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        owner.owner.owner.owner.task.owner.activity.dataManager.waitDialog.addFgTask(owner.owner.owner.owner.task.owner.activity, null, 0, 0, 0, new ActionTask(this, json));
	}
}
