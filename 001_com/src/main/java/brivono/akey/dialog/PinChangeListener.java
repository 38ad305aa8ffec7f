package brivono.akey.dialog;

/**
 * Both implementations shown here pass true, so the flag does not tell success from failure.
 */
public interface PinChangeListener {
  public void onSuccess(boolean succeeded);

  public void onFailure(boolean succeeded);

  // Receives the result and busy reports from PinChangeDialog's session callbacks.
  public void onResult(boolean result);
  public void onBusy(boolean busy);
}
