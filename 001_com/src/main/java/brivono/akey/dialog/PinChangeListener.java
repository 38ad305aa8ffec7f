package brivono.akey.dialog;

/**
 * Both implementations shown here pass true, so the flag does not tell success from failure.
 */
public interface PinChangeListener {
  public void onSuccess(boolean succeeded);

  public void onFailure(boolean succeeded);
}
