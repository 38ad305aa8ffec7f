/*
 * Runnable that calls resetForm on the cash-load activity, which restores its three labels to
 * their bare titles and clears the password field.
 */
package com.ixdelor.iccard;

final class FormResetRunnable implements Runnable {

    final BaseActivity activity;
    private final ICCard_Cash_Load_Activity cashLoadActivity;


    FormResetRunnable(BaseActivity baseActivity,ICCard_Cash_Load_Activity cashLoadActivity) {
        this.activity = baseActivity;
        this.cashLoadActivity = cashLoadActivity;
    }

    @Override
    public final void run() {
        cashLoadActivity.resetForm();
    }

}
