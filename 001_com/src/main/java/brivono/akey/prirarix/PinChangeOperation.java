/*
 * Changes a token PIN on a worker task. execute prepares the token and refuses tokens whose state
 * flag calls for activation, PIN setup or unlock. doChangePin then submits the old and new PIN,
 * taken from the constructor strings or, when either is missing, from a SessionBuffer that another
 * thread fills. awaitPin and cancel share the buffer's sync lock and the cancelRequested flag to
 * block that wait and wake it. When the token reports a key-press or wrong-PIN error, the
 * operation reads its retry counters from parameter 7 and turns them into a PinChangeResult.
 */
package brivono.akey.prirarix;

import android.content.Context;
import android.os.Handler;

import brivono.akey.prirarix.otp.OtpCallback;
import brivono.akey.util.AkeyUtils;
import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.AKeyTask;
import brivono.provider.sdk.SdkConfig;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.callback.SessionBuffer;
import brivono.provider.sdk.callback.SessionState;
import brivono.provider.sdk.io.AKeyException;

public class PinChangeOperation extends AKeyTask {

    private static final String TAG2 = AKeyTask.class.getSimpleName();
    
    private byte[] oldPin;
    private byte[] newPin;
    SessionBuffer callback2;
    /**
     * This field is volatile and is also written under the sync lock, so awaitPin's loop sees a
     * cancel made before or during its wait.
     */
    private volatile boolean cancelRequested;
    
    /**
     * getBytes uses the platform default charset. A null string leaves its array null, which sends
     * doChangePin to wait on the buffer instead.
     */
    public PinChangeOperation(Context context, TokenDevice services, String oldpinstr, String newpinstr, SessionBuffer callback) {
        super(context, services, callback);
        this.oldPin = oldpinstr != null ? oldpinstr.getBytes() : null;
        this.newPin = newpinstr != null ? newpinstr.getBytes() : null;
        this.callback2 = callback;
    }

    /**
     * Change PIN operation
     * 
     * @return the result with the success flag and the remaining tries
     * 
     * @throws InterruptedException if any thread has interrupted the current thread 
     * @throws AKeyException Token I/O error
     */
    private SessionState doChangePin() throws InterruptedException, AKeyException {
        try {
            if (oldPin == null || newPin == null) {
                // Blocks until the buffer holds data or the task is cancelled. The request bytes are
                // passed as the old PIN and the response bytes as the new one.
                awaitPin();
                // awaitPin returns early with the interrupt flag restored. This check clears the
                // flag and turns it into InterruptedException before any token call.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                getToken().changePin(0, callback2.getRequest(), callback2.getResponse());
                // -1 marks a success that carries no retry count.
                return createResult(true, -1);
            } else {
                getToken().changePin(0, oldPin, newPin);
                return createResult(true, -1);
            }
        } catch (AKeyException wpce) {
            // After -522153983 the token expects a key press: onProgress(256) reports it,
            // pollKeyPress waits, and parameter 7 gives the outcome. For example, ret = {x, 5, 5}
            // counts as success, {x, 5, 3} gives a failed result with 3 tries left, and {x, 5, 0}
            // throws -522163837.
            if (wpce.getErrorCode() == -522153983) {
                onProgress(256);
                PinWaitHelper.pollKeyPress(getToken());
                byte[] ret = getToken().readParam(0, 0x07);
                if (ret[1] == ret[2]) {
                    return createResult(true, -1); // success
                } else if (ret[2] == 0) {
                    throw new AKeyException(-522163837);
                } else {
                    return createResult(false, ret[2]); // failed
                }
            } else if ((wpce.getErrorCode() & 0xFFFFFFF0) == -522165312) {
                byte[] ret = getToken().readParam(0, 0x07);
                if (ret[2] > 0) {
                    return createResult(false, ret[2]);// failed
                } else {
                    throw new AKeyException(-522163837);
                }
            } else {
                throw wpce;
            }
        } finally {
            // This runs on every exit, so a later execute on the same task finds both arrays null
            // and goes through awaitPin.
            oldPin = null;
            newPin = null;
        }
    }

    /**
     * Waits only while the buffer lacks data and the task is not cancelled. A wakeup from cancel()
     * throws unless both request and response are set.
     */
    private void awaitPin() throws AKeyException {
        synchronized (callback2.getSyncLock()) {
            try {
                AKeyLogger.warn(TAG2, "waitForPin hold on");
                // The loop checks again after each wakeup, so a notify that arrives while only one
                // of request or response is set leads back into wait.
                while (!cancelRequested
                        && (callback2.getResponse() == null || callback2.getRequest() == null)) {
                    callback2.getSyncLock().wait();
                }
                AKeyLogger.warn(TAG2, "waitForPin hold off");
            } catch (InterruptedException e1) {
                // Restores the interrupt flag and skips the data check; doChangePin tests the flag
                // next.
                Thread.currentThread().interrupt();
                return;
            }
            if (callback2.getResponse() == null || callback2.getRequest() == null) {
                // Reached after a cancel without data. mapErrorCode turns -535822334 into 8.
                throw new AKeyException(-535822334);
            }
        }
    }

    public SessionState execute() throws InterruptedException, AKeyException {
        // The third argument is 512 in verbose mode and 256 otherwise.
        getToken().init(getComm(), 0, SdkConfig.isVerbose() ? 512 : 256);
        int flag = 0;
        // Parameter 8388611 is read as a big-endian int state flag. A null or empty reply leaves
        // the flag at 0 and lets the change go ahead, while flags 1, 2 and 5 abort with the
        // OtpCallback base codes.
        final byte[] app = getToken().readParam(0,
                8388611);
        if (app != null && app.length > 0) {
            flag = AkeyUtils.bytesToIntBe(app);
        }
        if (flag == 1) {
            throw new AKeyException(OtpCallback.activateBase);

        } else if (flag == 2) {
            throw new AKeyException(OtpCallback.setPinBase);
        } else if (flag == 5) {
            throw new AKeyException(OtpCallback.unlockBase);
        }

        return doChangePin();
    }

    SessionState createResult(boolean success, int triesRemain) {
        return new PinChangeResult(this, success, triesRemain);
    }

    protected void notifyStatus(int retval, int triesRemain) {
        callback2.setData(null, null);
        // Posting to the main looper means setRange runs on that thread after this method returns.
        new Handler(context.getMainLooper()).post(new PinChangeNotifier(this,
                triesRemain, retval));
    }

    @Override
    public void cancel() {
        super.cancel();
        // The flag is set and notify is called under the same lock as awaitPin's wait, so the
        // waiter cannot miss the wakeup between its check and its wait. notify wakes one waiting
        // thread.
        synchronized (callback2.getSyncLock()) {
            cancelRequested = true;
            try {
                callback2.getSyncLock().notify();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Object doWork() throws InterruptedException, AKeyException {
        return execute();
    }
}
