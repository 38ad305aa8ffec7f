/*
 * Shows a card's log. It hides listLayout, then splits activity.cardInfo. If the text contains
 * '|', the first 19 characters are shown as the card number, and the rest from index 20 on is
 * split on '|', with each record added to activity.layout through addReceiptView. Otherwise the
 * whole text is shown as the card number.
 */
package com.ixdelor.iccard;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.ixdelor.R;

final class LogQueryUpdater implements Runnable {

    final BaseActivity activity;
    private final Activity logqueryActivity;

    LogQueryUpdater(BaseActivity activity, Activity logqueryActivity) {
        this.activity = activity;
        this.logqueryActivity = logqueryActivity;
    }

    @Override
    public final void run() {
        ((ICCard_Deal_Logquery_Activity) logqueryActivity).listLayout.setVisibility(View.GONE);
        
        String cardNumTemp = null;
        String datas[] = null;
        if (activity.cardInfo.contains("|")) {
            // Expects a 19-character card number with a separator at index 19, so 19 digits
            // followed by "|r1|r2" yield records r1 and r2. Shorter text throws
            // StringIndexOutOfBoundsException.
            cardNumTemp = activity.cardInfo.substring(0, 19);
            datas = activity.cardInfo.substring(20, activity.cardInfo.length()).split("\\|");

            ((TextView)((ICCard_Deal_Logquery_Activity) logqueryActivity).findViewById(R.id.card_no)).setText(activity
                    .getString(R.string.id_card_num)
                    + cardNumTemp);

            for (String data:datas) {
                activity.addReceiptView(data, activity.layout);
            }
        }else{
            ((TextView)((ICCard_Deal_Logquery_Activity) logqueryActivity).findViewById(R.id.card_no)).setText(activity
                    .getString(R.string.id_card_num)
                    + activity.cardInfo);
        }

    }

}
