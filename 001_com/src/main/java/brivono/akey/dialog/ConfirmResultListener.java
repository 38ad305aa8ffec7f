/*
 * Clears the page's three PIN fields whenever the change dialog reports back with a true flag,
 * whether through the success path or the failure path.
 */
package brivono.akey.dialog;

class ConfirmResultListener implements PinChangeListener {
  private final ConfirmClickListener owner;

  ConfirmResultListener(ConfirmClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onSuccess(boolean succeeded) {
    if (succeeded) {
      owner.owner.clearInputs();
    }
  }
  @Override
  public void onFailure(boolean succeeded) {
    if (succeeded) {
      owner.owner.clearInputs();
    }
  }

  // PinChangeDialog reports through these two.
  @Override
  public void onResult(boolean result) {
    onSuccess(result);
  }

  @Override
  public void onBusy(boolean busy) {
    onFailure(busy);
  }
}
