package brivono.akey.dialog;

/**
 * Told when a dialog flow opened through AKeyDialogs has ended.
 */
public interface DismissCallback {
	void onDismissed();
}
