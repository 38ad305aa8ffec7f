package brivono.akey.prirarix;

import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.callback.BaseSession;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.IToken;

/**
 * Blocking helpers that wait for PIN data from a session or for a key press on the token.
 */
public class PinWaitHelper {

    /**
     * Waits on the session lock until the session holds PIN data.
     * 
     * @param callback the session to wait on
     * 
     * @throws AKeyException if the session is stopped or no data arrived
     */
    public static void waitForPin(BaseSession<?> callback) throws AKeyException {
        // Both checks run while holding the lock, so a notify sent under the same lock cannot land
        // between the null check and wait().
        synchronized (callback.getLock()) {
            if (callback.isStopped()) {
                throw new AKeyException(-535822334);
            }
            if (callback.getData() == null) {
                try {
                    AKeyLogger.warn(PinWaitHelper.class, "waitForPin hold on");
                    // A single wait with no loop. Any wakeup, including an interrupt that is only
                    // printed, falls through to the second null check, which throws if no data
                    // arrived.
                    callback.getLock().wait();
                    AKeyLogger.warn(PinWaitHelper.class, "waitForPin hold off");
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                if (callback.getData() == null) {
                    throw new AKeyException(-535822334);
                }
            }
        }
    }

    /**
     * Polls the token until a key is pressed, retrying every 200 ms while it
     * reports error -522153983.
     * 
     * @param token the token to poll
     * 
     * @throws InterruptedException On interrupted
     * @throws AKeyException On other token errors
     */
    public static void waitForKeyPress(IToken token) throws InterruptedException, AKeyException {
        while (true) {
            try {
                // Passing -1 makes writeWaitFlag skip the parameter write.
                writeWaitFlag(token, -1);
                token.scanPressKey();
                break;
            } catch (AKeyException wpce) {
                // An interrupt during the sleep is rethrown. Otherwise polling continues until a key press,
                // -522153974 or 0, or any other error, which is rethrown.
                if (wpce.getErrorCode() == -522153983) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        throw e;
                    }
                } else if (wpce.getErrorCode() == -522153974 || wpce.getErrorCode() == AKeyErrorCodes.CODE_0) {
                    // These two codes end the wait just as a successful scan does.
                    break;
                } else if (wpce.getErrorCode() == -522153972) {
                    throw wpce;
                } else {
                    throw wpce;
                }
            }
        }
    }

    /**
     * Writes the given flag to token parameter 13 unless the flag is -1.
     */
    private static void writeWaitFlag(IToken token, int flag) {
        // -1 means write nothing. Other values are cut to one byte, e.g. 257 is written as 1.
        if (flag != -1) {
            try {
                token.writeParam(0, 13, new byte[]{(byte) flag});
            } catch (AKeyException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls the token until a key is pressed, retrying every 200 ms while it
     * reports error -522153982.
     */
    public static void pollKeyPress(IToken token) throws InterruptedException, AKeyException {
        // Identical to waitForKeyPress except that it retries on CODE_MINUS_522153982 instead of
        // -522153983.
        while (true) {
            try {
                writeWaitFlag(token, -1);
                token.scanPressKey();
                break;
            } catch (AKeyException wpce) {
                if (wpce.getErrorCode() == AKeyErrorCodes.CODE_MINUS_522153982) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        throw e;
                    }
                } else if (wpce.getErrorCode() == -522153974 || wpce.getErrorCode() == AKeyErrorCodes.CODE_0) {
                    break;
                } else if (wpce.getErrorCode() == -522153972) {
                    throw wpce;
                } else {
                    throw wpce;
                }
            }
        }
    }

}
