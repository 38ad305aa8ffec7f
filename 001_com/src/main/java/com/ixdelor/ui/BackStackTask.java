/*
 * Pops the top view container off a navigation stack on the wait dialog's worker, then either
 * closes the activity or restores the container now on top. run leaves the new top in result,
 * which is null once the stack is empty. onSuccess reads result to choose between finish and a
 * MapLayoutRunnable on the UI thread, and both paths post a what 2 message to nodeHandler.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.ixdelor.model.ViewContainer;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import java.util.Stack;

final class BackStackTask extends WaitDialog.Task {
    final LocationServiceActivity activity;
    private final Stack stack;
    /**
     * Set by run and read by onSuccess; null means the pop emptied the stack.
     */
    ViewContainer result;

    BackStackTask(LocationServiceActivity activity, Stack stack){
		super(0);
		this.activity = activity;
		this.stack = stack;
		this.result = null;
	}
    
	@Override
	public final void onFailure(WaitDialog dialog) {
		Utils.printOutToConsole(getErrMsg());
		Message msg = new Message();
        // Failure goes to nodeHandler as what 3 with the error text, while onSuccess sends what 2
        // with no payload.
        msg.what = 3;
        msg.obj = errmsg_;
        activity.nodeHandler.sendMessage(msg);
        super.onFailure(dialog);
	}
	
	@Override
	public final void onSuccess(WaitDialog dialog) {
		Message msg = new Message();
		msg.what = 2;
		if(result == null) {
			activity.finish();
		} else {
			activity.runOnUiThread(new MapLayoutRunnable(this));
		}		
		activity.nodeHandler.sendMessage(msg);
		super.onSuccess(dialog);
	}
	
	@Override
	public final void run(WaitDialog dialog) {
		// run pops before checking the size, so the stack must not be empty here or Stack.pop
		// throws EmptyStackException. Two entries leave one, which peek returns without removing;
		// one entry leaves none, so the activity finishes.
		stack.pop();
		if (stack.size() <= 0) {
			result = null;
		} else {
			result = (ViewContainer) stack.peek();
		}
	}
}
