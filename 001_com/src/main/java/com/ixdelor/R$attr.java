/*
 * Seven int identifiers from 0x7f010000 to 0x7f010006. They are declared alphabetically, so
 * sidebuffer, listed near the end, has the lowest value.
 */
package com.ixdelor;

public final class R$attr {
    public static final int background=0x7f010005;
    public static final int button=0x7f010001;
    public static final int home_background=0x7f010002;
    public static final int home_grid_textcolor=0x7f010004;
    public static final int home_title_bg=0x7f010003;
    public static final int sidebuffer=0x7f010000;
    public static final int textColor=0x7f010006;
}
