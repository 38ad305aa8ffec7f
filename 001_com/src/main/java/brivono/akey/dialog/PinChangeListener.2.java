package brivono.akey.dialog;

/**
 * Receives the result and busy reports from PinChangeDialog's session callbacks.
 */
public interface PinChangeListener {
	public void onResult(boolean result);
	public void onBusy(boolean busy);
}
