/*
 * Connects an IMobile caller to a hardware token and a payment card through an SDK TokenDevice.
 * Init builds the SDK objects, registers a connection listener and a call-ring receiver, and loads
 * the native library. OpenDevice then reads the serial number, IsConnect prepares the token, and
 * GetCertList and CertSign list certificates and sign after PIN verification. GetCardInfo,
 * Build55Field, ExecScript and QueryLog drive the ICard through EMV-style tag reads, one
 * cryptogram generation, script updates and log reads. State is shared through the static flags
 * deviceOpened, deviceConnected and callIncoming and the static errCode, which GetErrCode reports
 * after each call. The PIN dialogs run on the main looper while the calling thread blocks on
 * pinLock or the session, so those waits rely on the main thread staying free.
 */
package brivono.akey.ibank.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;

import prirarix.mobile.usbkey.IMobile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import brivono.akey.prirarix.AKeyErrorCodes;
import brivono.akey.prirarix.CryptoNames;
import brivono.akey.prirarix.PinWaitHelper;
import brivono.akey.dialog.AKeyDialogs;
import brivono.akey.dialog.BaseDialog;
import brivono.akey.util.AkeyUtils;
import com.zalnolia.tools.crypto.Base64;
import brivono.akey.util.StringRes;
import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.AKeyFactory;
import brivono.provider.sdk.SdkConfig;
import brivono.provider.dialog.PinDialog;
import brivono.provider.sdk.ResultListener;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.callback.BaseSession;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.CommType;
import brivono.provider.sdk.io.ICard;
import brivono.provider.sdk.io.IToken;
import brivono.provider.sdk.io.OnDeviceConnectionListener;
import brivono.provider.sdk.io.SignParam;
import brivono.provider.sdk.ionative.CardTCLog;
import brivono.provider.audio.CallStateMonitor;

public class TDRMobileImpl implements IMobile {

    /**
     * Both switches are false, so logStep and logInfo print nothing and GetErrCode prints nothing.
     */
    private static final boolean TEST_MODE = false;
    private static final boolean DEBUG_LOG = false;

    /**
     * Static, so the resource copy and System.load happen at most once per process however many
     * instances call Init.
     */
    private static boolean nativeLibLoaded = false;

    /**
     * Set only by the ring broadcast receiver and cleared at the start of each public operation,
     * so only a ring during the current operation counts. With CallStateMonitor.isInCall it turns
     * error 1 into 12 when the link state is 0.
     */
    static boolean callIncoming = false;
    /**
     * Static and shared by all instances. OpenDevice sets it once a serial number is read, and
     * CloseDevice, the connection listener and a failed IsConnect clear it.
     */
    static boolean deviceOpened = false;
    /**
     * Static. Set only by a successful IsConnect, and cleared wherever the token must be prepared
     * again before its next use.
     */
    static boolean deviceConnected = false;

    /**
     * Static last error of whichever instance ran last. The token methods reset it to 0 on entry;
     * the card methods only overwrite it on failure.
     */
    private static int errCode = 0;
    /**
     * Static, so only the first Init in a process creates and adds a listener, and only to that
     * Init's sdkManager.
     */
    private static OnDeviceConnectionListener connectionListener = null;
    private DeviceInfo deviceInfo = null;


    private TokenDevice sdkManager;
    /**
     * Byte 3 of the checkDevice reply. It is passed once to readParam or prepare and then reset to
     * 0.
     */
    private int pendingState = 0;
    private ICard card;
    /**
     * Result of readParam(0, 7), cleared by CloseDevice. Index 1 and index 2 are handed to
     * PinDialog as the total and left counts. Index 3 with its low two bits equal to 2 selects the
     * on-device PIN path.
     */
    private byte[] cachedParams;
    /**
     * Stops GetCertList and CertSign from posting a second PIN dialog. CertSign clears it once
     * verifyPin finishes.
     */
    private boolean pinRequested;
    private X509Certificate[] certs;
    private String[] certNames = null;
    private byte[] certIds;
    private String signResult = null;
    Context context;
    private BroadcastReceiver callStateReceiver;
    /**
     * Receives the PIN bytes from the dialog through setData. verifyPin waits on it through
     * PinWaitHelper.waitForPin and resets it after every attempt.
     */
    private BaseSession<byte[]> pinCallback = new BaseSession<byte[]>() {

        @Override
        public boolean checkRange(int start, int end) {
            return false;
        }

    };

    private PowerManager.WakeLock wakeLock;
    /**
     * 10 means the status has not been read yet. CertSign rereads it only in that case, and
     * CloseDevice restores 10. GetCertList and CertSign treat 1, 2 and 5 apart from the other
     * values.
     */
    private int pinStatus = 10;
    /**
     * Set from the same bit test on readParam(0, 7) byte 3 during IsConnect.
     */
    private static boolean hipInputPin = false;

    /**
     * Created lazily by GetCertList and cleared at its start, so GetCertList waits only on a lock
     * whose dialog it posted itself.
     */
    Object pinLock;
    /**
     * One BaseDialog slot shared by the confirm, unactivated and unset-PIN notices. verifyPin
     * dismisses whatever it holds.
     */
    BaseDialog pinDialog;
    /**
     * False only between GetCertList posting the PIN dialog and that dialog's result arriving.
     */
    boolean pinDone = true;

