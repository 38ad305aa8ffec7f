/*
 * Receives a byte result; RetryPinTask gets entered PINs through it.
 */
package brivono.provider.sdk;

public interface ResultListener
{
	void onResult(byte[] result);
}
