/*
 * Swaps the scroll view's content for the success screen. It builds the result layout, titles it,
 * and inflates one log item. The item's three text views get the card number, the balance after
 * load and the loaded amount. The item goes into errorContainer and the layout into the scroll
 * view. Since it changes views, it runs on the UI thread.
 */
package com.ixdelor.iccard;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.R;

final class ResultViewUpdater implements Runnable {

  final ICCard_Cash_Load_Activity activity;

  ResultViewUpdater(final ICCard_Cash_Load_Activity activity) {
    this.activity = activity;
  }

  public final void run() {
    TextView accountTextView;
    TextView balanceTextView;
    TextView amountTextView;
    this.activity.scrollView.removeAllViews();
    this.activity.initResultView();
    this.activity.resultTitle.setText(this.activity.getString(R.string.cash_load_success));
    // Inflated with a null parent, so the item has no parent layout params until
    // errorContainer.addView attaches it.
    this.activity.balanceItemView = ((LinearLayout)LayoutInflater.from(this.activity).inflate(
        R.layout.iccard_amount_load_log_item, null));

    accountTextView = (TextView)this.activity.balanceItemView.findViewById(R.id.cash_load_balance_account);
    balanceTextView = (TextView)this.activity.balanceItemView.findViewById(R.id.cash_load_balance);
    amountTextView = (TextView)this.activity.balanceItemView.findViewById(R.id.cash_load_balance_amount);
    accountTextView.setText(this.activity.getString(R.string.cash_load_card_no).concat(this.activity.accountNo));
    balanceTextView.setText(this.activity.getString(R.string.cash_load_card_amount).concat(this.activity.balanceAfterLoad));
    try {
      // If formatAmount throws NumberFormatException, only the amount line keeps the layout's own
      // text; the rest of the screen still appears.
      amountTextView.setText(this.activity.getString(R.string.cash_load_load_amount).concat(
          IccardUtils.formatAmount(this.activity.amountInCents)));
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }

    this.activity.errorContainer.addView(this.activity.balanceItemView);
    this.activity.scrollView.addView(this.activity.resultLayout);
  }
}
