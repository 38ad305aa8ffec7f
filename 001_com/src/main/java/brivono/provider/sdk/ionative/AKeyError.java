package brivono.provider.sdk.ionative;

/**
 * Thrown by the native bindings with the device error code. The Java side catches it and rethrows
 * the code as an AKeyException.
 */
public class AKeyError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public AKeyError(int errorCode) {
		super(Integer.toHexString(errorCode));
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
