/*
 * Pairs single-entry int arrays with index constants; each index is 0, selecting that array's only
 * value.
 */
package com.ixdelor;

public final class R$styleable {
    public static final int Gallery1_android_galleryItemBackground = 0;
    public static final int[] Gallery1 = {16842828};
    public static final int[] ViewFlow = {2130771968};
    public static final int ViewFlow_sidebuffer = 0;

    public R$styleable() {
    }
}
