/*
 * Native entry points: newInstance returns a long handle that open, close, sendApdu and
 * deleteInstance then take.
 */
package com.mividex.pboc;

class PbocJni
{
    public static native long newInstance ();
    public static native void deleteInstance (long object);
    public static native int open (long pointer);
    public static native int close (long pointer);
    public static native int sendApdu (long pointer, byte [] cmd, int cmdLen, byte [] rsp, int [] rspLen);
}
