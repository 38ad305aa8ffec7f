package brivono.provider.sdk.io;

/**
 * A warning handed to ResultHandler.handleWarning; unlike AKeyException it does not end the
 * operation.
 */
public class AKeyWarning extends Exception {

	private static final long serialVersionUID = 1L;
}
