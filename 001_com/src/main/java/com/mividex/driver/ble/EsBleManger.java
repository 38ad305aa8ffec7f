/*
 * Keeps one process-wide holder of the Bluetooth adapter and a growing pool of BluetoothLeClass
 * connection objects. It hands out an idle pool entry per connection and finds entries again by
 * connect ID. getInstance must be called first: its constructor fetches the adapter on the main
 * looper and sets mIsSupportBle, which gates connecting, scanning and turning the adapter on or
 * off. Bond queries and bond removal go straight to the adapter by MAC address. A scan started
 * with a timeout schedules its own stop on mNotifyHander, keyed by the scan callback, so an early
 * stopLeScan cancels it.
 */
package com.mividex.driver.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EsBleManger
{
	private static final String TAG = EsBleManger.class.getSimpleName();
	private static volatile EsBleManger sInstance = null;
    /**
     * Pool of BluetoothLeClass objects; this class only adds entries and never removes them, and
     * every read or write locks on the list itself.
     */
    private List mDeviceList = new ArrayList();
    /**
     * One flag shared by all scan callbacks, set by startLeScan and cleared by stopLeScan
     * whichever callback is passed.
     */
    private boolean mScanning = false;
    private Context mContext = null;
    BluetoothAdapter mAdapter = null;
    
    
    /**
     * Built by the field initializer with the no-argument Handler, so it runs on the looper of the
     * thread that constructs the singleton; timed scan stops are posted here.
     */
    private Handler mNotifyHander = new Handler();
    

    /**
     * Only true when an adapter exists and the platform reports the BLE feature; the
     * adapter-touching methods test this flag instead of mAdapter.
     */
    private boolean mIsSupportBle = false;
    
    private EsBleManger(Context context)
    {
    	mContext = context.getApplicationContext();
    	// The default adapter is fetched on the main thread; a caller on any other thread posts
    	// that work and blocks until it is done.
    	if (Looper.myLooper() != context.getMainLooper()) 
    	{
			final Object lock = new Object();
			// The monitor is held while posting, and lock.wait releases it, so the runnable's
			// notifyAll cannot run before this thread is waiting and the wake-up is not lost.
			synchronized (lock) 
			{
				Handler mainHandler = new Handler(context.getMainLooper());
				mainHandler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						mAdapter = BluetoothAdapter.getDefaultAdapter();
						synchronized (lock) {
							lock.notifyAll();
						}
					}
				});
				
				// If interrupted, construction goes on, and mIsSupportBle stays false when
				// mAdapter is still null at the check below.
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else 
		{
			mAdapter = BluetoothAdapter.getDefaultAdapter();
		}
    	
    	if(mAdapter != null)
    		mIsSupportBle = isSupportLe(mContext);
    }
    
    /**
     * Double-checked lazy creation on the volatile sInstance; the context from the first call is
     * the one kept, and later contexts are ignored.
     */
    public static EsBleManger getInstance(Context context)
    {
        if(sInstance == null)
        {
        	synchronized(EsBleManger.class)
        	{
        		if(sInstance == null)
        		{
        			sInstance = new EsBleManger(context);
        		}
        		
        	}
        	
        }
        return sInstance;
    }
    
    public static boolean isSupportLe(Context context)
    {
    	return context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
    
    /**
     * IsBondNone, IsBonded and IsBonding all return false when there is no adapter, so false from
     * one of them does not imply another bond state.
     */
    public boolean IsBondNone(String mac)
    {
    	if(mAdapter != null)
    	{
    		BluetoothDevice device = mAdapter.getRemoteDevice(mac);
    		return device.getBondState() == android.bluetooth.BluetoothDevice.BOND_NONE;
    	}else
    		return false;
    }
    
    public boolean IsBonded(String mac)
    {
    	if(mAdapter != null)
    	{
    		BluetoothDevice device = mAdapter.getRemoteDevice(mac);
    		return device.getBondState() == android.bluetooth.BluetoothDevice.BOND_BONDED;
    	}else
    		return false;
    }
    
    public boolean IsBonding(String mac)
    {
    	if(mAdapter != null)
    	{
    		BluetoothDevice device = mAdapter.getRemoteDevice(mac);
    		return device.getBondState() == android.bluetooth.BluetoothDevice.BOND_BONDING;
    	}else
    		return false;    	
    }
    
    /**
     * Returns the result of BluetoothLeClass.connect only when a new or idle pool object is used;
     * if an in-use object already has this MAC, its listeners are replaced, onConnect is called at
     * once with its existing link, and the method returns false.
     */
    public synchronized boolean connectDevice(String mac, int timeOutMs, BluetoothLeClass.OnConnectListener connectListener
    		, BluetoothLeClass.OnDisconnectListener disconnectListener)
    {
    	boolean ret = false;
    	if(!mIsSupportBle)
    		return false;
    	
    	BluetoothLeClass bleObj = null;
    	boolean bExistConnect = false;
    	synchronized(mDeviceList)
        {
    		for(int i = 0; i < mDeviceList.size(); i++)
            {
                BluetoothLeClass temp = (BluetoothLeClass)mDeviceList.get(i);
                if(temp.IsInUse() && mac.equals(temp.getAddress()))
                {
                	bExistConnect = true;
                	temp.setOnConnectListener(connectListener);
                	temp.setOnDisconnectListener(disconnectListener);
                	
                	if(connectListener != null)
    		        	connectListener.onConnect(temp.getSerialPdd(), temp.getAddress());
                	
                    break;
                }
            }
    		
    		//find empty object do connect
            if(!bExistConnect)
            {
                // Takes the first idle object; only when every entry is in use, or the list is
                // empty, does the pool grow by one.
                for(int i = 0; i < mDeviceList.size(); i++)
                {
                    BluetoothLeClass temp = (BluetoothLeClass)mDeviceList.get(i);
                    if(!temp.IsInUse())
                    {
                    	bleObj = temp;
                        break;
                    }
                }
                
                if(!bExistConnect && bleObj == null)
                {
                	bleObj = new BluetoothLeClass(mContext);
                	mDeviceList.add(bleObj);
                }
            }
        }
        
        // connect runs outside the list lock, so a connect waiting up to timeOutMs does not hold
        // up findDeviceById, which locks only the list.
        if(bleObj != null)
        {
        	bleObj.setOnConnectListener(connectListener);
        	bleObj.setOnDisconnectListener(disconnectListener);
        	ret = bleObj.connect(mac, timeOutMs);
        }
        return ret;
    }
    
    public synchronized void disableAdapter()
    {
    	// mIsSupportBle is only true with a non-null adapter, so this test also covers the
    	// mAdapter calls.
    	if (mIsSupportBle && mAdapter.isEnabled())
    	{
			mAdapter.disable();
		}
    }
    
    public synchronized void enableAdapter()
    {
    	if (mIsSupportBle && !mAdapter.isEnabled())
        {
    		mAdapter.enable();
		}
    }
    
    /**
     * Linear search on mConnectID; returns the first match, or null when no pool entry carries
     * that ID.
     */
    public BluetoothLeClass findDeviceById(long lConnectID)
    {
    	synchronized(mDeviceList)
        {
	    	for(int i = 0; i < mDeviceList.size(); i++)
	        {
	            BluetoothLeClass ble = (BluetoothLeClass)mDeviceList.get(i);
	            if(ble.mConnectID == lConnectID)
	                return ble;
	        }
        }
        return null;
    }
    
    /**
     * Calls the device's removeBond method through reflection; any exception is printed and the
     * result stays false, as it does when there is no adapter.
     */
    public boolean removeBond(String address) {
     
        Boolean returnValue = false;
     
        if(mAdapter != null)
        {
         
            BluetoothDevice device=mAdapter.getRemoteDevice(address);
         
            try {
                Method m = device.getClass().getMethod("removeBond"); 
                returnValue =(Boolean) (m.invoke(device));
         
            } catch (Exception e) { 
                e.printStackTrace();
            }
        }
     
        return returnValue;
     
    }
    
    public synchronized void startLeScan(final int timeOutMs, final BluetoothAdapter.LeScanCallback callback)
    {
    	if(mIsSupportBle)
    	{
    		if (!mAdapter.isEnabled())
	    	{
    			mAdapter.enable();
	    	}
    		// With timeOutMs 5000 the stop is queued for uptimeMillis() + 5000, tagged with
    		// callback as its token; zero or a negative value means the scan runs until stopLeScan
    		// is called.
    		if(timeOutMs > 0)
	    	{
    			mNotifyHander.postAtTime(new Runnable() 
    			{
    				
					@Override
					public void run() 
					{
						stopLeScan(callback);
					}
				}, callback, SystemClock.uptimeMillis() + timeOutMs);
	    	}
	    	
	    	mScanning = true;
			mAdapter.startLeScan(callback);
    	}
    	
	}
	
	public synchronized void stopLeScan(final BluetoothAdapter.LeScanCallback callback)
	{
		// Drops any pending timed stop for this callback first, so an early stop leaves no stale
		// stop in the queue.
		mNotifyHander.removeCallbacksAndMessages(callback);
		if (mScanning) 
		{
			mAdapter.stopLeScan(callback);
			mScanning = false;
		}
	}
}
