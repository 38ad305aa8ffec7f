/*
 * Manages one BLE link to a device with one vendor service. connect() opens a GATT connection and
 * starts a timeout thread, the callback runs service discovery, and a worker thread waits for
 * bonding and for an answer to a fixed command before reporting the link through
 * OnConnectListener. Bytes notified on the Tx characteristic are queued in a 4096-byte ring buffer
 * read by GetRecvData, and SendData writes to the Rx characteristic in 18-byte chunks. The
 * callback, the two timeout threads and the notify thread share mConnectID, mConnectStatus and the
 * timeout flags, and take the one-permit mSempCallback before deciding the link's outcome. A
 * connect ID of 0 means no live connection, and the worker loops stop once it is zeroed.
 */
package com.mividex.driver.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class BluetoothLeClass 
{
	final static String TAG = BluetoothLeClass.class.getSimpleName();
	
	/**
	 * The prefix and suffix wrap a four-character short ID into a full 128-bit UUID on the
	 * Bluetooth base UUID, as uuidFromStr does.
	 */
	private static final String sPREFIX = "0000";

	private static final String sPOSTFIX = "-0000-1000-8000-00805f9b34fb";
	
	/**
	 * Shared by every instance. connect() increments it under the class lock, so each connection
	 * attempt in the process gets a distinct nonzero ID.
	 */
	private static int mConnectIDCounter = 0;

	/**
	 * Client Characteristic Configuration descriptor, written by setCharacteristicNotification to
	 * turn notifications on.
	 */
	public static final UUID DES_CLIENT_CHR_CONFIG = uuidFromStr("2902");
	
	//声明全局的BluetoothAdapter变量
	final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    
    String mBluetoothDeviceAddress = null;
    BluetoothGatt mBluetoothGatt = null;
    
    /**
     * Service that holds the two characteristics used here: notifications are enabled on
     * mEsTxUUID, and outgoing data is written to mEsRxUUID.
     */
    private UUID mEsServiceUUID = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    private UUID mEsConnectParamUUID = UUID.fromString("49535343-6DAA-4D02-ABF6-19569ACA69FE");
    UUID mEsTxUUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    private UUID mEsRxUUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    
    SerialKeyPdd mSerialPdd = null;
    
    /**
     * Nonzero while an attempt or link is live. It is zeroed on disconnect and on timeout, and the
     * notify thread checks it to stop waiting.
     */
    public int mConnectID = 0;
    private boolean mSendFlag = false;	//是否有发送数据调用正在执行
    
    /**
     * Set only when an already bonded device gives no answer within 3000 ms; the value is passed
     * to onDisconnect.
     */
    boolean mWrongBonded = false;	//当前连接设备与本地配对设备不匹配
    
    /**
     * Released by the connected callback; SetConnectTimer's thread waits on it to detect a connect
     * timeout.
     */
    final Semaphore mSempConnect = new Semaphore(0);
    /**
     * Released when onServicesDiscovered succeeds; SetDiscoveryServiceTimer's thread waits on it.
     */
    final Semaphore mSempDiscover = new Semaphore(0);
    /**
     * One-permit lock around each final decision. Every holder drains any extra permits and then
     * releases one, so it always ends with exactly one permit even if something released twice.
     */
    final Semaphore mSempCallback = new Semaphore(1);
    
    /**
     * Set by the connect timeout thread. Once it has fired, the connected callback skips service
     * discovery.
     */
    boolean mbConnectTimeOut = false;
    boolean mbDiscoverTimeOut = false;
    
    /**
     * Becomes STATE_CONNECTED only after the device answers in the notify thread, not when GATT
     * reports a connection.
     */
    int mConnectStatus = BluetoothProfile.STATE_DISCONNECTED;
    
    private Context mContext;
    
    /**
     * Must stay a power of two, because indices are masked with size - 1 rather than taken modulo.
     */
    private final int mRecvBufferSize = 4096;
	/**
	 * Both indices only grow. The unread count is write minus read, and each byte sits at index &
	 * 4095. Int overflow still works, because 2^32 is a multiple of 4096.
	 */
	private int mRecvBufferReadIndex = 0;
	private int mRecvBufferWriteIndex = 0;
	private byte[] mRecvBuffer = new byte[mRecvBufferSize];
	
	OnConnectListener mOnConnectListener;
    OnDisconnectListener mOnDisconnectListener;

    /**
     * Creates the SerialKeyPdd that listeners receive; it is bound to a connect ID before each
     * listener call.
     */
    public BluetoothLeClass(Context context) 
    {
        mContext = context;
        mSerialPdd = new SerialKeyPdd(mContext);
    }
    

	//声明BluetoothGattCallback对象
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() 
    {
    	@Override
    	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) 
    	{
            //匹配连接状态，执行操作
            if (newState == BluetoothProfile.STATE_CONNECTED) 
            {
            	//启动发现服务
            	mSempConnect.release();
            	
            	//wait for onServicesDiscovered()
            	try {
        			// mSempConnect was released just above so the connect timer stands down.
        			// Taking the lock keeps this step from interleaving with a timer that has
        			// already fired.
        			mSempCallback.acquire();
        		} catch (InterruptedException e) {
        			e.printStackTrace();
        		}
            	
            	if (!mbConnectTimeOut)	//if timeout, do not do discovery to avoid Android hang
            	{
            		// Started before discoverServices, so the timer drains mSempDiscover before a
            		// discovery result can release it.
            		SetDiscoveryServiceTimer(3000);
            		
            		boolean discoverd = mBluetoothGatt.discoverServices();
            		
                    Log.i(TAG, String.valueOf(mConnectID) + " Connected to GATT server.");
                    Log.i(TAG, "Attempting to start service discovery:" + discoverd);
            	}
            	
            	//OK to other thread to go
            	while (mSempCallback.tryAcquire()) {};
            	mSempCallback.release();
            } 
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) 
            {
            	//wait for onServicesDiscovered()
            	try {
        			mSempCallback.acquire();
        		} catch (InterruptedException e) {
        			e.printStackTrace();
        		}
            	
            	// Status is set before the listener runs, so IsDisconnectOrError already reports
            	// true inside onDisconnect.
            	mConnectStatus = newState;
            	
            	// An ID of 0 means a timeout thread already reported or dropped this attempt, so
            	// no second onDisconnect is sent.
            	if (mOnDisconnectListener != null && mConnectID != 0)
    			{
    				mSerialPdd.BindDeviceObject(mConnectID);
    				mOnDisconnectListener.onDisconnect(mSerialPdd, mBluetoothDeviceAddress, mWrongBonded);
    			}
            	
            	Log.i(TAG, String.valueOf(mConnectID) + "Disconnected from GATT server.");
            	// Zeroing stops the notify thread's loops at their next check.
            	mConnectID = 0;
            	
            	// Closes the stored GATT rather than the callback's argument; connect() opens a
            	// new one for the next attempt.
            	mBluetoothGatt.close();
            	while (mSempCallback.tryAcquire()) {};
            	mSempCallback.release();
		    }
            else
            {
            	Log.i(TAG, "status change " + newState);
            }
    	}
    	
    	//等待配对并确认设备有响应后，通知连接成功
    	void SetNotifyThread(final boolean bAreadyBonded)
    	{
    		// Runs on its own thread because it can sleep for up to 30 s in total, which would
    		// otherwise block the Bluetooth callback thread.
    		new Thread(new Runnable() 
    		{
    			public void run() 
    			{
    				byte[] buffer = new byte[1024];
    				
    				// One 30000 ms budget covers both the bonding wait and the response wait
    				// below. For example, 2000 ms spent bonding leaves 28000 ms for a response.
    				int nTotalTime = 0;
    				int nWaitTime = 100;
    				
    				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mBluetoothDeviceAddress);
    				
    				boolean bAreadyDone;
    				
    				bAreadyDone = bAreadyBonded;
    				// For a device not yet bonded, polls every 100 ms until bonding completes,
    				// then waits 100 ms and enables notifications once.
    				while (!bAreadyDone) 
    				{
    					// Also leaves the loop when the link has been dropped, which zeroes
    					// mConnectID.
    					if (nTotalTime >= 30000 || mConnectID == 0)
    						break;
    					
    					if (device.getBondState() != BluetoothDevice.BOND_BONDED)
    					{
    						try {
    							Thread.sleep(nWaitTime);
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
    						
    						nTotalTime += nWaitTime;
    					}
    					else
    					{
        					try {
        						Thread.sleep(100);
        					} catch (InterruptedException e) {
        						e.printStackTrace();
        					}
        					
        					SetNotifyFlag();
        					break;
    					}
    				}
    				
    				int nInterval = 300;
    				boolean bResponded = false;
    				
    				byte[] cmd = {(byte)0xFF, (byte)0xAA, 0x00, 0x03, (byte) 0xFF, (byte) 0xFC, 0x06, (byte) 0xB8, 0x17};
    				
    				// Each round checks for any received byte, re-enables notifications, and
    				// resends the command after 300 ms. With no time spent bonding, 100 rounds fit
    				// in the budget.
    				while (nTotalTime < 30000 && mConnectID != 0)
    				{
    					if (GetRecvData(buffer) > 0)
    					{
    						bResponded = true;
    						break;
    					}
    					
    					// An already bonded device that stays silent is treated as a bonding
    					// mismatch. Starting from 0 ms, this first holds on the twelfth check, at
    					// 3300 ms. The flag reaches onDisconnect through the disconnect callback.
    					if (bAreadyBonded && nTotalTime > 3000)	//no response for invalid bonding
    					{
    						mWrongBonded = true;
    						disconnect();
    						return;
    					}
    					
    					SetNotifyFlag();
    					
    					try {
    						Thread.sleep(nInterval);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}
    					
    					nTotalTime += nInterval;
    					
    					SendData(cmd, cmd.length, true);	//处理辅助设备已被掉电，主设备还是连接没重新，如没写命令没有数据返回，并且不会断开连接
    				}
    				
    				// Discards the answer bytes so the listener starts from an empty buffer.
    				ClearRecvData();
    				
    				// A silent device that is still connected is dropped. If mConnectID is already
    				// 0, the disconnect path has reported it.
    				if (!bResponded && mConnectID != 0)	//not bonded or no response in time
    				{
    					disconnect();
    					return;
    				}
    				
    				//start listen a notify
    				if (mConnectID != 0)
    				{
    					//wait for onServicesDiscovered()
                    	try {
                			// Takes the lock so that a discovery timeout firing at this moment and
                			// this success are decided one at a time.
                			mSempCallback.acquire();
                		} catch (InterruptedException e) {
                			e.printStackTrace();
                		}
                    	
                    	// If the discovery timer fired, the link is being dropped and onConnect is
                    	// not sent.
                    	if (!mbDiscoverTimeOut)
                    	{
                    		mConnectStatus = BluetoothProfile.STATE_CONNECTED;
                    		if (mOnConnectListener != null)
	                    	{
	                    		// Binds the shared SerialKeyPdd to this connection's ID before
	                    		// handing it to the listener.
	                    		mSerialPdd.BindDeviceObject(mConnectID);
	                    		mOnConnectListener.onConnect(mSerialPdd, mBluetoothDeviceAddress);
	                    	}
                    	}
                    	
                    	//OK to other thread to go
                    	while (mSempCallback.tryAcquire()) {};
                    	mSempCallback.release();
    				}
    			}
    		}).start();
    	}
    	
    	@Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic,
                int status) 
        {
        	{
        		// Only the Tx characteristic feeds the receive buffer; reads of any other
        		// characteristic are ignored.
        		if (characteristic.getUuid().equals(mEsTxUUID))
        		{
        			final byte[] data = characteristic.getValue();
        			
        			// The hex string is built only for the log line.
        			String hex = "";
        			for (int i = 0; i < data.length; i++)
        				hex += String.format("%02X", data[i]);
        			
        			Log.i(TAG, "OnRead " + hex + "@" + GetTickCount());
        			
        			EnQueueRecvData(data);
        		}
        	}
        }
    	
    	@Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) 
        {
        	if (characteristic.getUuid().equals(mEsTxUUID))
    		{
    			final byte[] data = characteristic.getValue();
    			
    			String hex = "";
    			for (int i = 0; i < data.length; i++)
    				hex += String.format("%02X", data[i]);
    			
    			Log.i(TAG, this + " Notify " + hex + "@" + GetTickCount());
    			
    			EnQueueRecvData(data);
    		}
        }
    	
    	//发现服务回调-------------------------------------------------------------------------------------------------
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) 
        {
            if (status == BluetoothGatt.GATT_SUCCESS) 
            {
            	byte[] cmd = {(byte)0xFF, (byte)0xAA, 0x00, 0x03, (byte) 0xFF, (byte) 0xFC, 0x06, (byte) 0xB8, 0x17};
    			boolean bSend = true;
    			
            	BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mBluetoothDeviceAddress);
            	
            	// Released first to tell the discovery timer that discovery finished in time.
            	mSempDiscover.release();
            	
            	ClearRecvData();	//clear previous data
				
            	// A bonded device gets notifications and no command, because the thread will
            	// resend it. For a device that is not bonded, the command is written at once with
            	// response, and the thread enables notifications after bonding.
            	if (device.getBondState() == BluetoothDevice.BOND_BONDED)
    			{
        			bSend = false;
        			
        			SetNotifyFlag();	//if send enquiry command, it will response immediately and no time to set
    			}
            	
            	if (bSend)
            	{
            		SendData(cmd, cmd.length, true);
            	}
            	
            	// Passes whether the device was bonded, which switches on the 3000 ms mismatch
            	// check in the thread.
            	SetNotifyThread(!bSend);
            } 
            else 
            {
                // mSempDiscover is not released on failure, so the discovery timer fires after
                // 3000 ms and drops the link.
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }
    };
    
    /**
     * Milliseconds since boot, including deep sleep; used here only to stamp log lines.
     */
    public static long GetTickCount()
    {
    	return SystemClock.elapsedRealtime();
    }
    
    /**
	     * 使能BLE Notify
	     */
	final void SetNotifyFlag()
	{
		List<BluetoothGattService> GattServices = getSupportedGattServices();
		
		if (GattServices == null)
			return;

		// Enables notifications on the Tx characteristic of each matching service, stopping at the
		// first match within a service.
		for (BluetoothGattService gattService : GattServices)
		{
			//enbale rx notification
			if (gattService.getUuid().equals(mEsServiceUUID))
			{
				List<BluetoothGattCharacteristic> GattCharacteristics = gattService.getCharacteristics();
				
									//遍寻特征UUID列表
				for (BluetoothGattCharacteristic gattCharacteristic : GattCharacteristics)
				{
					if (gattCharacteristic.getUuid().equals(mEsTxUUID))
					{                 
						setCharacteristicNotification(gattCharacteristic, true);
						break;
					}
				}
			}
		}
	}
	
	
	public static UUID uuidFromStr(String shortUuid) 
	{
        // matches tests the whole string, so exactly four characters pass. For example, "2902"
        // gives 00002902-0000-1000-8000-00805f9b34fb, and any other length returns null.
        if (!shortUuid.matches(".{4}")) 
        {
            return null;
        }
        return UUID.fromString(sPREFIX + shortUuid + sPOSTFIX);
    }
	
	public void ClearRecvData()
	{
		synchronized (mRecvBuffer) 
		{
			// Drops unread bytes by moving the read index up to the write index; nothing is
			// erased.
			mRecvBufferReadIndex = mRecvBufferWriteIndex;
		}
	}
	
	public int EnQueueRecvData(byte[] data)
	{
		int nDataLength = data.length;
		
		synchronized (mRecvBuffer) 
		{
			int nBufferWriteIndex = mRecvBufferWriteIndex;
			
			for (int i = 0; i < nDataLength; i++)
			{
				// Writes wrap through the mask. For example, write index 4094 with 4 bytes fills
				// slots 4094, 4095, 0 and 1.
				mRecvBuffer[(nBufferWriteIndex + i) & (mRecvBufferSize - 1)] = data[i];
			}
			// Advancing under the same lock makes all the new bytes visible to GetRecvData at
			// once.
			mRecvBufferWriteIndex += nDataLength;
		}
		
		return nDataLength;
	}
	
	public int GetConnectID()
	{
		return mConnectID;
	}
	
	public int GetRecvData(byte[] outData)
	{
		int nDataLength = 0;
		
		int nIndex = 0;
		
		synchronized (mRecvBuffer) 
		{
			// Takes as many unread bytes as fit in outData. For example, write 10, read 4 and an
			// outData of 4 returns 4 and moves read to 8.
			nDataLength = mRecvBufferWriteIndex - mRecvBufferReadIndex;
			
			if (nDataLength > outData.length)
				nDataLength = outData.length;
			
			nIndex = mRecvBufferReadIndex;
			// The range is claimed under the lock and copied after the lock is released.
			mRecvBufferReadIndex += nDataLength;
		}
		
		for (int i = 0; i < nDataLength; i++)
		{
			outData[i] = mRecvBuffer[((nIndex + i) & (mRecvBufferSize - 1))];
		}
		
		// Returns 0 when nothing is unread, which the notify thread treats as no answer yet.
		return nDataLength;
	}
	
	public boolean IsDisconnectOrError()
	{
		// Stays true until the notify thread marks the link connected, so a GATT-level connection
		// alone is not enough.
		return mBluetoothAdapter == null || mBluetoothGatt == null || mBluetoothDeviceAddress == null || mBluetoothDeviceAddress.isEmpty()
				|| mConnectStatus != BluetoothGatt.STATE_CONNECTED;
	}
	
	//主程序为了去，打开来读设备时，如果还有其他API正在调用蓝牙，彼此会互相干扰
	public boolean IsInUse()
	{
		// True while a send runs or while any connection attempt holds a nonzero ID.
		return mSendFlag || mConnectID != 0 ? true : false;
	}
	
	public boolean SendData(byte[] data, int nSendLength)
	{
		// The flag brackets the write, so IsInUse reports busy for its whole duration, including
		// the per-chunk sleeps.
		mSendFlag = true;
		
		// The two-argument form writes without response when the characteristic supports that.
		boolean bRet = SendDataSub(data, nSendLength, false);
		
		mSendFlag = false;
		
		return bRet;
	}
	
    /**
     * 发送数据
     */
	public boolean SendData(byte[] data, int nSendLength, boolean bLowV)
	{
		mSendFlag = true;
		
		boolean bRet = SendDataSub(data, nSendLength, bLowV);
		
		mSendFlag = false;
		
		return bRet;
	}
	
	/**
	 * Looks up the Rx characteristic, then writes data[0..nSendLength) in chunks. Returns false if
	 * services are missing, data is too short, the characteristic is absent or a write is refused.
	 * A length of 0 returns true with nothing written.
	 */
	public boolean SendDataSub(byte[] data, int nSendLength, boolean bLowV)
	{
		List<BluetoothGattService> GattServices = getSupportedGattServices();
		
		if (GattServices == null)
			return false;
		
		if (data == null || data.length < nSendLength)
			return false;
		
		BluetoothGattCharacteristic gattCharacteristic = null;
		
		for (BluetoothGattService gattService : GattServices)
		{
			if (gattService.getUuid().equals(mEsServiceUUID))
			{
				List<BluetoothGattCharacteristic> GattCharacteristics = gattService.getCharacteristics();
				
									//遍寻特征UUID列表
				for (BluetoothGattCharacteristic gattCharacteristic1 : GattCharacteristics)
				{                    
                   if (gattCharacteristic1.getUuid().equals(mEsRxUUID))
                   {       
                	   gattCharacteristic = gattCharacteristic1;
                	   break;
                   }
				}
			}
		}
		
		if (gattCharacteristic == null)
			return false;
		
		String initbuff = "";
		
		for (int i = 0; i < nSendLength; i++)
			initbuff += String.format("%02X", data[i]);
		
		Log.i(TAG, "Send " + initbuff + " @" + GetTickCount());
		
		int nStartIndex = 0;
		
		byte[] tempData = null;

        int nDataLength = nSendLength;
        
        // For example, 40 bytes go out as chunks of 18, 18 and 4.
        while (nStartIndex < nDataLength) 
        {            
            int nTransLeng = nDataLength - nStartIndex;
            
            if (nTransLeng > 18)
            {
            	nTransLeng = 18;	//send at most 18 bytes per write
            }
            
            tempData = new byte[nTransLeng];
            
            for (int i = 0; i < nTransLeng; i++)
            {
            	tempData[i] = data[nStartIndex + i];
            }
            
            nStartIndex += nTransLeng;
            
            gattCharacteristic.setValue(tempData);
            
            //write with response when requested or when write without response is not supported
            if (bLowV || ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0))
            	gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            else
            	gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            
            // A refused write aborts the rest; chunks already written stay sent.
            if (!writeCharacteristic(gattCharacteristic))
            	return false;
            
            try 
			{
				// Sleeps about 2.6 ms per byte: an 18-byte chunk sleeps 47916 >> 10 = 46 ms, and a
				// 4-byte chunk sleeps 10 ms.
				Thread.sleep((tempData.length * 2662) >> 10);	//delay in proportion to the chunk length, avoid float divide
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
        }
        
        return true;
	}
	
	void SetConnectTimer(final int nWaitTime)
	{
		// Reset before the thread starts so a flag left by an earlier attempt does not block
		// discovery.
		mbConnectTimeOut = false;
		
		while (mSempConnect.tryAcquire());
		
		// Stale permits were drained just above, so only this attempt's connected callback can
		// stop the timer.
		new Thread(new Runnable() {
			public void run() 
			{
				boolean bGet = false;
				
				try 
				{
					bGet = mSempConnect.tryAcquire(nWaitTime, TimeUnit.MILLISECONDS);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if (!bGet)	//no connection within the wait time
				{
					// The ID is kept for the log because it is zeroed below.
					int nConnectID = mConnectID;
					
					//wait for onServicesDiscovered()
                	try {
            			mSempCallback.acquire();
            		} catch (InterruptedException e) {
            			e.printStackTrace();
            		}
					
					// If the link was already marked connected, only the timeout flag is set.
					if (mConnectStatus != BluetoothProfile.STATE_CONNECTED)
					{
						// disconnect() only requests the disconnect. The DISCONNECTED callback
						// then waits on the lock held here and finds mConnectID already 0, so
						// onDisconnect is reported only from here, with wrong = false.
						disconnect();
		            	
						if (mOnDisconnectListener != null)
						{
							mSerialPdd.BindDeviceObject(mConnectID);
							mOnDisconnectListener.onDisconnect(mSerialPdd, mBluetoothDeviceAddress, false);
						}
						
						mConnectID = 0;
					}
					
					// Tells a connected callback that arrives later to skip service discovery.
					mbConnectTimeOut = true;
					
					//OK to other thread to go
	            	while (mSempCallback.tryAcquire()) {};
	            	mSempCallback.release();
					
					Log.i(TAG, String.valueOf(nConnectID) + "Disconnected from GATT server(timeout).");
				}
			}
        }).start();
	}
	
	void SetDiscoveryServiceTimer(final int nWaitTime)
	{
		// Follows the same pattern as SetConnectTimer, but waits on mSempDiscover and sets
		// mbDiscoverTimeOut, which keeps the notify thread from sending onConnect.
		mbDiscoverTimeOut = false;
		
		while (mSempDiscover.tryAcquire());
		
		new Thread(new Runnable() {
			public void run() 
			{
				boolean bGet = false;
				
				try 
				{
					bGet = mSempDiscover.tryAcquire(nWaitTime, TimeUnit.MILLISECONDS);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if (!bGet)	//no service discovery within the wait time
				{
					int nConnectID = mConnectID;
					
					//wait for onServicesDiscovered()
                	try {
            			mSempCallback.acquire();
            		} catch (InterruptedException e) {
            			e.printStackTrace();
            		}
					
					if (mConnectStatus != BluetoothProfile.STATE_CONNECTED)
					{
						disconnect();
		            	
						if (mOnDisconnectListener != null)
						{
							mSerialPdd.BindDeviceObject(mConnectID);
							mOnDisconnectListener.onDisconnect(mSerialPdd, mBluetoothDeviceAddress, false);
						}
						
						mConnectID = 0;
					}
					
					mbDiscoverTimeOut = true;
					
					//OK to other thread to go
	            	while (mSempCallback.tryAcquire()) {};
	            	mSempCallback.release();
					
					Log.i(TAG, String.valueOf(nConnectID) + "Disconnected from GATT server(timeout2).");
				}
			}
        }).start();
	}
	
    /**
     * 判断连接状态，并实例化连接设备
     */
    public boolean connect(final String address, int nWaitTime) 
    {
    	// With no adapter or address, returns false without touching state. Otherwise true only
    	// means the attempt has started.
    	if (mBluetoothAdapter == null || address == null) 
    	{
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
    	
    	// Resets per-attempt state so values from the previous link do not reach this one's
    	// callbacks.
    	mWrongBonded = false;
        mConnectStatus = BluetoothProfile.STATE_DISCONNECTED;
        
        ClearRecvData();	//clear all data before
        
        // 如果还持有以前的连接，先断开并释放旧的连接
        if (mBluetoothGatt != null) 
        {
        	// An earlier GATT is disconnected and closed before a new one replaces the field.
        	mBluetoothGatt.disconnect();
        	mBluetoothGatt.close();
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) 
        {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        
        // autoConnect is true, so the stack keeps trying in the background; the timer started
        // below bounds the wait.
        mBluetoothGatt = device.connectGatt(mContext, true, mGattCallback);
        
        Log.d(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        
        synchronized (BluetoothLeClass.class) 
        {
        	mConnectID = ++mConnectIDCounter;
		}
        
        // nWaitTime is the connect timeout in milliseconds.
        SetConnectTimer(nWaitTime);
        
        return true;
    }
    
    public void setOnConnectListener(OnConnectListener listener) 
    {
        mOnConnectListener = listener;
    }

    public void setOnDisconnectListener(OnDisconnectListener listener) 
    {
        mOnDisconnectListener = listener;
    }

    /**
     * 断开连接
     */
    public void disconnect() 
    {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) 
        {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        
        // Only requests the disconnect. The DISCONNECTED callback reports it, zeroes the ID and
        // closes the GATT.
        mBluetoothGatt.disconnect();
    }

    /**
     * 关闭GATT
     */
    public void close() 
    {
        if (mBluetoothGatt != null) 
        {
            mBluetoothGatt.close();
            // Null makes IsDisconnectOrError true and makes the send and notify helpers return
            // early.
            mBluetoothGatt = null;
        }
    }

    /**
     * 书写特征
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) 
    {
    	return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * BLE 读取特征
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) 
    {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) 
        {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        
        mBluetoothGatt.readCharacteristic(characteristic);
    }
    
	/**
     * 使能NOTIFY
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) 
    {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) 
        {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        
        // Enabling locally is not enough for the device to send; the descriptor write below asks
        // the peripheral to notify.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(DES_CLIENT_CHR_CONFIG);
        
        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        
        boolean published = mBluetoothGatt.writeDescriptor(clientConfig);
        Log.i(TAG, "writing enable descriptor:" + published);
    }

    public String getAddress() 
    {
        return mBluetoothDeviceAddress;
    }

    public SerialKeyPdd getSerialPdd() 
    {
        return mSerialPdd;
    }


    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.确保你已经调用了onServicesDiscoverd这个函数，否则为空
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices() 
    {
        // Null before the first connect and after close(); callers treat null as not ready.
        if (mBluetoothGatt == null)
            return null;
        
        return mBluetoothGatt.getServices();
    }
    
    public interface OnConnectListener
    {
    	/**
    	 * serialKeyPdd has already been bound to the new connection's ID.
    	 */
    	void onConnect(ISerialKeyPdd serialKeyPdd, String address);
    }
    
    public interface OnDisconnectListener
    {
    	/**
    	 * wrong is true only when an already bonded device gave no answer within 3000 ms; both
    	 * timeout threads pass false.
    	 */
    	void onDisconnect(ISerialKeyPdd serialKeyPdd, String address, boolean wrong);
    }
    
}
