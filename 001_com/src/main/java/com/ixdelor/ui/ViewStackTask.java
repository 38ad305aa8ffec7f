/*
 * Pops the current page from a page stack on a WaitDialog task, then either restores the new top
 * page or closes the activity. run pops and then peeks. onSuccess sends 2 to mainHandler to hide
 * the progress dialog, then finishes the activity when the stack is empty or posts
 * ViewStackRestoreRunnable to the UI thread.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.ixdelor.model.ViewContainer;
import com.zalnolia.tools.httpconnect.WaitDialog;

import java.util.Stack;

final class ViewStackTask extends WaitDialog.Task {
    ViewContainer currentPage = null;
    final BOC_SpecialShop_main_Activity activity;
    private final Stack stack;

    ViewStackTask(BOC_SpecialShop_main_Activity activity, Stack stack) {
        super(0);
        this.activity = activity;
        this.stack = stack;
    }

    @Override
    public void run(WaitDialog dialog) {
        // The stack must be non-empty before run; after the pop, the new top is only peeked at and
        // stays on the stack.
        this.stack.pop();
        if (this.stack.size() <= 0) {
            this.currentPage = null;
        } else {
            this.currentPage = (ViewContainer) this.stack.peek();
        }
    }

    @Override
    public void onFailure(WaitDialog dialog) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = getErrMsg();
        this.activity.mainHandler.sendMessage(msg);
        super.onFailure(dialog);
    }

    @Override
    public void onSuccess(WaitDialog dialog) {
        Message msg = new Message();
        msg.what = 2;
        this.activity.mainHandler.sendMessage(msg);
        // Nothing left on the stack: leave the screen
        if (this.currentPage == null) {
            this.activity.finish();
        } else {
            this.activity.runOnUiThread(new ViewStackRestoreRunnable(this));
        }
        super.onSuccess(dialog);
    }
}
