/*
 * Checks a token's PIN mode and starts PIN entry on it. execute initialises the token, rejects the
 * activation, PIN-setup and unlock states, reads parameter 7, and then chooses between waiting for
 * a key press on the token and asking the app to show a PIN prompt. Both paths report through the
 * PinCallback: onKeyWait is called on the task thread, while notifyCallback posts onPinPrompt to
 * the main looper through PinCallbackNotifier. Whenever execute returns without throwing, it
 * returns a PinVerifyResult with success true and level -1. changePin3 runs a token-entry PIN
 * change loop like PinChangePromptOperation.changePin2 and sends its prompts through the same
 * callback.
 */
package brivono.akey.prirarix;

import android.content.Context;
import android.os.Handler;

import brivono.akey.prirarix.otp.OtpCallback;
import brivono.akey.util.AkeyUtils;
import brivono.akey.util.StringRes;
import brivono.provider.sdk.AKeyTask;
import brivono.provider.sdk.SdkConfig;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.callback.SessionState;
import brivono.provider.sdk.io.AKeyException;

public class PinVerifyOperation extends AKeyTask {

    PinCallback callback4;

    public PinVerifyOperation(Context context, TokenDevice services, PinCallback callback) {
        super(context, services, callback);
        this.callback4 = callback;
    }

    public SessionState execute() throws InterruptedException, AKeyException {
        getToken().init(getComm(), 0, SdkConfig.isVerbose() ? 512 : 256);
        int flag = 0;
        final byte[] app = getToken().readParam(0,
                8388611);
        if (app != null && app.length > 0) {
            flag = AkeyUtils.bytesToIntBe(app);
        }
        if (flag == 1) {
            throw new AKeyException(OtpCallback.activateBase);
        } else if (flag == 2) {
            throw new AKeyException(OtpCallback.setPinBase);
        } else if(flag == 5){
            throw new AKeyException(OtpCallback.unlockBase);
        }

        String message = "";
        byte[] ret = getToken().readParam(0, 0x07);
        // When no tries remain, this throws -522163837 before any callback is called.
        if (ret[2] <= 0) {
            throw new AKeyException(-522163837);
        }
        // The low two bits of ret[3] choose the path. For example, 0x06 & 0x3 is 2, which takes
        // the key-press path, while 0x03 gives 3 and takes the prompt path below.
        if ((ret[3] & 0x3) == 0x2) {
            if (ret[1] != ret[2]) { // 有重试次数
                message = StringRes.getString("pin_try_remain", new Object[0]) + ret[2] + "\n";
            }
            callback4.onKeyWait(true);
            // onPinPrompt(false) is posted, so it can run after the write below has started.
            notifyCallback(false);
            try {
                byte[] oldPin = new byte[0];
                final byte[] bs = oldPin;
                // Writes an empty value to 8388610. A -522153983 reply means the token waits for a
                // key, and pollKeyPress handles that by retrying while the token reports
                // -522153982.
                getToken().writeParam(0, 8388610, bs);
            } catch (AKeyException se) {
                if (se.getErrorCode() == -522153983) {
                    PinWaitHelper.pollKeyPress(getToken());
                } else {
                    throw se;
                }
            }
            return createResult(true, -1);
        }
        // Prompt path: the app is told that no key press is expected and that it should show a PIN
        // prompt.
        callback4.onKeyWait(false);
        notifyCallback(true);
        return createResult(true, -1);
    }

    SessionState createResult(boolean success, int triesRemain) {
        return new PinVerifyResult(this, success, triesRemain);
    }

    /**
     * Returns normally when the change succeeds or the counters match after a key press, and
     * throws -522163837 when no tries remain. Otherwise it calls itself again with a
     * "pin_change_fail" prefix that carries the remaining count. Errors from the inner writes
     * other than -522153983 reach the outer catch.
     */
    protected void changePin3(String message) throws InterruptedException, AKeyException {
        try {
            try {
                byte[] oldPin = "123".getBytes();
                final byte[] bs = oldPin;
                getToken().writeParam(0, 8388609, bs);
            } catch (AKeyException se) {
                if (se.getErrorCode() == -522153983) {
                    if(callback4 != null) {
                        callback4.handleMessage(message + StringRes.getString("key_input_pin_old", new Object[0]));
                    }
                    awaitKeyPress();
                } else {
                    throw se;
                }
            }
            
            try {
                byte[] NewPin = "123".getBytes();
                final byte[] bs2 = NewPin;
                getToken().writeParam(0, 8388610, bs2);
            } catch (AKeyException se) {
                if (se.getErrorCode() == -522153983) {
                    if(callback4 != null) {
                        callback4.handleMessage(message + StringRes.getString("key_input_pin_new", new Object[0]));
                    }
                    awaitKeyPress();
                } else {
                    throw se;
                }
            }
            
            final byte[] oldpin = new byte[0];
            final byte[] newpin = new byte[0];
            getToken().changePin(0, oldpin, newpin);
            createResult(true, -1);
        } catch (AKeyException wpce) {
            if (wpce.getErrorCode() == -522153983) {
                if(callback4 != null) {
                    callback4.handleMessage(StringRes.getString("press_key", new Object[0]));
                }
                awaitKeyPress();
                byte[] ret = getToken().readParam(0, 0x07);
                if (ret[1] == ret[2]) {
                    createResult(true, -1); // success
                } else if (ret[2] <= 0) {
                    throw new AKeyException(-522163837);
                } else {
                    if(callback4 != null) {
                        message = StringRes.getString("pin_change_fail", new Object[0]) + ret[2] + "\n";
                    }
                    changePin3(message);
                }
            } else if ((wpce.getErrorCode() & 0xFFFFFFF0) == -522165312) {
                byte[] ret = getToken().readParam(0, 0x07);
                if (ret[2] <= 0) {
                    throw new AKeyException(-522163837);
                } else {
                    if(callback4 != null) {
                        message = StringRes.getString("pin_change_fail", new Object[0]) + ret[2] + "\n";
                    }
                    changePin3(message);
                }
            } else {
                throw wpce;
            }
        }
    }

    void notifyCallback(boolean show) {
        // Replaces the inherited handler field on each call with one bound to the main looper.
        handler = new Handler(context.getMainLooper());
        handler.post(new PinCallbackNotifier(this, show));
    }

    @Override
    public Object doWork() throws InterruptedException, AKeyException {
        return execute();
    }

}
