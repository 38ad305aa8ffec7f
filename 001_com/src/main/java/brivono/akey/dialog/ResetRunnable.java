/*
 * Posted from ChangePinPage.onStart to call clearState 50 ms after the page starts.
 */
package brivono.akey.dialog;

class ResetRunnable implements Runnable {
  private final ChangePinPage owner;

  ResetRunnable(ChangePinPage owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.clearState();
  }
}
