/*
 * Serializable contract for a byte link: send, read received data, clear it, check link state and
 * disconnect.
 */
package com.mividex.driver.ble;

import java.io.Serializable;

public interface ISerialKeyPdd extends Serializable
{
	void ClearRecvData();
	
	boolean Disconnect();
	
	int GetRecvData(byte[] pData);
	
	boolean IsDisconnectOrError(); 
	
	boolean SendData(byte[] pData, int nLen);
}
