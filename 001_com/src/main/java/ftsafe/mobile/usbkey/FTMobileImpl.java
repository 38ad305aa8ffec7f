package ftsafe.mobile.usbkey;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.view.View;

import com.ft.key.audio.JKeyInt;
import com.ft.key.audio.KeyDeviceWrapper;
import com.ft.key.res.FtResUtil;
import com.ft.key.view.utils.FTPINInputDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;

import prirarix.mobile.usbkey.IMobile;

/**
 * IMobile over the FT key (KeyDeviceWrapper). Init copies the native library out of the class path
 * or the APK (FtResUtil) and loads it; without it OpenDevice fails as with no key plugged in. A
 * failing native call leaves its return code in GetErrCode; the other failures use the IMobile
 * codes TDRMobileImpl reports: 1 no key, 6 bad parameter or no matching certificate, 7 other
 * error, 8 cancelled by the user, 10 no certificate. The PIN is typed into an FTPINInputDialog,
 * so CertSign must not run on the main thread.
 */
public class FTMobileImpl implements IMobile {

    private static final String LIB_NAME = "libx.so";
    private static final int ERR_NO_DEVICE = 1;
    private static final int ERR_PARAM = 6;
    private static final int ERR_OTHER = 7;
    private static final int ERR_CANCEL = 8;
    private static final int ERR_NO_CERT = 10;

    private static boolean libLoaded = false;

    private Context context;
    private Handler uiHandler;
    private int errCode = 0;
    private boolean connected = false;
    private X509Certificate[] certs;

    @Override
    public void Init(Context context) {
        this.context = context;
        this.uiHandler = new Handler(context.getMainLooper());
        errCode = 0;
        if (!libLoaded) {
            String dir = context.getDir("ftlib", Context.MODE_PRIVATE).getAbsolutePath();
            try {
                FtResUtil.LoadLibFromDex(context, "/" + LIB_NAME);
            } catch (Exception e) {
                try {
                    new FtResUtil(context).LoadLibFileFromApk(LIB_NAME, context.getApplicationInfo().sourceDir);
                } catch (Exception e1) {
                }
            }
            try {
                System.load(dir + File.separator + LIB_NAME);
                libLoaded = true;
            } catch (UnsatisfiedLinkError e) {
            }
        }
    }

    @Override
    public DeviceInfo OpenDevice() {
        errCode = 0;
        if (!libLoaded) {
            errCode = ERR_NO_DEVICE;
            return null;
        }
        int rv = KeyDeviceWrapper.Initialize();
        if (rv != 0) {
            errCode = rv;
            return null;
        }
        byte[] serial = new byte[64];
        rv = KeyDeviceWrapper.GetDeviceSerial(serial, serial.length);
        if (rv != 0) {
            errCode = rv;
            KeyDeviceWrapper.Finalize();
            return null;
        }
        byte[] version = new byte[32];
        KeyDeviceWrapper.GetReversion(version, version.length);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setSerialNumber(cString(serial));
        deviceInfo.setVersionName(cString(version));
        connected = true;
        return deviceInfo;
    }

    @Override
    public void CloseDevice() {
        if (connected) {
            KeyDeviceWrapper.Finalize();
            connected = false;
        }
        certs = null;
        errCode = 0;
    }

    /**
     * The subject DNs of the key's certificates, which the native call returns as DER one after
     * another.
     */
    @Override
    public String[] GetCertList() {
        errCode = 0;
        if (!connected) {
            errCode = ERR_NO_DEVICE;
            return null;
        }
        byte[] buf = new byte[16384];
        JKeyInt len = new JKeyInt();
        len.value = buf.length;
        int rv = KeyDeviceWrapper.GetCertList(buf, len);
        if (rv != 0) {
            errCode = rv;
            return null;
        }
        try {
            Collection<? extends Certificate> list = CertificateFactory.getInstance("X.509")
                    .generateCertificates(new ByteArrayInputStream(buf, 0, len.value));
            certs = list.toArray(new X509Certificate[list.size()]);
        } catch (Exception e) {
            errCode = ERR_OTHER;
            return null;
        }
        if (certs.length == 0) {
            errCode = ERR_NO_CERT;
            return null;
        }
        String[] names = new String[certs.length];
        for (int i = 0; i < certs.length; i++) {
            names[i] = certs[i].getSubjectDN().toString();
        }
        return names;
    }

