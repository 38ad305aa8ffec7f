/*
 * Fills the balance query screen from card data. balanceLabel gets the id_card_num text plus
 * balances[0], and accountLabel gets the available-balance title plus activity.responseText.
 * dateLabel gets the limit title plus balances[1] formatted as an amount, and the time label and
 * content layout are hidden. Because it changes views, it has to run on the UI thread.
 */
package com.ixdelor.iccard;

import android.app.Activity;
import android.view.View;
import com.ixdelor.R;

final class BalanceQueryResultRunnable implements Runnable {

    final BaseActivity activity;
    private final Activity balanceQueryActivity;
    /**
     * Needs at least two entries, and entry 1 must parse as an int for IccardUtils.formatAmount;
     * for example "95000" is shown as 950.00.
     */
    private final String[] balances;

    BalanceQueryResultRunnable(BaseActivity baseActivity,
            Activity activity,
            String[] strings) {
        
        this.activity = baseActivity;
        this.balanceQueryActivity = activity;
        this.balances = strings;
    }

    @Override
    public final void run() {
        ((ICCard_Balance_Query_Activity)balanceQueryActivity).balanceLabel.setText(activity
                .getString(R.string.id_card_num)
                .concat(balances[0]));
        ((ICCard_Balance_Query_Activity)balanceQueryActivity).accountLabel.setText(activity.getString(R.string.available_balance_title).concat(
                activity.responseText));
        ((ICCard_Balance_Query_Activity)balanceQueryActivity).timeLabel.setVisibility(View.GONE);
        ((ICCard_Balance_Query_Activity)balanceQueryActivity).contentLayout.setVisibility(View.GONE);
        
        ((ICCard_Balance_Query_Activity)balanceQueryActivity).dateLabel.setText(
                activity.getString(R.string.limit_amount_title).concat(
                IccardUtils.formatAmount(balances[1])));
    }

}
