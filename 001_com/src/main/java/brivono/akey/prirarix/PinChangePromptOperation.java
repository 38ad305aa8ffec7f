/*
 * Runs a PIN change in which the PIN is entered on the token itself. execute does the same init
 * and state-flag check as the other PIN tasks, reads the retry counters from parameter 7 and
 * passes a prompt prefix to changePin2. changePin2 takes the token through old-PIN and new-PIN
 * entry: it sends prompt text through the SessionBuffer's handleMessage, waits with the inherited
 * awaitKeyPress, and then commits with changePin. A wrong entry with tries left restarts the whole
 * sequence, and when no tries are left it throws AKeyException -522163837.
 */
package brivono.akey.prirarix;

import android.content.Context;

import brivono.akey.prirarix.otp.OtpCallback;
import brivono.akey.util.AkeyUtils;
import brivono.akey.util.StringRes;
import brivono.provider.sdk.AKeyTask;
import brivono.provider.sdk.SdkConfig;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.callback.SessionBuffer;
import brivono.provider.sdk.callback.SessionState;
import brivono.provider.sdk.io.AKeyException;

public class PinChangePromptOperation extends AKeyTask {

    SessionBuffer callback3;
    
    public PinChangePromptOperation(Context context, TokenDevice services, SessionBuffer callback) {
        super(context, services, callback);
        this.callback3 = callback;
    }

    protected SessionState execute() throws InterruptedException, AKeyException {
        getToken().init(getComm(), 0, SdkConfig.isVerbose() ? 512 : 256);

        int flag = 0;
        final byte[] app = getToken().readParam(0, 8388611);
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
        // ret[2] is a signed byte, and zero or below means no tries remain. When ret[1] and ret[2]
        // differ, e.g. 5 and 3, the prompt is prefixed with the remaining count 3.
        if (ret[2] <= 0) {
            throw new AKeyException(-522163837);
        } else if(ret[1] != ret[2]) { // 有重试次数
            message = StringRes.getString("pin_try_remain", new Object[0]) + ret[2] + "\n";
        }
        
        return changePin2(message);
    }

    protected SessionState changePin2(String message) throws InterruptedException, AKeyException {
        try {
            // Each inner catch rethrows any error other than -522153983, and any error from
            // awaitKeyPress also escapes. Both reach the outer catch, so a masked-range error from
            // writeParam also leads to the retry path.
            try {
                byte[] oldPin = "123".getBytes();
                final byte[] bs = oldPin;
                // Writes the bytes of "123" to parameter 8388609. A -522153983 reply here means
                // the token wants the old PIN entered by key press.
                getToken().writeParam(0, 8388609, bs);
            } catch (AKeyException se) {
                if (se.getErrorCode() == -522153983) {
                    if(callback3 != null) {
                        callback3.handleMessage(message + StringRes.getString("key_input_pin_old", new Object[0]));
                    }
                    awaitKeyPress();
                } else {
                    throw se;
                }
            }
            
            try {
                byte[] newPin = "123".getBytes();
                final byte[] bs2 =newPin;
                getToken().writeParam(0, 8388610, bs2);
            } catch (AKeyException se) {
                if (se.getErrorCode() == -522153983) {
                    if(callback3 != null) {
                        callback3.handleMessage(message + StringRes.getString("key_input_pin_new", new Object[0]));
                    }
                    awaitKeyPress();
                } else {
                    throw se;
                }
            }
            byte[] oldPin = new byte[0];
            byte[] newPin = new byte[0];
            // Empty arrays are passed because the PINs were already supplied through the two
            // writes above.
            getToken().changePin(0, oldPin, newPin);
            return createResult(true, -1);
        } catch (AKeyException wpce) {
            // After the key press, equal counters mean success. Otherwise the next try starts in a
            // new changePin2 call, so each failed attempt adds one stack frame.
            if (wpce.getErrorCode() == -522153983) {
                if(callback3 != null) {
                    callback3.handleMessage(StringRes.getString("press_key", new Object[0]));
                }
                awaitKeyPress();
                byte[] ret = getToken().readParam(0, 0x07);
                if (ret[1] == ret[2]) {
                    return createResult(true, -1); // success
                } else if(ret[2] <= 0) {
                    throw new AKeyException(-522163837);
                } else {
                    if(callback3 != null) {
                        // With a null callback3 the message is not updated, and the earlier prefix
                        // is reused.
                        message = StringRes.getString("pin_change_fail", new Object[0]) + ret[2] + "\n";
                    }
                    return changePin2(message);
                }
            } else if ((wpce.getErrorCode() & 0xFFFFFFF0) == -522165312) {
                byte[] ret = getToken().readParam(0, 0x07);
                if(ret[2] <= 0) {
                    throw new AKeyException(-522163837);
                } else {
                    if(callback3 != null) {
                        message = StringRes.getString("pin_change_fail", new Object[0]) + ret[2] + "\n";
                    }
                    return changePin2(message);
                }
            } else {
                throw wpce;
            }
        }
    }

    SessionState createResult(boolean success, int triesRemain) {
        return new PinPromptResult(this, success, triesRemain);
    }

    @Override
    protected Object doWork() throws InterruptedException, AKeyException {
        return execute();
    }
}
