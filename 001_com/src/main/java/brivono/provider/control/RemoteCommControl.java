/*
 * Forwards device calls to a link chosen by the inherited commType, while keeping its own selected
 * link, listener map and state map apart from the base class's. Its IComms come from the inherited
 * comms map, so registCommTypes must run first. A forwarding listener records link state changes
 * in stateMap, but notifyStateChange does nothing, so no automatic switching happens here.
 */
package brivono.provider.control;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.IComm;
import brivono.provider.sdk.io.OnDeviceConnectionListener;

/**
 * 设备通信管理类  控制所有类型设备通信
 *
 */
public class RemoteCommControl extends CommControlBase {


	/**
	 * Static and keyed by hashCode, so it is shared by all instances and a listener with an equal
	 * hash code is ignored.
	 */
	private static Map<Integer, OnDeviceConnectionListener> remoteListeners = new HashMap<Integer, OnDeviceConnectionListener>();

	private Context mContext;
	
	private IComm mComm;
	private int mCurrCommType = 3;
	
	/**
	 * The same map object as comms, assigned after the base constructor runs, so types added later
	 * by registCommTypes appear here.
	 */
	Map<Integer, IComm> commMap = comms;
	
	Map<Integer, Integer> stateMap = new HashMap<Integer, Integer>();
	
	public RemoteCommControl(Context context) {
        super(context);
        mContext = context;
    }


	@Override
	protected void notifyStateChange() {
	    
	}

	/**
	 * Unlike the base version it does not set selecting and stores the choice in mComm, which is
	 * null when no IComm exists for commType.
	 */
	@Override
	public void selectCard() {
		NativeLoader.getInstance(mContext);
		mComm = commMap.get(commType);
	}

	@Override
	public void init() throws AKeyException {
		selectCard();
		mComm.init();
	}

	@Override
	public byte[] checkDevice() throws AKeyException {
		return mComm.checkDevice();
	}

	@Override
	public byte[] transmit(byte[] apdu) throws AKeyException {
		return mComm.transmit(apdu);
	}

	@Override
	public byte[] test() throws AKeyException {
		return mComm.test();
	}

	@Override
	public void release() {
		if (mComm != null) {
			mComm.release();
		}
	}

	@Override
	public void cancel() {
		if (mComm != null) {
			mComm.cancel();
		}
	}

	@Override
	public void pauseComm() {
		mComm.pauseComm();
	}

	@Override
	public void resumeComm() {
		mComm.resumeComm();
	}
	
	@Override
	public void registOnStateChangeListener(OnDeviceConnectionListener listener) {
	    synchronized (remoteListeners) {
	        if (!remoteListeners.containsKey(listener.hashCode())) {
	            remoteListeners.put(listener.hashCode(), listener);
	        }
        }
	    if (remoteListeners.size() > 0) {
            for (IComm comm:commMap.values()) {
                comm.registOnStateChangeListener(forwardListener);
            }
        }
	}
	
	@Override
    public void unregistOnStateChangeListener(OnDeviceConnectionListener listener) {
        synchronized (remoteListeners) {
            if (remoteListeners.containsKey(listener.hashCode())) {
                remoteListeners.remove(listener.hashCode());
            }
        }
        if(remoteListeners.size() <= 0) {
            for (IComm comm:commMap.values()) {
                comm.unregistOnStateChangeListener(listener);
            }
        }
    }
	OnDeviceConnectionListener forwardListener = new RemoteCommControlListener(this);


	/**
	 * Always reports 1, whatever the links' recorded states.
	 */
	@Override
	public int getConnectState() {
		return 1;
	}


	@Override
	public byte[] getParams(int index) throws AKeyException {
		return mComm.getParams(index);
	}
	
	@Override
	public int getReaderInterface() {
		return mComm.getReaderInterface();
	}
}
