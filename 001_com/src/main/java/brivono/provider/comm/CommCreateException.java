package brivono.provider.comm;

/**
 * Thrown when a channel cannot be created on this device, for example when there is no USB
 * service; CommControlBase then leaves that channel out.
 */
public class CommCreateException extends Exception {

	private static final long serialVersionUID = 1L;
}
