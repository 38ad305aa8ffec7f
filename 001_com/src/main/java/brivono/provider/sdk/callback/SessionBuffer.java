/*
 * Holds a request and response pair as bytes and wakes one waiter on its own per-instance lock
 * when setData stores them; getLock and getSyncLock return that same object.
 */
package brivono.provider.sdk.callback;

/**
 * 加密卡设备数据缓冲抽象类
 */
public abstract class SessionBuffer extends ResultHandler<SessionState> {

    protected Object lock = new Object();

    /**
     * 同步锁获取
     */
    public Object getLock() {
        return lock;
    }

    public abstract void setRange(int begin, int end);

    public void setData(String req, String resp) {
        SessionBuffer session = this;
        synchronized (session.lock) {
            // Each string is encoded with the platform default charset, and a null string leaves
            // its field null.
            this.request = req != null ? req.getBytes() : null;
            this.response = resp != null ? resp.getBytes() : null;
            try {
                session.lock.notify();
            } catch (Exception exception) {}
            return;
        }
    }

    public byte[] getRequest() {
        return this.request;
    }

    public byte[] getResponse() {
        return this.response;
    }

    public Object getSyncLock() {
        return this.lock;
    }

    private byte[] request;
    private byte[] response;
}
