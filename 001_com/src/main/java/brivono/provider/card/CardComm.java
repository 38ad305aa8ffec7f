/*
 * Bridges card operations to native methods inherited from AKeyCComm, passing each one the
 * commState handle that init obtains from native_init using the supplied IComm's reader interface.
 * Every native AKeyError is rethrown as an AKeyException with the same error code. Cancellation is
 * cooperative: cancel sets a flag, and most operations call checkCancelled first and throw
 * InterruptedException if it is set. init, powerOn, powerOff, Final and getNativeRef skip that
 * check, and init clears the flag for a new session. qGAC1 loads four TLV values, including the
 * current date and time, before its native call.
 */
package brivono.provider.card;

import android.content.Context;

import java.text.SimpleDateFormat;

import brivono.provider.sdk.util.ByteUtils;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.IComm;
import brivono.provider.sdk.ionative.AKeyCComm;
import brivono.provider.sdk.ionative.AKeyError;
import brivono.provider.sdk.ionative.CardTCLog;

public class CardComm extends AKeyCComm {

    public static final String tag = CardComm.class.getSimpleName();
    /**
     * Shared instance handed out by getInstance. The public constructor can still build others,
     * and each one overwrites the static Context.
     */
    private static CardComm instance;
    private static Context context;
    /**
     * Only init resets this flag, so after cancel every checked call fails until the next init.
     */
    boolean cancelled = false;

    public CardComm(Context context) {
        super();
        CardComm.context = context;
    }

    public static CardComm getInstance(Context context) {
        CardComm.context = context;
        if (instance == null) {
            instance = new CardComm(context);
        }
        return instance;
    }

    @Override
    public void init(IComm comm, int ifd, int option) throws AKeyException {
        cancelled = false;
        try {
            // The previous handle is passed in and replaced by the one returned; getNativeRef
            // exposes the current value.
            commState = native_init(commState, comm.getReaderInterface(), ifd, option);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The flag is checked only before a native call starts, so a call already running is not
     * interrupted.
     */
    public void checkCancelled() throws InterruptedException {
        if (cancelled)
            throw new InterruptedException();
    }

    @Override
    public byte[] getData(int dataType) throws InterruptedException, AKeyException {
        checkCancelled();
        try {
            return native_getData(commState, dataType);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public byte[] getAppData()  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            return native_getAppData(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public int getNativeRef() {
        return commState;
    }

    @Override
    public void updateAppData(byte[] appData, int mode)  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            native_updateAppData(commState, appData, mode);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void GPO(int option)  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            native_GPO(commState, option);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void GAC1()  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            native_GAC1(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void GAC2()  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            native_GAC2(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void powerOn(int voltage) throws AKeyException {
        try {
            native_powerOn(commState, voltage);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void powerOff() throws AKeyException {
        try {
            native_powerOff(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void tlv_Reset()  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            native_tlv_Reset(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void tlv_SetValue(int tag, byte[] value, int len)  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            native_tlv_SetValue(commState, tag, value, len);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public byte[] tlv_GetValue(int tag)  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            return native_tlv_GetValue(commState, tag);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public byte[] tlv_GetTLVs(byte[] tagList, int len)  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            return native_tlv_GetTLVs(commState, tagList, len);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void tlv_AddTLVs(byte[] tlvList, int len) throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            native_tlv_AddTLVs(commState, tlvList, len);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void selectApp()  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            native_selectApp(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void qSelectApp()  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            native_qSelectApp(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void qGAC1()  throws InterruptedException ,AKeyException {
        checkCancelled();
        // The date and time come from two separate Date objects, formatted as yyMMdd and HHmmss.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyMMdd");
        String date = sDateFormat.format(new java.util.Date());
        SimpleDateFormat sTimeFormat = new SimpleDateFormat("HHmmss");
        String time = sTimeFormat.format(new java.util.Date());

        // Each length passed equals half the hex string's character count. For example, a time of
        // 13:05:09 formats to "130509" and is set with length 3.
        tlv_SetValue(0x9F02, ByteUtils.hexToBytes("000000000001"), 6);
        tlv_SetValue(0x9C, ByteUtils.hexToBytes("60"), 1);
        tlv_SetValue(0x9A, ByteUtils.hexToBytes(date), 3);
        tlv_SetValue(0x9F21, ByteUtils.hexToBytes(time), 3);
        // Each tlv_SetValue call checks cancellation on its own, so a cancel during these steps
        // stops the method before native_qGAC1 runs.
        try {
            native_qGAC1(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void qGAC2(byte[] cid, int len)  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            native_qGAC2(commState, cid, len);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public byte[] getBalance()  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            return native_getBalance(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public byte[] getMaxBalance()  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            return native_getMaxBalance(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public byte[] magRead()  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            return native_magRead(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public CardTCLog[] getTCLogs()  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            return native_getTCLogs(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public CardTCLog[] qGetTCLogs()  throws InterruptedException ,AKeyException {
        checkCancelled();
        try {
            return native_qGetTCLogs(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public void Final()  throws AKeyException {
        try {
            native_final(commState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

}
