package com.ixdelor.iccard;

import android.widget.LinearLayout;

import java.math.BigDecimal;
import com.ixdelor.R;

final class BalanceUpdateRunnable implements Runnable {
    
    final BaseActivity activity;
    private final LinearLayout resultLayout;
    private final ICCard_Cash_Load_Activity cashLoadActivity;


    BalanceUpdateRunnable(BaseActivity baseActivity, LinearLayout inputLayout,ICCard_Cash_Load_Activity cashLoadActivity) {
        this.activity = baseActivity;
        this.resultLayout = inputLayout;
        this.cashLoadActivity = cashLoadActivity;
    }


    @Override
    public final void run() {
        // Only acts while the given layout is on screen. Field 0 of cardInfoArray is the card id,
        // and field 1 is an amount in cents.
        if (resultLayout.isShown()) {
            cashLoadActivity.cardId = activity.cardInfoArray[0];

            cashLoadActivity.accountLabel.setText(activity
                    .getString(R.string.id_card_num)
                    .concat(activity.cardInfoArray[0]));
            cashLoadActivity.balanceLabel.setText(activity
                    .getString(R.string.available_balance_title)
                    .concat(activity.responseText));
            String limit = IccardUtils
                    .formatAmount(activity.cardInfoArray[1]);
            // validateAndShowConfirm adds this value to the entered amount when checking the 1000 cap.
            activity.balance = Double.parseDouble(limit);
            cashLoadActivity.limitLabel.setText(activity
                    .getString(R.string.limit_amount_title).concat(limit));

            // remaining amount that may still be loaded onto the card, rounded half-up to cents
            Double temp = 1000 - Double.parseDouble(limit);
            temp = new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            cashLoadActivity.amountInput.setHint("最多" + temp + "元");
            // Filling results here is what lets validateAndShowConfirm move on to the confirmation view.
            activity.results.put("iccardid", activity.cardInfoArray[0]);
            activity.results.put("cardbalance", activity.cardInfoArray[1]);
        }

    }

}
