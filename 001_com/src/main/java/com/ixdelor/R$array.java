/*
 * Four int identifiers covering 0x7f0b0000 to 0x7f0b0003, declared out of numeric order.
 */
package com.ixdelor;

public final class R$array {
    public static final int all_type_arr=0x7f0b0001;
    public static final int all_type_value_arr=0x7f0b0002;
    public static final int red_shop_type_arr=0x7f0b0000;
    public static final int weekdays=0x7f0b0003;
}
