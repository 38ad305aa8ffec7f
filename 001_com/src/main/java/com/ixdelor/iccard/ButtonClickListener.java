/*
 * Handles the submit and back buttons. With a password and an amount set, submit reads the card on
 * workerThread through QueryRunnable. A second thread running JoinRunnable waits for that read, so
 * both the read and the later submitLoad stay off the UI thread.
 */
package com.ixdelor.iccard;

import android.view.View;
import com.ixdelor.R;

final class ButtonClickListener implements View.OnClickListener {

  final ICCard_Cash_Load_Activity activity;

  ButtonClickListener(final ICCard_Cash_Load_Activity activity) {
    super();
    this.activity = activity;
  }

  public final void onClick(final View view) {
    if (view.getId() == this.activity.submitButton.getId()) {
      ICCard_Cash_Load_Activity.sendRefreshMessage();

      // An empty password shows an error and calls startBackgroundTask instead of reading the
      // card.
      if ("".equals(this.activity.passwordInput.getText().toString())) {
        ICCard_Cash_Load_Activity.showErrorDialog(this.activity.getString(R.string.password_empty));
        this.activity.startBackgroundTask();
      } else {
        // When amountInCents is null, a click with a password starts no thread at all.
        if (this.activity.amountInCents != null) {
          this.activity.workerThread = new Thread(new QueryRunnable(this));

          this.activity.workerThread.start();

          new Thread(new JoinRunnable(this)).start();
        }
      }
    }

    if (view.getId() == this.activity.backButton.getId()) {
      // Back clears the password and puts a fresh layout from initInputView into the scroll view.
      this.activity.scrollView.removeAllViews();
      this.activity.inputLayout = null;
      this.activity.passwordInput.setText("");
      this.activity.initInputView();
      this.activity.scrollView.addView(this.activity.inputLayout);
      this.activity.balanceLoaded = false;
    }
  }
}
