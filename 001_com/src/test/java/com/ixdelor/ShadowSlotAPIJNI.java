package com.ixdelor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.key.SlotKey;

/**
 * Host part: the "E" key SDK's slot library (native libslotapi behind com.mividex.slotapi.SlotAPIJNI)
 * is not on this host; its calls go to the key stand-in {@link SlotKey}. Use with
 * {@code @Config(shadows = ShadowSlotAPIJNI.class, instrumentedPackages = {"com.mividex.slotapi",
 * "com.mividex.util"})}: the second package lets LibUtil's System.loadLibrary pass as the phone's loader
 * would (Robolectric makes it a no-op in instrumented code).
 */
@Implements(className = "com.mividex.slotapi.SlotAPIJNI", isInAndroidSdk = false)
public class ShadowSlotAPIJNI {

    @Implementation
    protected static int init() {
        return SlotKey.init();
    }

    @Implementation
    protected static int setCharset(String charset) {
        return SlotKey.setCharset(charset);
    }

    @Implementation
    protected static int readInitInfo() {
        return SlotKey.readInitInfo();
    }

    @Implementation
    protected static int readCert(int keyId, byte[] lpCert, int[] certLen) {
        return SlotKey.readCert(keyId, lpCert, certLen);
    }

    @Implementation
    protected static int verifyPinOnKey() {
        return SlotKey.verifyPinOnKey();
    }

    @Implementation
    protected static int setDevType(int type) {
        return SlotKey.setDevType(type);
    }

    @Implementation
    protected static int getMediaID(byte[] lpMediaID, int[] plMediaIDLen) {
        return SlotKey.getMediaID(lpMediaID, plMediaIDLen);
    }

    @Implementation
    protected static int removeKey() {
        return SlotKey.removeKey();
    }

    @Implementation
    protected static int getKeyPairList(byte[] lpKeyPairList, int[] lKeyNum) {
        return SlotKey.getKeyPairList(lpKeyPairList, lKeyNum);
    }

    @Implementation
    protected static int sign2GData(int keyId, int hashAlgId, byte[] lpHash, int lHashLen, byte[] lpSignature,
            int[] lSignLen) {
        return SlotKey.sign2GData(keyId, hashAlgId, lpHash, lHashLen, lpSignature, lSignLen);
    }
}
