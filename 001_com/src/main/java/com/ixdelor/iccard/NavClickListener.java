package com.ixdelor.iccard;

import android.view.View;

final class NavClickListener implements View.OnClickListener {

  final ICCard_Cash_Load_Activity activity;

  NavClickListener(final ICCard_Cash_Load_Activity activity) {
    this.activity = activity;
  }

  /**
   * The two ids are checked independently: Clear runs validateAndShowConfirm and OK finishes the
   * activity.
   */
  public final void onClick(final View view) {
    if (view.getId() == this.activity.clearButton.getId())
      ICCard_Cash_Load_Activity.validateAndShowConfirm(this.activity);

    if (view.getId() == this.activity.okButton.getId())
      this.activity.finish();
  }
}
