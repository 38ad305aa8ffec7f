/*
 * Shows confirmLayout in place of the scroll view's content when results is not empty, and calls
 * startBackgroundTask in either case.
 */
package com.ixdelor.iccard;

final class ShowResultRunnable implements Runnable {

  final ICCard_Cash_Load_Activity activity;

  ShowResultRunnable(final ICCard_Cash_Load_Activity activity) {
    this.activity = activity;
  }

  public final void run() {
    if (!this.activity.results.isEmpty()) {
      this.activity.scrollView.removeAllViews();
      this.activity.scrollView.addView(this.activity.confirmLayout);
    }

    this.activity.startBackgroundTask();
  }
}
