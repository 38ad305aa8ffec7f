/*
 * Each method binds to native code, so the matching library must already be loaded, or a call
 * throws UnsatisfiedLinkError.
 */
package com.mividex.slotapi;

class SlotAPIJNI {

    public static native int init();

    public static native int setCharset(String charset);

    public static native int readInitInfo();
    
    /**
     * The int array lets native code hand a value back, since a Java int argument is passed by
     * value.
     */
    public static native int readCert(int keyId, byte[] lpCert, int[] certLen);

    public static native int verifyPinOnKey();

    public static native int setDevType(int type);

    public static native int getMediaID(byte[] lpMediaID, int[] plMediaIDLen);

    public static native int removeKey();

    public static native int getKeyPairList(byte[] lpKeyPairList, int[] lKeyNum);

    public static native int sign2GData(int KeyID, int HashAlgID, byte[] lpHash, int lHashLen, byte[] lpSignature, int[] lSignLen);

}
