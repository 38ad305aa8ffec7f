/*
 * Base for card classes whose work runs natively: init, power on/off, raw transmit and final, each
 * taking an int state or session handle first. cardState is static, so all subclasses and
 * instances share one value, starting at 0.
 */
package brivono.provider.sdk.ionative;

import brivono.provider.sdk.io.ICard;

public abstract class AKeyCCard implements ICard {
	protected  static int cardState = 0;
	protected native int native_Init(int deviceState, int wCardType);

	/**
	 * 上电
	 * 
	 * @param wCardMutual
	 */
	protected native void native_PowerOn(int deviceState, int wCardMutual);

	/**
	 * 下电
	 * 
	 * @param deviceState
	 */
	protected native void native_PowerOff(int deviceState);

	/**
	 * 发送指令且接收数据
	 * 
	 * @param nSessionHandle
	 * @param abData
	 */
	protected native byte[] native_Transmit(int nSessionHandle, byte[] abData);

	protected native void native_Final(int deviceState);
	
}
