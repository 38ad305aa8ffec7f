/*
 * Abstract device session that stores a byte array given to setData, wakes every thread waiting on
 * its lock each time it is set, then calls the onDataChanged hook. The lock is static, so unless
 * getLock is overridden all sessions share one monitor.
 */
package brivono.provider.sdk.callback;

/**
 * 加密卡设备会话抽象类
 */
public abstract class BaseSession<T> extends ResultHandler<T> {
    public static final int CODE_0500 = 0x0500;

    protected static Object sLock = new Object();

    public void setPayload(byte[] payload)
    {
        this.payload = payload;
    }

    public abstract boolean checkRange(int first, int second);

    public void setData(byte[] data) {
        // Null means stop: the data is cleared and stopped is set, and reset undoes both.
        if (data == null) {
            stopped = true;
            this.data = null;
        } else {
            stopped = false;
            this.data = data;
        }

        synchronized (getLock()) {
            getLock().notifyAll();
        }
        onDataChanged();
    }

    public byte[] getData() {
        return this.data;
    }

    public void onDataChanged() {
    }

    public Object getLock() {
        return sLock;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }

    public void reset() {
        stopped = false;
        data = null;
    }

    public boolean needsRetry() {
        return false;
    }

    private byte[] data;

    protected byte[] payload;
    protected boolean stopped = false;
}
