package brivono.akey.dialog;

/**
 * onSuccess and onResult get the result's isReady(), so the flag tells success from failure.
 */
public interface PinChangeListener {
  public void onSuccess(boolean succeeded);

  public void onFailure(boolean succeeded);

  // Receives the result and busy reports from PinChangeDialog's session callbacks.
  public void onResult(boolean result);
  public void onBusy(boolean busy);
}
