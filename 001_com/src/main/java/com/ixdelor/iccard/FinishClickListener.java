/*
 * Closes the cash load activity on any click of the view it is set on, whatever that view's id.
 */
package com.ixdelor.iccard;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

  final ICCard_Cash_Load_Activity activity;

  FinishClickListener(final ICCard_Cash_Load_Activity activity) {
    this.activity = activity;
  }

  public final void onClick(final View v) {
    this.activity.finish();
  }
}