    /**
     * Posts the dialog to the main looper, so the caller returns at once.
     */
    private void showPinDialog(final int total, final int left, final BaseSession session) {
        Handler mHandler = new Handler(context.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                PinDialog pinDialog = new PinDialog(context, sdkManager);
                pinDialog.setCallback(new ResultListener() {
                    @Override
                    public void onResult(byte[] data) {
                        // pinDone is set before notify so the waiting loop in GetCertList sees
                        // true when it wakes. notify must run inside synchronized(pinLock), or
                        // Object.notify throws IllegalMonitorStateException.
                        notifyPinReady();
                        pinDone = true;
                        // pinLock is null when CertSign posted the dialog. In that case verifyPin
                        // waits on the session data instead.
                        if (pinLock != null) {
                            synchronized (pinLock) {
                                pinLock.notify();
                            }
                        }
                        session.setData(data);
                    }
                });
                logStep("=========on pin");
                notifyPinDone();
                pinDialog.startTask(context, total, left);
            }
        });

    }

    /**
     * Formats 4 SecureRandom bytes as two uppercase hex digits each. For example 0x0A, 0xFF, 0x00,
     * 0x3C give "0AFF003C". Build55Field uses the result as the 9F37 value.
     */
    private String randomHexString() {
        byte[] bytes = new byte[4];
        new SecureRandom().nextBytes(bytes);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        //8位十六进制
        return sb.toString();
    }


    /**
     * Copies a classpath resource into the app files directory and loads it. Copy errors are
     * printed, not rethrown. System.load then runs on whatever file is there, and the flag is set
     * only if that load returns.
     */
    private void loadNativeLib(Context context) {
        if (!nativeLibLoaded) {
            File libFile = new File(context.getFilesDir() + File.separator + "libtendyron_prirarix.so");
            // copy the bundled library out of the classpath resources
            InputStream in = getClass().getResourceAsStream("/res/values/brivono_prirarix");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(libFile);

                byte[] buffer = new byte[1024];
                int len = 0;
                // Stops when read returns -1 at end of stream, or 0.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            System.load(libFile.getAbsolutePath());
            nativeLibLoaded = true;
        }
    }

    @Override
    public void Init(Context ctx) {
        // Every other method needs this context for Handlers, dialogs and receiver registration,
        // so Init must run first.
        this.context = ctx;

        if (this.context instanceof Activity) {
            ((Activity) this.context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // WakeLocks are reference counted by default, which is why acquireWakeLock checks isHeld
        // before acquiring.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "");

        CommType commType = new CommType(1, 2);
        this.sdkManager = AKeyFactory.createWithType(context, commType);
        SdkConfig.setDebugMode(true);
        if (connectionListener == null) {
            connectionListener = new OnDeviceConnectionListener() {
                @Override
                public void onConnectionChange(int state, int type) {
                    System.out.println("===== onConnectionChange" + state + " " + type);
                    // Only state 1 together with type 2 tears down the link. The listener then
                    // also clears the static flags, so the next call has to go through OpenDevice
                    // again.
                    if (state == 1 && type == 2) {
                        CloseDevice();
                        deviceOpened = false;
                        deviceConnected = false;
                        callIncoming = false;
                    }
                }
            };
            this.sdkManager.addConnectionListener(connectionListener);
        }
        // CloseDevice nulls the receiver, so each Init after a close creates and registers a fresh
        // one.
        if (callStateReceiver == null) {
            callStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    callIncoming = true;
                }
            };
        }
        if (callStateReceiver != null) {
            // Registered on the application context so it outlives an Activity context, and
            // CloseDevice unregisters it on the same context.
            context.getApplicationContext().registerReceiver(callStateReceiver, new IntentFilter("com.brivono.akey.CALL_STATE_RINGING"));
        }
        callIncoming = false;
        loadNativeLib(ctx);
        // The card is taken from this instance's sdkManager. The card methods initialise it lazily
        // through cardInitialized.
        this.card = this.sdkManager.getCard();
    }

    @Override
    public DeviceInfo OpenDevice() {
        System.out.println("=== openDevice begin ===");
        // errCode and callIncoming are reset so stale values from an earlier call cannot leak into
        // this result.
        notifyPinReady();
        errCode = 0;
        try {
            deviceConnected = false;
            callIncoming = false;
            // The comm layer is initialised only when no device is open yet. Reopening reuses the
            // existing link.
            if (!deviceOpened) {
                this.sdkManager.getComm().init();
            }
            acquireWakeLock();
            pendingState = this.sdkManager.getComm().checkDevice()[3];
            // The loop ORs every byte of the reply into sum. An empty or all-zero reply leaves 0,
            // for example {0,0,0}, and the serial is then read through the token instead. A reply
            // like {0,0x31} is used as it is.
            byte[] bs = this.sdkManager.getComm().getParams(0x20);
            byte sum = 0;
            for (int tmp = 0, len = bs.length; tmp < len; sum |= bs[tmp], tmp++) ;
            if (sum == 0) {
                this.sdkManager.getToken().init(this.sdkManager.getComm(), 0, 1);
                bs = this.sdkManager.getToken().readParam(pendingState, 2);
                pendingState = 0;
            }
            deviceInfo = new DeviceInfo();
            deviceInfo.setVersionName("1.0.0.37");
            // The serial bytes are decoded as GBK. A null or empty reply is error 1 and leaves
            // deviceOpened unchanged.
            if (bs != null && bs.length > 0) {
                String sn = "";
                try {
                    sn += new String(bs, "gbk");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                deviceInfo.setSerialNumber(sn);
                deviceOpened = true;
            } else {
                errCode = 1;
                deviceInfo = null;
            }
        } catch (AKeyException e) {
            // This one SDK error code is reported as 2, and every other AKeyException as 1.
            if (e.getErrorCode() == -522163837) {
                errCode = 2;
            } else {
                errCode = 1;
            }
            deviceInfo = null;
        } catch (Exception e) {
            errCode = 1;
            deviceInfo = null;
        }
        if (deviceInfo != null && deviceInfo.getSerialNumber() == null) {
            errCode = 1;
            deviceInfo = null;
        }
        // A not-found error while the link state is 0 and a call is active or was rung during this
        // call becomes 12.
        if (errCode == 1
                && this.sdkManager.getComm().getConnectState() == 0
                && (CallStateMonitor.isInCall() || callIncoming)) {
            System.out.println("AKeyException PhoneState.isCalling() && NOT_FOUND_DEVICE");
            errCode = 12;
            deviceInfo = null;
        }
        System.out.println("=== openDevice end ===");
        return deviceInfo;
    }

    /**
     * Prepares the token only once per open. Later calls skip the SDK while deviceConnected stays
     * true. The return value is deviceOpened, so a failed prepare returns false.
     */
    @Override
    public boolean IsConnect() {
        System.out.println("=== isConnected begin ===");
        errCode = 0;
        callIncoming = false;
        if (deviceOpened) {
            if (deviceConnected) {
                //already connected;
            } else {
                try {
                    this.sdkManager.getToken().init(this.sdkManager.getComm(), 0, 769);
                    this.sdkManager.getToken().prepare(pendingState);
                    byte[] bs = this.sdkManager.getToken().readParam(0, 7);
                    // Byte 3's low two bits equal to 2 mark on-device PIN entry. For example 0x06
                    // & 3 = 2 gives true, and 0x05 & 3 = 1 gives false.
                    hipInputPin = (bs[3] & 3) == 2;
                    pendingState = 0;
                    deviceOpened = true;
                    deviceConnected = true;
                    errCode = 0;
                } catch (AKeyException e) {
                    if (e.getErrorCode() == -522163837) {
                        errCode = 2;
                    } else {
                        errCode = 1;
                    }
                    // A failed prepare also clears deviceOpened, so GetCertList and CertSign
                    // report 1 until OpenDevice succeeds again.
                    deviceOpened = false;
                    deviceConnected = false;
                } catch (Exception e) {
                    errCode = 1;
                    deviceOpened = false;
                    deviceConnected = false;
                }
            }
        } else {
            errCode = 1;
            deviceConnected = false;
        }
        if (errCode == 1
                && this.sdkManager.getComm().getConnectState() == 0
                && (CallStateMonitor.isInCall() || callIncoming)) {
            System.out.println("AKeyException PhoneState.isCalling() && NOT_FOUND_DEVICE");
            errCode = 12;
            deviceConnected = false;
        }

        System.out.println("=== isConnected end ===");
        return deviceOpened;
    }

    /**
     * 关闭设备
     */
    @Override
    public void CloseDevice() {
        // The wake lock is released in finally even if cancel or release throws. The receiver is
        // unregistered once and nulled, so a second call skips it. The cached token data is
        // dropped, and pinStatus is set back to 10 so the next CertSign reads it again.
        System.out.println("=== closeDevice begin ===");
        if (this.sdkManager.getComm() != null) {
            try {
                this.sdkManager.getComm().cancel();
                this.sdkManager.getComm().release();
            } catch (Exception e) {
            } finally {
                releaseWakeLock();
            }
        }

        if (callStateReceiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(callStateReceiver);
            } catch (Exception e) {
            }
            callStateReceiver = null;
        }

        deviceOpened = false;
        deviceConnected = false;
        callIncoming = false;
        errCode = 0;
        cachedParams = null;
        certs = null;
        certIds = null;
        pinStatus = 10;
        notifyPinDone();
        System.out.println("=== closeDevice end ===");
    }


    @Override
    public String[] GetCertList() {
        System.out.println("=== getCertList begin ===");
        errCode = 0;
        // Cleared so the wait near the end only happens when this call posted the PIN dialog.
        pinLock = null;
        callIncoming = false;
        if (!deviceOpened) {
            errCode = 1;
            certNames = null;
            deviceConnected = false;
        } else {
            // Connects lazily. If preparation fails, the method returns null with error 1 and
            // skips the call-state rewrite at the end.
            if (!deviceConnected && !IsConnect()) {
                errCode = 1;
                certNames = null;
                deviceConnected = false;
                return certNames;
            }
            try {
                // Status bytes are turned into pinStatus by AkeyUtils.bytesToIntBe. A null or
                // empty reply keeps the previous value.
                byte[] status = this.sdkManager.getToken().readParam(0, 8388611);
                if (status != null && status.length > 0) {
                    pinStatus = AkeyUtils.bytesToIntBe(status);
                }

                if (pinStatus == 1) {
                    //not activated
                } else if (pinStatus == 2) {
                    //unset pin
                } else if (pinStatus == 5) {
                    //locked
                } else {
                    // Statuses 1, 2 and 5 skip the PIN prompt but still fall through to the
                    // certificate read below.
                    this.cachedParams = this.sdkManager.getToken().readParam(0, 7);
                    if (this.cachedParams[2] > 0) {
                        synchronized (TDRMobileImpl.class) {
                            // The prompt is posted only when the remaining count in byte 2 is
                            // positive, the device is not in on-device entry mode, and no prompt
                            // is already pending.
                            if ((this.cachedParams[3] & 3) != 2 &&
                                    !pinRequested) {
                                if (pinLock == null) {
                                    synchronized (TDRMobileImpl.class) {
                                        if (pinLock == null) {
                                            pinLock = new Object();
                                        }
                                    }
                                }
                                logStep("=========on pin 1");
                                showPinDialog(this.cachedParams[1], this.cachedParams[2], pinCallback);
                                pinRequested = true;
                                pinDone = false;
                            }
                        }
                    }
                }

                // A missing or empty list maps to an error and clears deviceConnected, which
                // forces IsConnect to run again on the next call.
                certs = (X509Certificate[]) this.sdkManager.getToken().getCert(8);

                if (certs == null || certs.length <= 0) {
                    errCode = AKeyErrorCodes.mapErrorCode(-535814141);
                    certNames = null;
                    deviceConnected = false;
                } else {
                    certNames = new String[certs.length];
                    for (int i = 0; i < certs.length; i++) {
                        // CertSign compares its csDN with these subject DN strings exactly.
                        certNames[i] = certs[i].getSubjectDN().toString();
                    }
                }

                // CertSign indexes this list by a certificate's position in certs, so both are
                // read with the same argument.
                certIds = this.sdkManager.getToken().getCertIDList(8);
            } catch (AKeyException e) {
                errCode = AKeyErrorCodes.mapErrorCode(e.getErrorCode());
                certNames = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // 中断，取消命令
                try {
                    this.sdkManager.getToken().cancel();
                } catch (AKeyException ccEx) {
                }
                errCode = AKeyErrorCodes.mapErrorCode(-522153972);
                certNames = null;
            } catch (Exception e) {
                errCode = AKeyErrorCodes.mapErrorCode(-535756801);
                certNames = null;
            }
        }
        // The method blocks here until the PIN dialog reports back, even after an error above.
        // wait releases pinLock, so onResult can take it and notify. The while loop covers
        // spurious wakeups.
        if (pinLock != null) {
            logStep("=========on pin hold on1");
            synchronized (pinLock) {
                if (!pinDone) {
                    logStep("=========on pin hold on2");
                    try {
                        logStep("=========on pin hold on");
                        AKeyLogger.warn(this, "waitForPin hold on");

                        while (!pinDone) {
                            pinLock.wait();
                        }

                        AKeyLogger.warn(this, "waitForPin hold off");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Errors other than 1, 13 and 7 become 1 when no names came back and the link state is 1.
        // For 1, 13 and 7, link state 0 with a call gives 12. For example, 7 with state 0 and a
        // ringing phone ends as 12.
        if (errCode != 1 && errCode != 13 && errCode != 7) {
            if (certNames == null && this.sdkManager.getComm().getConnectState() == 1) {
                System.out.println("AKeyException STATE_DISCONNECTED");
                errCode = 1;
            }
        } else if (this.sdkManager.getComm().getConnectState() == 0
                && (CallStateMonitor.isInCall() || callIncoming)) {
            System.out.println("AKeyException PhoneState.isCalling() && NOT_FOUND_DEVICE");
            errCode = 12;
            certNames = null;
        }

        // A 7 or 8 while the link state is 1 is reported as disconnected (1) instead.
        if (errCode == 8 || errCode == 7) {
            System.out.println("AKeyException AKEY_PRIRARIX_RV_USER_CANCEL");
            if (this.sdkManager.getComm().getConnectState() == 1) {
                System.out.println("AKeyException STATE_DISCONNECTED");
                errCode = 1;
                certNames = null;
            }
        }

        System.out.println("=== getCertList end ===");
        return certNames;
    }

    private void logStep(String step) {
        if (TEST_MODE) {
            System.out.println("=========" + step);
        }
    }

    /**
     * 验证口令
     *
     * @param token
     * @param pinSession
     * @throws InterruptedException AKeyException
     */
    private void verifyPin(IToken token, final BaseSession pinSession) throws InterruptedException, AKeyException {
        // Two paths, chosen by the same byte-3 bit test as in IsConnect. Both loop until the PIN
        // checks out or the retry count in byte 2 runs out, which throws the same code CertSign
        // maps for a locked PIN. The mask test (code & 0xfffffff0) accepts a family of 16 codes.
        // For example, any code from -522165312 through -522165297 matches.
        byte[] bs = token.readParam(0, 7);
        if ((bs[3] & 3) == 2) {
            for (; ; ) { //hid input pin
                try {
                    token.writeParam(0, 8388609, "123".getBytes());
                } catch (AKeyException e) {
                    if (e.getErrorCode() == -522153983) {
                        // This SDK code means the token is waiting for a button press, so the step
                        // is retried only after the press.
                        PinWaitHelper.waitForKeyPress(token);
                    } else {
                        throw e;
                    }
                }
                try {
                    token.verifyPin(0, new byte[]{});
                    return;
                } catch (AKeyException e) {
                    if (e.getErrorCode() == -522153983) {
                        PinWaitHelper.waitForKeyPress(token);
                        bs = token.readParam(0, 7);
                        // Equal bytes 1 and 2 after the press count as verified. For example, 6
                        // and 6 return, 6 and 3 loop again, and 6 and 0 throw.
                        if (bs[1] != bs[2]) {
                            if (bs[2] <= 0) {
                                throw new AKeyException(-522163837);
                            }
                        } else {
                            return;
                        }
                    } else if ((e.getErrorCode() & 0xfffffff0) == -522165312) {
                        bs = token.readParam(0, 7);
                        if (bs[2] <= 0) {//已经死锁
                            throw new AKeyException(-522163837);
                        }
                    } else {
                        throw e;
                    }
                }
            }
        } else {
            for (; ; ) {
                // Software entry: each pass blocks in waitForPin until the dialog supplies PIN
                // bytes through the session.
                bs = token.readParam(0, 10);
                PinWaitHelper.waitForPin(pinSession);
                try {
                    token.verifyPin(131072, (byte[]) pinSession.getData());
                    return;
                } catch (AKeyException e) {
                    if (e.getErrorCode() == -522153983) {
                        showPinConfirmDialog();
                        try {
                            PinWaitHelper.waitForKeyPress(token);
                            if (pinDialog != null) {
                                pinDialog.dismiss();
                            }
                        } catch (AKeyException ee) {
                            if (pinDialog != null) {
                                pinDialog.dismiss();
                            }
                            // a wrong PIN falls through and the retry counters are read again
                            if ((ee.getErrorCode() & 0xfffffff0) != -522165312) {
                                throw ee;
                            }
                        }
                        // Counts are reread after the press. For example, 6 and 6 return success,
                        // 6 and 4 post the dialog again with 4 left, and 6 and 0 throw.
                        bs = token.readParam(0, 7);
                        if (bs[1] == bs[2]) {
                            return;
                        } else {
                            if (bs[2] == 0) {
                                throw new AKeyException(-522163837);
                            }
                            showPinDialog(bs[1], bs[2], pinSession);
                        }
                    } else if ((e.getErrorCode() & 0xfffffff0) == -522165312) {
                        bs = token.readParam(0, 7);
                        if (bs[2] <= 0) {
                            throw new AKeyException(-522163837);
                        }
                        showPinDialog(bs[1], bs[2], pinSession);
                    } else {
                        throw e;
                    }
                } finally {
                    // The session is reset on every pass, so the next waitForPin blocks until a
                    // new PIN arrives.
                    pinSession.reset();
                }
            }
        }
    }

    final void notifyPinReady() {
        Handler mHandler = new Handler(context.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    final void notifyPinDone() {
        Handler mHandler = new Handler(context.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {

            }
        });

    }

    /*
     * Shows a notice while waiting for confirmation on the token.
     */
    private void showPinConfirmDialog() {
        // Shows a notice that cannot be cancelled and has no buttons. Only the dismiss calls in
        // verifyPin close it. Each call replaces the shared pinDialog.
        Handler mHandler = new Handler(context.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                pinDialog = new BaseDialog(context);
                pinDialog.setTitle(StringRes.getString("prirarix_user_tips_title"));
                pinDialog.setMessage(StringRes.getString("prirarix_pin_confirm"));
                pinDialog.setCancelable(false);
                pinDialog.setCancelVisible(false);
                pinDialog.setOkVisible(false);
                pinDialog.show();
            }
        });

    }

    private void showUnactivatedDialog() {
        Handler mHandler = new Handler(context.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Reuses the existing shared dialog when there is one, and its OK button dismisses
                // it.
                if (pinDialog == null) {
                    pinDialog = new BaseDialog(context);
                }
                pinDialog.setTitle(StringRes.getString("prirarix_user_tips_title"));
                pinDialog.setMessage(StringRes.getString("prirarix_otp_unactivate"));
                pinDialog.setCancelable(false);
                pinDialog.setOkText(StringRes.getString("prirarix_ok"));
                pinDialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pinDialog.dismiss();
                    }
                });
                pinDialog.setOkVisible(true);
                pinDialog.show();
            }
        });

    }

    private void showUnsetPinDialog() {
        Handler mHandler = new Handler(context.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Same reuse rule as showUnactivatedDialog, with a different message.
                if (pinDialog == null) {
                    pinDialog = new BaseDialog(context);
                }
                pinDialog.setTitle(StringRes.getString("prirarix_user_tips_title"));
                pinDialog.setMessage(StringRes.getString("prirarix_otp_unset_pin"));
                pinDialog.setCancelable(false);
                pinDialog.setOkText(StringRes.getString("prirarix_ok"));
                pinDialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pinDialog.dismiss();
                    }
                });
                pinDialog.setOkVisible(true);
                pinDialog.show();
            }
        });

    }

    private void acquireWakeLock() {
        try {
            // The isHeld check keeps the reference-counted lock at one hold, so a single release
            // in CloseDevice frees it.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
        }
    }

    private void releaseWakeLock() {
        try {
            // Exceptions are swallowed, for example release on a lock that is not held, which
            // Android rejects with a RuntimeException.
            wakeLock.release();
        } catch (Exception e) {
        }
    }

    /**
     * Reports the value from the last successful IsConnect preparation.
     */
    public static boolean isHipInputPin() {
        return hipInputPin;
    }

    /**
     * Signs signData with the key whose certificate subject DN equals csDN exactly, and returns
     * the Base64 signature or null. eType picks the digest and dType the charset through
     * CryptoNames. Like GetCertList, it may block on the PIN dialog.
     */
    @Override
    public String CertSign(int eType, String csDN, int dType, String signData) {
        // Runs the same connect, status and PIN-prompt steps as GetCertList, but waits for the PIN
        // inside verifyPin rather than on pinLock.
        System.out.println("=== certSign begin ===");

        errCode = 0;
        callIncoming = false;

        if (!deviceOpened) {
            errCode = 1;
            signResult = null;
        } else {
            if (!deviceConnected && !IsConnect()) {
                errCode = 1;
                signResult = null;
                return signResult;
            }
            try {
                // The status is read only while still unknown (10). A value set by GetCertList is
                // reused.
                if (pinStatus == 10) {
                    byte[] activStatus = this.sdkManager.getToken().readParam(0, 8388611);
                    if (activStatus != null && activStatus.length > 0) {
                        pinStatus = AkeyUtils.bytesToIntBe(activStatus);
                    }
                }
                if (pinStatus == 1) {
                    showUnactivatedDialog();
                    errCode = 14;
                    signResult = null;
                    return signResult;
                } else if (pinStatus == 2) {
                    showUnsetPinDialog();
                    errCode = 15;
                    signResult = null;
                    return signResult;
                } else if (pinStatus == 5) {
                    errCode = AKeyErrorCodes.mapErrorCode(-522163837);
                    signResult = null;
                    return signResult;
                } else {
                    // cachedParams from GetCertList is reused when present. A remaining count in
                    // byte 2 of zero or below is treated as locked before any prompt.
                    if (this.cachedParams == null) {
                        this.cachedParams = this.sdkManager.getToken().readParam(0, 7);
                    }
                    if (this.cachedParams[2] <= 0) {
                        errCode = AKeyErrorCodes.mapErrorCode(-522163837);
                        signResult = null;
                        return signResult;
                    } else {

                        synchronized (TDRMobileImpl.class) {
                            if ((this.cachedParams[3] & 3) != 2 &&
                                    !pinRequested) {
                                showPinDialog(this.cachedParams[1], this.cachedParams[2], pinCallback);
                                pinRequested = true;
                            }
                        }

                        // The certificate and ID lists cached by GetCertList are reused, and read
                        // again only when missing.
                        if (certs == null || certs.length <= 0) {
                            certs = (X509Certificate[]) this.sdkManager.getToken().getCert(8);
                        }

                        if (certs.length <= 0) {
                            errCode = AKeyErrorCodes.mapErrorCode(-535814141);
                            signResult = null;
                        } else {
                            int matchCertKeyIdIndex = -1;
                            // The first certificate whose subject DN equals csDN exactly wins.
                            // With no match the call ends with the mapped not-found error.
                            for (int i = 0; i < certs.length; i++) {
                                if (csDN.equals(certs[i].getSubjectDN().toString())) {
                                    matchCertKeyIdIndex = i;
                                    System.out.println("MatchCertKeyIdIndex : " + i);
                                    break;
                                }
                            }
                            if (matchCertKeyIdIndex < 0) {
                                errCode = AKeyErrorCodes.mapErrorCode(-535814140);
                                signResult = null;
                            } else {
                                if (certIds == null) {
                                    logStep("===============555");
                                    certIds = this.sdkManager.getToken().getCertIDList(8);
                                }
                                SignParam signParam = new SignParam();
                                signParam.setAlgHash(CryptoNames.digestName(eType));
                                signParam.setSignFlag(33554432);
                                signParam.setSignData(signData);
                                signParam.setCharset(CryptoNames.charsetName(dType));
                                signParam.setKeyID(certIds[matchCertKeyIdIndex]);

                                // The charset ID is written to the token before the PIN check and
                                // the signing.
                                this.sdkManager.getToken().writeParam(0, 3,
                                        new byte[]{signParam.getCharsetID()});

                                try {
                                    verifyPin(this.sdkManager.getToken(), pinCallback);
                                } finally {
                                    // Cleared whether verifyPin returns or throws, so the next
                                    // call prompts again.
                                    pinRequested = false;
                                }

                                try {
                                    signResult = Base64.encode(this.sdkManager.getToken().sign(signParam));
                                } catch (AKeyException e) {
                                    logStep("JniException : " + Integer.toHexString(e.getErrorCode()));
                                    // When the token waits for a button press, the signature is
                                    // fetched with getSignResult after the press rather than by
                                    // signing again.
                                    if (e.getErrorCode() == -522153983) {
                                        PinWaitHelper.waitForKeyPress(this.sdkManager.getToken());
                                        signResult = Base64.encode(
                                                this.sdkManager.getToken().getSignResult(signParam));
                                    } else {
                                        throw e;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (AKeyException e) {
                errCode = AKeyErrorCodes.mapErrorCode(e.getErrorCode());
                signResult = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // 中断，取消命令
                try {
                    this.sdkManager.getToken().cancel();
                } catch (AKeyException ccEx) {
                }
                errCode = AKeyErrorCodes.mapErrorCode(-522153972);
                signResult = null;
            } catch (Exception e) {
                errCode = AKeyErrorCodes.mapErrorCode(-535756801);
                signResult = null;
            }
        }
        // Same result rewriting as at the end of GetCertList, applied to signResult.
        if (errCode != 1 && errCode != 13 && errCode != 7) {
            if (signResult == null && this.sdkManager.getComm().getConnectState() == 1) {
                System.out.println("AKeyException STATE_DISCONNECTED");
                errCode = 1;
            }
        } else if (this.sdkManager.getComm().getConnectState() == 0
                && (CallStateMonitor.isInCall() || callIncoming)) {
            System.out.println("AKeyException PhoneState.isCalling() && NOT_FOUND_DEVICE");
            errCode = 12;
            signResult = null;
        }

        if (errCode == 8 || errCode == 7) {
            if (this.sdkManager.getComm().getConnectState() == 1) {
                System.out.println("AKeyException STATE_DISCONNECTED");
                errCode = 1;
                signResult = null;
            }
        }

        System.out.println("=== certSign end ===");
        return signResult;
    }

    @Override
    public String GetCardInfo() {
        // errCode is not reset here, so GetErrCode still shows an earlier error after a successful
        // card read.
        callIncoming = false;
        try {
            // The card is initialised once per instance. CloseDevice does not clear
            // cardInitialized.
            if (!cardInitialized) {
                card.init(this.sdkManager.getComm(), 0, 0);
                cardInitialized = true;
            }
            card.selectApp();
            card.GPO(0x5A);
            byte[] PAN = card.tlv_GetValue(0x5A);
            byte[] balance = card.getBalance();
            logInfo("=====get card balance:\t" + AkeyUtils.formatVersion(balance));
            byte[] cardHolder = card.tlv_GetValue(0x5F20);
            byte[] indicator = card.tlv_GetValue(0x9F62);
            byte[] expire = card.tlv_GetValue(0x9F61);
            // Fields are joined by "|": the PAN as hex, right-padded to 19, then the balance as a
            // 12-digit number, the holder name in the platform charset, 9F62 as hex and 9F61 as
            // raw text. If bcdToInt yields 12345, the balance field is "000000012345".
            cardInfo = AkeyUtils.padRightZero(AkeyUtils.toHexString(PAN), 19) + "|" +
                    String.format("%012d", AkeyUtils.bcdToInt(balance, balance.length)) + "|" +
                    new String(cardHolder) + "|" + AkeyUtils.toHexString(indicator)
                    + "|" + new String(expire);

        } catch (AKeyException e) {
            errCode = AKeyErrorCodes.mapErrorCode(e.getErrorCode());
            // On failure the result is the error code as 8 hex digits in two's complement. For
            // example, -1 gives "FFFFFFFF".
            cardInfo = String.format("%08X", e.getErrorCode());
        } catch (InterruptedException e) {
            e.printStackTrace();
            // 中断，取消命令
            try {
                this.sdkManager.getToken().cancel();
            } catch (AKeyException ccEx) {
            }
            errCode = AKeyErrorCodes.mapErrorCode(-522153972);
            cardInfo = String.format("%08X", -522153972);
        } catch (Exception e) {
            errCode = AKeyErrorCodes.mapErrorCode(-535756801);
            cardInfo = String.format("%08X", -535756801);
        }
        return cardInfo;
    }

    @Override
    public String Build55Field(String amount) {
        callIncoming = false;
        // Only the length is checked. A 12-character value that is not a number fails in
        // parseDouble, lands in the generic catch, and returns the mapped error string instead of
        // "11".
        if (amount == null || amount.length() != 12) {
            logInfo("=====trans amount failed:\t" + amount);
            return "11";
        }
        try {
            if (!cardInitialized) {
                card.init(this.sdkManager.getComm(), 0, 0);
                cardInitialized = true;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
            String datetime = sdf.format(new Date());
            // From the yyyyMMddHHmmss text, date is yyyyMMdd, date2 is yyMMdd and time is HHmmss.
            String date = datetime.substring(0, 8);
            String date2 = datetime.substring(2, 8);
            String time = datetime.substring(8, 14);
            String rnd = randomHexString();
            card.selectApp();
            card.GPO(0x5A);
            byte[] PAN = card.tlv_GetValue(0x5A);
            byte[] balance = card.getBalance();
            byte[] maxBalance = card.getMaxBalance();
            byte[] AID = card.tlv_GetValue(0x84);
            byte[] AIP = card.tlv_GetValue(0x82);
            double limit = Double.parseDouble(AkeyUtils.formatVersion(balance));
            double max = Double.parseDouble(AkeyUtils.formatVersion(maxBalance));
            // Headroom is worked in hundredths and scaled back. For example, max 1000.00 and
            // balance 250.50 give 100000 - 25050 = 74950, which is 749.50. The 12-digit amount is
            // in hundredths, so "000000001000" is 10.00.
            double can = max * 100 - limit * 100;
            can = can / 100d;
            // A request above the headroom returns "22" before any cryptogram is generated on the
            // card.
            if (Double.parseDouble(amount) / 100d > can) {
                return "22";
            }
            //生成TC
            card.GAC1();
            byte[] CID = card.tlv_GetValue(0x9F27);
            byte[] ATC = card.tlv_GetValue(0x9F36);
            byte[] AC = card.tlv_GetValue(0x9F26);
            byte[] IAD = card.tlv_GetValue(0x9F10);

            String journal = AkeyUtils.padRightZero(AkeyUtils.toHexString(PAN), 19);
            String AIDStr = AkeyUtils.toHexString(AID);
            String AIPStr = AkeyUtils.toHexString(AIP);
            String CIDStr = AkeyUtils.toHexString(CID);
            String ATCStr = AkeyUtils.toHexString(ATC);
            String ACStr = AkeyUtils.toHexString(AC);
            String IADStr = AkeyUtils.toHexString(IAD);

            // Each value follows its tag and a hex length byte. Variable lengths come from hex
            // length / 2, so an IAD of 14 hex characters gets "07". The 12-digit amount fills the
            // 6 bytes declared by 9F0206.
            field55 = "9F2608" + ACStr + "9F2701" + CIDStr +
                    "9F10" + String.format("%1$02X", IADStr.length() / 2) + IADStr
                    + "9F3704" + rnd +
                    "9F3602" + ATCStr +
                    "950500000000009A03" + date2 + "9C01" + "60" + "9F0206" + amount +
                    "5F2A0201568202" + AIPStr +
                    "9F1A0201569F03060000000000009F330320088084" + String.format("%1$02X", AIDStr.length() / 2) + AIDStr;
            // The PAN, date and time go in front of the TLV string, separated by "|".
            field55 = journal + "|" + date + "|" + time + "|" + field55;
            logInfo("=====build 55 field:\t" + field55);
        } catch (AKeyException e) {
            errCode = AKeyErrorCodes.mapErrorCode(e.getErrorCode());
            field55 = String.format("%08X", e.getErrorCode());
        } catch (InterruptedException e) {
            e.printStackTrace();
            // 中断，取消命令
            try {
                this.sdkManager.getToken().cancel();
            } catch (AKeyException ccEx) {
            }
            errCode = AKeyErrorCodes.mapErrorCode(-522153972);
            field55 = String.format("%08X", -522153972);
        } catch (Exception e) {
            errCode = AKeyErrorCodes.mapErrorCode(-535756801);
            field55 = String.format("%08X", -535756801);
        }
        return field55;
    }

    private void logInfo(String log) {
        if (DEBUG_LOG) {
            System.out.println(log);
        }
    }

    @Override
    public int GetErrCode() {
        if (DEBUG_LOG) {
            System.out.println("=== getErrCode:" + String.format("%08x", errCode));
        }
        return errCode;
    }

    @Override
    public int ExecScript(String hexString) {
        callIncoming = false;
        scriptResult = 0;
        // Null, empty or odd-length hex returns 3 without touching the card. For example "ABC" has
        // length 3 and fails.
        if (hexString == null || hexString.equals("") || (hexString.length() % 2 > 0)) {
            logInfo("=====ExecScript Input String Error:\t" + hexString);
            scriptResult = 3;
            return scriptResult;
        }
        try {
            byte[] script = AkeyUtils.hexToBytes(hexString);
            this.card.updateAppData(script, script.length);
            logInfo("=====Balance updated:\t" + AkeyUtils.formatVersion(card.getBalance()));
        } catch (AKeyException e) {
            // Every failure returns 2072, and errCode keeps the mapped code.
            errCode = AKeyErrorCodes.mapErrorCode(e.getErrorCode());
            scriptResult = e.getErrorCode();
            scriptResult = 2072;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // 中断，取消命令
            try {
                this.sdkManager.getToken().cancel();
            } catch (AKeyException ccEx) {
            }
            errCode = AKeyErrorCodes.mapErrorCode(-522153972);
            scriptResult = -522153972;
            scriptResult = 2072;
        } catch (Exception e) {
            errCode = AKeyErrorCodes.mapErrorCode(-535756801);
            scriptResult = -535756801;
            scriptResult = 2072;
        }
        return scriptResult;
    }

    public void showKeytool(final Context context, final IMobile.OnKeytoolCloseListener onCloseListener) {
        // Uses the context it is given rather than the one from Init, and runs the dialog on that
        // context's main looper.
        Handler mHandler = new Handler(context.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callIncoming = false;
                AKeyDialogs.getInstance(context).showKeytool(onCloseListener);
            }
        });
    }

    /**
     * Per-instance state for the card methods. The result strings keep their last value between
     * calls.
     */
    private boolean cardInitialized = false;
    private String cardInfo = null;
    private String field55 = null;
    private int scriptResult = 0;

    public String QueryLog() {
        callIncoming = false;
        try {
            if (!cardInitialized) {
                card.init(this.sdkManager.getComm(), 0, 0);
                cardInitialized = true;
            }
            card.selectApp();
            // Log entries are read after selectApp and GPO, the same order the other card methods
            // use.
            card.GPO(0x00);

            CardTCLog[] logs = card.getTCLogs();
            StringBuffer sb = new StringBuffer();
            // Each log's fields are concatenated as hex and the entries are separated by "|". The
            // trailing bar is removed, so two logs give "A|B".
            for (CardTCLog log : logs) {
                sb.append(AkeyUtils.toHexString(log.getAbDate()));
                sb.append(AkeyUtils.toHexString(log.getAbTime()));
                sb.append(AkeyUtils.toHexString(log.getAbOtherAmount()));
                sb.append(AkeyUtils.toHexString(log.getAbAuthAmount()));
                sb.append(AkeyUtils.toHexString(log.getAbCountryCode()));
                sb.append(AkeyUtils.toHexString(log.getAbCurrencyCode()));
                sb.append(AkeyUtils.toHexString(log.getAbMerchantName()));
                sb.append(AkeyUtils.toHexString(log.getAbTransType()));
                sb.append(AkeyUtils.toHexString(log.getAbATC()));
                sb.append("|");
            }
            // With no logs, tcLogText keeps whatever an earlier call left, or null.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                tcLogText = sb.toString();
            }
        } catch (AKeyException e) {
            errCode = AKeyErrorCodes.mapErrorCode(e.getErrorCode());
            tcLogText = String.format("%08X", e.getErrorCode());
        } catch (InterruptedException e) {
            e.printStackTrace();
            // 中断，取消命令
            try {
                this.sdkManager.getToken().cancel();
            } catch (AKeyException ccEx) {
            }
            errCode = AKeyErrorCodes.mapErrorCode(-522153972);
            tcLogText = String.format("%08X", -522153972);
        } catch (Exception e) {
            errCode = AKeyErrorCodes.mapErrorCode(-535756801);
            tcLogText = String.format("%08X", -535756801);
        }
        return tcLogText;
    }

    private String tcLogText = null;
}
