/*
 * Implements ISerialKeyPdd by forwarding each call to the BluetoothLeClass in the shared
 * EsBleManger pool whose connect ID was set with BindDeviceObject, looked up again on every call.
 * Until a nonzero ID is bound, or when no pool entry has that ID, each call gives a fixed result:
 * nothing received, nothing sent, and a disconnected-or-error state.
 */
package com.mividex.driver.ble;

import android.content.Context;

//PDD - platform dependency functions
//牵扯到蓝牙连接串口等硬件平台，有不同平台实现的功能驱动这里实现
class SerialKeyPdd implements ISerialKeyPdd
{
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so the manager obtained with the first instance's context serves all instances.
	 */
	private static EsBleManger mEsBlemanger = null;
	
	private long mlConnectID = 0L;
	public SerialKeyPdd(Context context)
	{
		if(mEsBlemanger == null) mEsBlemanger = EsBleManger.getInstance(context);
	}
	 
	public void BindDeviceObject(long connectId) 
	{
		mlConnectID = connectId;
	}

	public void ClearRecvData()
	{
		if(mlConnectID != 0L)
		{
			BluetoothLeClass blc = mEsBlemanger.findDeviceById(mlConnectID);
			if(blc != null) blc.ClearRecvData();
		}
	}
	
	public boolean Disconnect() 
	{
		if(mlConnectID != 0L)
		{
			BluetoothLeClass blc = mEsBlemanger.findDeviceById(mlConnectID);
			if(blc != null) blc.disconnect();
		}
		// Reports true whether or not a link was found.
		return true;
	}

	public int GetRecvData(byte[] pData)
	{
		int nRecv = 0;
		if(mlConnectID != 0L)
		{
			BluetoothLeClass blc = mEsBlemanger.findDeviceById(mlConnectID);
			if(blc != null)
			{
				nRecv = blc.GetRecvData(pData);
			}
		}
		return nRecv;
	}
	
	public boolean IsDisconnectOrError() 
	{
		// Starts as true, so an unbound or unknown ID reads as disconnected.
		boolean bDisconnectOrError = true;
		if(mlConnectID != 0L)
		{
			BluetoothLeClass blc = mEsBlemanger.findDeviceById(mlConnectID);
			if(blc != null)
			{
				bDisconnectOrError = blc.IsDisconnectOrError();
			}
		}
		return bDisconnectOrError;
	}
	
	@Override
	public boolean SendData(byte[] pData, int nLen) 
	{
		boolean ret = false;
		if(mlConnectID != 0L)
		{
			BluetoothLeClass blc = mEsBlemanger.findDeviceById(mlConnectID);
			if(blc != null)
			{
				ret = blc.SendData(pData, nLen);
			}
		}
		return ret;
	}
	
}
