package brivono.akey.prirarix.otp;

import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.IToken;

/**
 * Operations on one OTP token. In PrirarixOtpDevice, open must come first, and exit blocks further
 * use until the next open.
 */
public interface OtpDevice {
 
	int getHandle();
	
	 void open(IToken token) throws AKeyException;

	 void activate(byte[] activeCode) throws AKeyException;

	 void finish() throws AKeyException;

	 void setPin(byte[] pin) throws AKeyException;

	 int getStatus() throws AKeyException;

	 void verifyPin(byte[] pin) throws AKeyException;

	 byte[] getKeyAttributes() throws AKeyException;

	 byte[] getResponseCode(byte[] data) throws AKeyException;

	 void changePin() throws AKeyException;

	 void unlock(byte[] data) throws AKeyException;

	 void exit() throws AKeyException;

}
