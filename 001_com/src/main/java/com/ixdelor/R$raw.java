/*
 * Five int identifiers running from 0x7f050000 to 0x7f050004 in alphabetical name order.
 */
package com.ixdelor;

public final class R$raw {
    public static final int androidpn=0x7f050000;
    public static final int beep=0x7f050001;
    public static final int relation=0x7f050002;
    public static final int tesxt=0x7f050003;
    public static final int university=0x7f050004;
}
