/*
 * Two int identifiers, 0x7f090000 and 0x7f090001, one for each name.
 */
package com.ixdelor;

public final class R$dimen {
        public static final int gain_treasure_font_size_16=0x7f090000;
        public static final int hsy_treasure_font_size_16=0x7f090001;
}
