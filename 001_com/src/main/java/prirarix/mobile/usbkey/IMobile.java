/*
 * Declares the adapter contract for a key device: initialise it with a Context, open and close it,
 * check the connection, list certificates, and sign with the certificate given by certSn. It also
 * reads card info, runs Build55Field on XML, executes a script and reads the last error code, with
 * int constants naming text encodings and hash algorithms.
 */
package prirarix.mobile.usbkey;

import android.content.Context;

/**
 * USB适配层接口定义
 *
 */
public interface IMobile {
    public final static int ENCODE_UTF_8 = 0;

    public final static int ENCODE_GBK = 1;

    public final static int HASH_SHA160 = 0;

    public final static int HASH_SHA256 = 1;

    public final static int HASH_SHA384 = 2;

    public final static int HASH_SHA512 = 3;

    public final static int HASH_MD5 = 4;
    
    public final static int HASH_SM3 = 5;

    public void Init(Context context);

    public DeviceInfo OpenDevice() ;

    public void CloseDevice();

    String[] GetCertList();

    String CertSign(int scheme, String certSn, int signValueType,
            String signData);

    String GetCardInfo();

    String Build55Field(String strXML);
    
    int ExecScript(String strScript);

    int GetErrCode();

    /**
     * Told when the key-management dialog closes.
     */
    public interface OnKeytoolCloseListener {
        void onClosed();
    }
    
    boolean IsConnect();

    /**
     * Holder returned by OpenDevice; its fields are package-private, so classes in this package
     * can set them directly as well as through the setters.
     */
    public class DeviceInfo {
        String serialNumber;// 序列号

        String versionName;// 版本号

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
