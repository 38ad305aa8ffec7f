/*
 * Reads the card with amountInCents on workerThread. It reads once through a CardReaderManager
 * held in cachedObject, and separately through lastNfcTag. A result exactly two characters long
 * counts as failure: submitted is cleared, an error dialog shows and startBackgroundTask runs. Any
 * other result goes to parseCardInfo and sets submitted, which JoinRunnable reads afterwards.
 */
package com.ixdelor.iccard;

import com.lannenex.card.CardManager;
import com.lannenex.card.CardReaderManager;
import com.ixdelor.R;

final class QueryRunnable implements Runnable {

  final ButtonClickListener parent;

  QueryRunnable(final ButtonClickListener parent) {
    this.parent = parent;
  }

  public final void run() {
    if ((this.parent.activity.cachedObject != null)
        && ((this.parent.activity.cachedObject instanceof CardReaderManager))) {
      this.parent.activity.cachedAmount = ((CardReaderManager)this.parent.activity.cachedObject)
          .readCardWithCommand(this.parent.activity.amountInCents);

      if (this.parent.activity.cachedAmount.length() == 2) {
        this.parent.activity.submitted = false;
        ICCard_Cash_Load_Activity.showErrorDialog(this.parent.activity.getString(R.string.get_balance_failed));
        this.parent.activity.startBackgroundTask();
      } else {
        this.parent.activity.parseCardInfo(this.parent.activity.cachedAmount);
        this.parent.activity.submitted = true;
      }
    }

    // When both a reader and a tag are present, this second read overwrites cachedAmount and
    // submitted, so its result decides what JoinRunnable sees.
    if (ICCard_Cash_Load_Activity.lastNfcTag != null) {
      this.parent.activity.cachedAmount = CardManager.readCardWithCommand(
          ICCard_Cash_Load_Activity.lastNfcTag, this.parent.activity.amountInCents);

      if (this.parent.activity.cachedAmount.length() == 2) {
        this.parent.activity.submitted = false;
        ICCard_Cash_Load_Activity.showErrorDialog(this.parent.activity.getString(R.string.get_balance_failed));
        this.parent.activity.startBackgroundTask();
      } else {
        this.parent.activity.parseCardInfo(this.parent.activity.cachedAmount);
        this.parent.activity.submitted = true;
      }
    }
  }
}
