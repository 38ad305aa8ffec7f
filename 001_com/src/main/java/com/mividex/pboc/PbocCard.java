/*
 * Implements IPbocCard on a native object that PbocJni creates at construction and deletes in
 * finalize. open, close and sendApdu turn native codes into int results, with 0x9000 for success.
 * sendApdu keeps the last response for getResponse and getRes. setKeyApduSender installs the
 * sender into the static NativeHelper, which all instances share.
 */
package com.mividex.pboc;

import android.content.Context;

public class PbocCard implements IPbocCard {
	private static final String TAG = PbocCard.class.getSimpleName();
	private static final int SWOK = 0x9000;

	private byte[] mResponse = null;

	private KeyApduSender mKeyApudSender = null;

	/**
	 * Handle from PbocJni.newInstance, passed to every PbocJni call.
	 */
	private long mObjPtr = 0;

	public PbocCard(Context ctx) {
		LibUtil.loadLibrary(ctx, "pboc");
		mObjPtr = PbocJni.newInstance();
	}

	/**
	 * Replies are capped at 1024 bytes. responseLen goes in as the capacity and comes back as the
	 * used length, and the result is copied to exactly that length. A nonzero native result throws
	 * PbocException carrying the code.
	 */
	private byte[] sendApduForCard(byte[] commandApdu) throws PbocException {
		byte[] response = new byte[1024];
		int responseLen[] = new int[1];
		responseLen[0] = response.length;

		int retVal = PbocJni.sendApdu(mObjPtr, commandApdu, commandApdu.length, response,
				responseLen);
		if (retVal != 0) {
			throw new PbocException(retVal);
		}

		byte[] returnData = new byte[responseLen[0]];
		System.arraycopy(response, 0, returnData, 0, returnData.length);
		LogUtil.d(TAG, "sendApduForCard success");
		return returnData;
	}

	@Override
	public int sendApdu(String cmd) {
		int result = SWOK;
		String paddedCmd = cmd;
		try {
			// Commands shorter than 10 hex digits are right-padded with '0', so "00A4" becomes
			// "00A4000000"; longer commands pass unchanged.
			int len = 10 - paddedCmd.length();
			for (; len > 0; len--) {
				paddedCmd = paddedCmd + "0";
			}
			mResponse = sendApduForCard(Util.hex2byte(paddedCmd));
		} catch (PbocException e) {
			// Codes with every bit of 0xE0610000 set are cut to their low 16 bits, so 0xE0616A82
			// gives 0x6A82. On any failure mResponse keeps the previous reply.
			if ((e.getErrorCode() & 0xE0610000) == 0xE0610000) {
				result = e.getErrorCode() & 0x0000FFFF;
			} else {
				e.printStackTrace();
				result = e.getErrorCode();
			}
		}
		LogUtil.i(TAG, paddedCmd + String.format(" ret: %02x", result));
		return result;
	}

	@Override
	public int open() {
		int result = SWOK;
		// A zero result leaves result at 0x9000.
		int retVal = PbocJni.open(mObjPtr);
		if (retVal != 0) {
			// Any other nonzero result is returned whole.
			if ((retVal & 0xE0610000) == 0xE0610000) {
				result = retVal & 0x0000FFFF;
			} else {
				result = retVal;
			}
		}
		LogUtil.d(TAG, String.format("open 0x%08x", retVal));
		return result;
	}

	@Override
	public int close() {
		int result = SWOK;
		int retVal = PbocJni.close(mObjPtr);
		if (retVal != 0) {
			if ((retVal & 0xE0610000) == 0xE0610000) {
				result = retVal & 0x0000FFFF;
			} else {
				result = retVal;
			}
		}
		LogUtil.d(TAG, String.format("close 0x%08x", retVal));
		return result;
	}

	@Override
	public byte[] getResponse() {
		return mResponse;
	}

	@Override
	public String getRes() {
		// mResponse is null until a sendApdu call succeeds.
		return Util.byte2hex(mResponse);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		PbocJni.deleteInstance(mObjPtr);
	}

	/**
	 * NativeHelper holds the sender statically, so the last call on any instance applies to all of
	 * them.
	 */
	public void setKeyApduSender(KeyApduSender sender) {
		mKeyApudSender = sender;
		NativeHelper.init(mKeyApudSender);
	}

	/**
	 * Sends a command APDU to the key and receives its response.
	 */
	public interface KeyApduSender {
		public int sendApdu(byte[] input, int sendLen, byte[] output, int[] recvLen);
	}
}
