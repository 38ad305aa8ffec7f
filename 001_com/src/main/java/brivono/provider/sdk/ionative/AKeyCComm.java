/*
 * Base for ICard implementations that route card work into native code. Every ICard method except
 * getNativeRef has a native counterpart here that takes an int device state first. commState is
 * static, starts at 0 and is shared by every subclass.
 */
package brivono.provider.sdk.ionative;

import brivono.provider.sdk.io.ICard;

public abstract class  AKeyCComm implements ICard{
	protected static int commState = 0;
	/**
	 * Besides the card and applet types that ICard.init receives, this needs wCardMutual, which
	 * ICard.init does not take, so a subclass must supply it itself.
	 */
	protected native int native_init(int deviceState, int wCardType,
			int wPresetAppletType, int wCardMutual);

	protected native void native_powerOn(int deviceState, int wCardMutual);

	protected native void native_powerOff(int deviceState);

	/**
	 * Several natives return int where the matching ICard method is void, so the subclass decides
	 * what happens with that value.
	 */
	protected native int native_selectApp(int deviceState);

	protected native int native_GPO(int deviceState, int wcardType);

	protected native int native_GAC1(int deviceState);

	protected native int native_GAC2(int deviceState);

	protected native byte[] native_getData(int deviceState, int wTag);

	protected native byte[] native_getBalance(int deviceState);

	protected native byte[] native_getMaxBalance(int deviceState);

	protected native byte[] native_getAppData(int deviceState);

	protected native int native_updateAppData(int deviceState, byte[] abData,
			int dwDataLen);

	protected native void native_tlv_Reset(int deviceState);

	protected native int native_tlv_AddTLVs(int deviceState, byte[] abTLV,
			int wTLVLen);

	protected native int native_tlv_SetValue(int deviceState, int wTag,
			byte[] abValue, int dwValueLen);

	protected native byte[] native_tlv_GetValue(int deviceState, int wTag);

	protected native byte[] native_tlv_GetTLVs(int deviceState, byte[] abTagList,
			int dwTagListLen);

	protected native CardTCLog[] native_getTCLogs(int deviceState);

	protected native int native_qSelectApp(int deviceState);

	protected native int native_qGAC1(int deviceState);

	protected native int native_qGAC2(int deviceState, byte[] abNP, int dwNPLen);

	protected native CardTCLog[] native_qGetTCLogs(int deviceState);

	protected native byte[] native_magRead(int deviceState);

	protected native void native_final(int deviceState);
}
