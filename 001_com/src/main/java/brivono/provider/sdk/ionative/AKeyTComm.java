/*
 * Base for IToken implementations that forward token work to native methods, most taking an int
 * device state first. native_init instead takes the adapter handle first and adds bEnableTimeOut,
 * which IToken.init does not receive. tokenState is static, starts at 0 and is shared by every
 * subclass.
 */
package brivono.provider.sdk.ionative;

import brivono.provider.sdk.io.IToken;

public abstract class AKeyTComm implements IToken {

	protected static int tokenState = 0;
	protected native int native_init(int adapterHandle,
			int deviceState, int fs,
			int bEnableTimeOut);

	protected native void native_release(int deviceState);

	protected native void native_verifyPin(int deviceState,
			int nUserType, byte[] abUserPIN);

	protected native void native_changePin(int deviceState,
			int nUserType, byte[] abOldPIN, byte[] abNewPIN);

	/**
	 * This takes a length alongside its parameter bytes, whereas native_sign_Quick and
	 * native_getSignP7 take the byte arrays alone.
	 */
	protected native byte[] native_sign(int deviceState, int nAlg,
			int nKeyID, byte[] abSignPara, int dwSignParaLen, byte[] abOption);

	protected native byte[] native_transmit(int deviceState, byte[] abAPDU);

	/**
	 * Needs a key id that IToken.decrypt does not take.
	 */
	protected native byte[] native_decrypt(int deviceState, int keyID,
			byte[] abEncData);

	protected native byte[] native_sign_Quick(int deviceState, int nAlg,
			int nKeyID, byte[] abSignPara, byte[] abOption);

	protected native byte[] native_getSignResult(int deviceState, int nAlg,
			int keyID);

	protected native byte[] native_readParam(int deviceState, int type,
			int cmd);

	/**
	 * 准备操作
	 * 
	 * @param state
	 */
	protected native void native_prepare(int deviceState, int state);

	protected native byte[] native_getSignP7(int deviceState, int nAlg,
			int nKeyID, byte[] abSignPara, byte[] externalCert);

	protected native void native_writeParam(int deviceState, int type,
			int cmd, byte[] param);

	protected native void native_scanPressKey(int deviceState);

	protected native void native_cancel(int deviceState);

}
