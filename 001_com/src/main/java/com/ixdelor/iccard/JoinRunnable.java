/*
 * Waits on its own thread for workerThread to end. It then calls submitLoad only if that read set
 * submitted and cardNo equals cardId.
 */
package com.ixdelor.iccard;

final class JoinRunnable implements Runnable {

  final ButtonClickListener parent;

  JoinRunnable(final ButtonClickListener parent) {
    super();
    this.parent = parent;
  }

  public final void run() {
    try {
      this.parent.activity.workerThread.join();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    if ((this.parent.activity.submitted)
        && (this.parent.activity.cardNo.equals(this.parent.activity.cardId)))
      this.parent.activity.submitLoad();
  }
}