    /**
     * PKCS#7 signature, in Base64, of signData with the key whose certificate has the subject DN
     * certDn. The hash is SHA-1, SHA-256 or SHA-512; the text is UTF-8 or GBK.
     */
    @Override
    public String CertSign(int hashType, String certDn, int encodeType, String signData) {
        errCode = 0;
        if (!connected) {
            errCode = ERR_NO_DEVICE;
            return null;
        }
        int mech;
        if (hashType == HASH_SHA160) {
            mech = KeyDeviceWrapper.CKM_SHA1_RSA_PKCS;
        } else if (hashType == HASH_SHA256) {
            mech = KeyDeviceWrapper.CKM_SHA256_RSA_PKCS;
        } else if (hashType == HASH_SHA512) {
            mech = KeyDeviceWrapper.CKM_SHA512_RSA_PKCS;
        } else {
            errCode = ERR_PARAM;
            return null;
        }
        if (certs == null && GetCertList() == null) {
            return null;
        }
        X509Certificate cert = null;
        for (X509Certificate c : certs) {
            if (c.getSubjectDN().toString().equals(certDn)) {
                cert = c;
                break;
            }
        }
        if (cert == null) {
            errCode = ERR_PARAM;
            return null;
        }
        try {
            KeyDeviceWrapper.SetCharSet(encodeType == ENCODE_GBK ? KeyDeviceWrapper.TAG_CHARSET_GBK
                    : KeyDeviceWrapper.TAG_CHARSET_UTF8);
            byte[] message = signData.getBytes(encodeType == ENCODE_GBK ? "GBK" : "UTF-8");
            String pin = askPin();
            if (pin == null) {
                errCode = ERR_CANCEL;
                return null;
            }
            byte[] pinBytes = pin.getBytes();
            byte[] der = cert.getEncoded();
            byte[] sign = new byte[8192];
            JKeyInt signLen = new JKeyInt();
            signLen.value = sign.length;
            int rv = KeyDeviceWrapper.PKCS7EncodeSigner(der, der.length, mech, message, message.length, pinBytes,
                    pinBytes.length, sign, signLen);
            if (rv != 0) {
                errCode = rv;
                return null;
            }
            return Base64.encodeToString(sign, 0, signLen.value, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            errCode = ERR_PARAM;
        } catch (Exception e) {
            errCode = ERR_OTHER;
        }
        return null;
    }

    /**
     * The FT key has no card reader.
     */
    @Override
    public String GetCardInfo() {
        errCode = ERR_PARAM;
        return null;
    }

    @Override
    public String Build55Field(String strXML) {
        errCode = ERR_PARAM;
        return null;
    }

    @Override
    public int ExecScript(String strScript) {
        errCode = ERR_PARAM;
        return ERR_PARAM;
    }

    @Override
    public int GetErrCode() {
        return errCode;
    }

    @Override
    public boolean IsConnect() {
        return connected;
    }

    /**
     * Shows the PIN dialog on the main looper and waits for it; null when cancelled.
     */
    private String askPin() throws InterruptedException {
        final String[] pin = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                final FTPINInputDialog dialog = new FTPINInputDialog(context);
                dialog.setTitle("输入密码");
                dialog.setMessage("请输入Key的密码");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        done.countDown();
                    }
                });
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pin[0] = dialog.getPinText();
                        dialog.dismiss();
                        done.countDown();
                    }
                });
            }
        });
        done.await();
        return pin[0];
    }

    private static String cString(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n);
    }
}
