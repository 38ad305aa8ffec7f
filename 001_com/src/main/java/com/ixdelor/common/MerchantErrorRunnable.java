/*
 * MerchantInfoTask.onFailure posts this to the UI thread; it passes the task's error message to
 * the page's handleResponseError.
 */
package com.ixdelor.common;

import com.ixdelor.ui.BaseViewCopy;

final class MerchantErrorRunnable implements Runnable{
    private final BaseViewCopy copy;

    final MerchantInfoTask task;
    MerchantErrorRunnable(MerchantInfoTask task, BaseViewCopy self){
        this.task = task;
        copy = self;
    }

    @Override
    public void run() {
        copy.handleResponseError(task.getErrMsg());
    }
}
