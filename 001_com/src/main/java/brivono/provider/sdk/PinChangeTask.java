/*
 * Changes the token PIN, either from two strings given to the constructor or, when either is null,
 * from a request/response pair another thread places in a SessionBuffer. execute opens the token
 * and calls changePin, blocking in waitForPin until the pair arrives; cancel notifies the buffer
 * lock to end that wait. Some token errors become a SessionState, a success flag plus a level,
 * built from status block 7 instead of being thrown.
 */
package brivono.provider.sdk;

import android.content.Context;
import android.os.Handler;

import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.callback.SessionBuffer;
import brivono.provider.sdk.callback.SessionState;
import brivono.provider.sdk.io.AKeyException;

public class PinChangeTask extends AKeyTask {

    SessionBuffer pinSource;
    /**
     * The PINs are bytes in the platform default charset, and execute's finally block nulls them
     * whatever the outcome.
     */
    byte[] oldPin;
    byte[] newPin;

    public PinChangeTask(Context context, TokenDevice token, String oldPin, String newPin, SessionBuffer pinSource) {
        super(context, token, pinSource);
        this.pinSource = pinSource;
        this.oldPin = (oldPin != null) ? oldPin.getBytes() : null;
        this.newPin = (newPin != null) ? newPin.getBytes() : null;
    }

    /**
     * Unless data is already set, blocks until another thread notifies the buffer lock, by supplying data or by cancelling.
     * After waking, request and response must both be set, or the wait counts as failed. An
     * interrupt is only logged and then falls through to that same check.
     */
    private void waitForPin() throws AKeyException {
        synchronized (pinSource.getSyncLock()) {
            try {
                AKeyLogger.warn(TAG, "waitForPin hold on");
                if (pinSource.getResponse() == null || pinSource.getRequest() == null) {
                    pinSource.getSyncLock().wait();
                }
                AKeyLogger.warn(TAG, "waitForPin hold off");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (pinSource.getResponse() == null || pinSource.getRequest() == null) {
                throw new AKeyException(-535822334);
            }
        }
    }

    public SessionState execute() throws InterruptedException, AKeyException {
        getToken().init(getComm(), 0, (SdkConfig.isVerbose() ? 0x200 : 0x100));
        try {
            // Both strings are needed for the direct path; otherwise the buffer's request is used
            // as the old PIN and its response as the new one.
            if (oldPin != null && newPin != null) {
                getToken().changePin(0, oldPin, newPin);
                return makeResult(true, -1);
            } else {
                waitForPin();
                getToken().changePin(0, pinSource.getRequest(), pinSource.getResponse());
                return makeResult(true, -1);
            }
        } catch (AKeyException e) {
            // After a key press, status bytes 1 and 2 being equal counts as success; e.g.
            // stat[1]=3, stat[2]=2 gives isReady false with level 2, and byte 2 of zero is thrown
            // as -522163837.
            if (e.getErrorCode() == -522153983) {
                onProgress(0x100);
                waitForKeyPress();
                byte[] stat = getToken().readParam(0, 7);
                if (stat[1] == stat[2]) {
                    return makeResult(true, -1);
                }
                if (stat[2] == 0) {
                    throw new AKeyException(-522163837);
                }
                return makeResult(false, stat[2]);
            } else if ((e.getErrorCode() & ~0xf) == -522165312) {
                byte[] stat2 = getToken().readParam(0, 7);
                if (stat2[2] > 0) {
                    return makeResult(false, stat2[2]);
                }
                throw new AKeyException(-522163837);
            } else {
                throw e;
            }
        } finally {
            oldPin = null;
            newPin = null;
        }
    }

    /**
     * Each success built in execute carries level -1; failures carry status byte 2.
     */
    SessionState makeResult(final boolean res, final int cnt) {
        return new SessionState() {
            @Override
            public boolean isReady() {
                return res;
            }

            @Override
            public int getLevel() {
                return cnt;
            }
        };
    }

    /**
     * Clears the buffer, then posts setRange to the main looper so it runs on the UI thread; note
     * setRange receives status first, then cnt.
     */
    protected void onRetry(final int cnt, final int status) {
        pinSource.setData(null, null);
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pinSource.setRange(status, cnt);
            }
        });
    }

    @Override
    public void cancel() {
        // Notifying under the lock wakes a waitForPin blocked in wait(); if the pair is still
        // missing it throws -535822334.
        super.cancel();
        synchronized (pinSource.getSyncLock()) {
            try {
                pinSource.getSyncLock().notify();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public Object doWork() throws InterruptedException, AKeyException {
        return execute();
    }
}
