/*
 * Holds the bit flags that OtpWorkerTask ORs into the codes it passes to handleCode. A base picks
 * the operation (activate, unlock, set PIN, verify PIN, response), a step picks the phase or
 * outcome, and low bits may carry a small count.
 */
package brivono.akey.prirarix.otp;

import brivono.provider.sdk.callback.BaseSession;

public class OtpCallback<T> extends BaseSession<T> {
	public static int activateBase = 0x10000100;
	public static int unlockBase = 0x10000200;
	public static int setPinBase = 0x10000400;
	public static int verifyPinBase = 0x10000800;
	public static int responseBase = 0x10001000;

	public static int stepFirst = 0x10100000;
	public static int stepSecond = 0x10200000;
	public static int retryStep = 0x10400000;
	public static int errorStep = 0x11000000;
	public static int fallbackStep = 0x10800000;
	public static int emptyResultStep = 0x12000000;

	// Every range is accepted.
	@Override
	public boolean checkRange(int minType, int maxType) {
		
		return true;
	}

	public void setResult(String... results) {
		
		
	}
}
