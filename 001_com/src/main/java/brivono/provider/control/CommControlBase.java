/*
 * Holds the shared machinery for choosing among USB, headset and Bluetooth device links and
 * forwarding calls to the chosen one. registCommTypes builds one IComm per listed type and records
 * each type's state; selectCard points comm at the IComm for the current type, and most operations
 * then delegate to it, so selectCard or init must run first. One internal listener is attached to
 * every IComm and feeds state changes back into connectStates and the subclass's
 * notifyStateChange. The client listener map and the registration time are static, so every
 * instance shares them.
 */
package brivono.provider.control;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedHashMap;

import brivono.provider.comm.CommCreateException;
import brivono.provider.audio.HeadsetComm;
import brivono.provider.bluetooth.BluetoothCommImpl;
import brivono.provider.usb.UsbCommImpl;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.CommType;
import brivono.provider.sdk.io.IComm;
import brivono.provider.sdk.io.ICommControler;
import brivono.provider.sdk.io.OnDeviceConnectionListener;

public abstract class CommControlBase implements ICommControler {

    /**
     * Time of the very first listener registration across all instances; it is set once and init
     * uses it to hold off calls made within 400 ms of it.
     */
    private static long lastRegisterTime = 0;
    protected int commType = 3; // 默认读取的通信接口
    protected Context context;

    /**
     * Last known state per link type, kept in registration order; subclasses scan it in that
     * order, so the earliest listed type wins when several qualify.
     */
    protected LinkedHashMap<Integer, Integer> connectStates = new LinkedHashMap<Integer, Integer>();
    /**
     * Keyed by the listener's hashCode, so a second listener with an equal hash code is ignored.
     */
    protected static LinkedHashMap<Integer, OnDeviceConnectionListener> listeners = new LinkedHashMap<Integer, OnDeviceConnectionListener>();

    protected LinkedHashMap<Integer, IComm> comms = new LinkedHashMap<Integer, IComm>();
    protected IComm comm;

    public CommControlBase(Context context) {
        this.context = context.getApplicationContext();
    }

    protected abstract void notifyStateChange();

    public void setCommType(int commType2select) {
        this.commType = commType2select;
    }

    public void registCommTypes(CommType commType) {
        NativeLoader.getInstance(context);
        if (commType.getCommList() != null && commType.getCommList().length > 0) {
            switchCommType(commType.getCommList()[0]);
        }
        // initList
        for (int type : commType.getCommList()) {
            // Every listed type starts in state 1; a type other than 1, 2 or 3 gets a state entry
            // but no IComm.
            connectStates.put(type, 1);

            if (type == 1) { // 标准USB硬件接口
                try {
                    IComm tComm = new UsbCommImpl(context);
                    comms.put(1, tComm);
                } catch (CommCreateException e) {
                    e.printStackTrace();
                }
            } else if (type == 3) {
                IComm tComm = new BluetoothCommImpl(context);
                comms.put(3, tComm);
            } else if (type == 2) {
                HeadsetComm tComm = new HeadsetComm(context);
                comms.put(2, tComm);
            }

        }

    }

    public void switchCommType(int type) {
        this.commType = type;
    }

    protected final OnDeviceConnectionListener internalListener = new CommControlBaseListener(this);

    /**
     * Set by selectCard and cleared by release; while it is true, changes on a link other than the
     * current one are deferred through pendingRelease.
     */
    protected boolean selecting = false;

    @Override
    public void cancel() {
        if (comm != null)
            comm.cancel();
    }

    @Override
    public byte[] checkDevice() throws AKeyException {
        return comm.checkDevice();
    }

    @Override
    public int getConnectState() {
        return comm.getConnectState();
    }

    @Override
    public int getCurrCommType() {
        return commType;
    }

    @Override
    public int getReaderInterface() {
        return comm.getReaderInterface();
    }

    @Override
    public void init() throws AKeyException {
        synchronized (listeners) {
            // make sure at least one listener is registered before init
            if (listeners.values().size() == 0) {
                // Registering even a no-op listener is what attaches internalListener to every
                // IComm, so state tracking runs without a client listener.
                registOnStateChangeListener(new OnDeviceConnectionListener() {

                    @Override
                    public void onConnectionChange(int state, int commType) {
                    }
                });
            }
            // Sleeps a full 400 ms rather than the remainder, while holding the listeners lock; a
            // first registration at t and init at t+100 resumes at t+500. Because lastRegisterTime
            // is set only once, only calls near the first registration wait.
            if (System.currentTimeMillis() - lastRegisterTime < 400) {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        selectCard();
        comm.init();
    }

    @Override
    public void pauseComm() {
        comm.pauseComm();
    }

    @Override
    public void registOnStateChangeListener(OnDeviceConnectionListener listener) {
        synchronized (listeners) {
            if (!listeners.containsKey(listener.hashCode())) {
                listeners.put(listener.hashCode(), listener);
            }
        }
        // Always true after the put above, so every registration reattaches internalListener to
        // each IComm.
        if (listeners.size() > 0) {
            for (IComm tComm : comms.values()) {
                tComm.registOnStateChangeListener(internalListener);
            }
        }
        if (lastRegisterTime == 0) {
            lastRegisterTime = System.currentTimeMillis();
        }
    }

    boolean pendingRelease = false;

    @Override
    public void release() {
        if (comm != null)
            comm.release();
        selecting = false;
        if (pendingRelease) {
            pendingRelease = false;
            // new Handler() binds to the calling thread's Looper, so release must be called on a
            // thread that has one.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // If the current type still has a recorded state, the deferred notification is
                    // dropped; otherwise the subclass re-evaluates the links.
                    for (int commType : connectStates.keySet()) {
                        if (getCurrCommType() == commType) {
                            return;
                        }
                    }
                    notifyStateChange();
                }
            });
        }
    }

    @Override
    public void resumeComm() {
        comm.resumeComm();
    }

    @Override
    public void selectCard() {
        selecting = true;
        NativeLoader.getInstance(context);
        // Yields null when no IComm was created for the current type.
        comm = comms.get(commType);
    }

    @Override
    public byte[] test() throws AKeyException {
        if (comm == null) {
            selectCard();
        }
        return comm.test();
    }

    @Override
    public byte[] transmit(byte[] apdu) throws AKeyException {
        return comm.transmit(apdu);
    }

    @Override
    public void unregistOnStateChangeListener(OnDeviceConnectionListener listener) {
        synchronized (listeners) {
            if (listeners.containsKey(listener.hashCode())) {
                listeners.remove(listener.hashCode());
            }
        }
        if (listeners.size() <= 0) {
            for (IComm tComm : comms.values()) {
                tComm.unregistOnStateChangeListener(listener);
            }
        }
    }
}
