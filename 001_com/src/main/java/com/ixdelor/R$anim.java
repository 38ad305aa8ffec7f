/*
 * Holds forty int identifiers, one per name, whose values run without gaps from 0x7f040000 to
 * 0x7f040027 in the alphabetical order of the names. Code elsewhere reads them as plain lookup
 * keys, and this class contains no logic.
 */
package com.ixdelor;

/**
 * The class is final and has only static members, so it works purely as a namespace. The implicit
 * public constructor would build an object with nothing in it.
 */
public final class R$anim {
    /**
     * Each field is a static final int set by a constant expression, so Java copies the number
     * into every class that reads it when that class is compiled. If a value here changes and
     * those classes are not recompiled, they keep the old number.
     */
    public static final int anim_dismiss=0x7f040000;
    public static final int anim_start=0x7f040001;
    public static final int cycle_7=0x7f040002;
    public static final int dialog_down_center=0x7f040003;
    public static final int dialog_down_out=0x7f040004;
    public static final int dialog_left_center=0x7f040005;
    public static final int dialog_left_out=0x7f040006;
    public static final int dialog_right_center=0x7f040007;
    public static final int dialog_right_out=0x7f040008;
    public static final int dialog_up_center=0x7f040009;
    public static final int dialog_up_out=0x7f04000a;
    public static final int fade_out=0x7f04000b;
    public static final int grid_scaled=0x7f04000c;
    public static final int grid_shake=0x7f04000d;
    public static final int in_from_right=0x7f04000e;
    public static final int in_from_top=0x7f04000f;
    public static final int out_to_bottom=0x7f040010;
    public static final int out_to_left=0x7f040011;
    public static final int pass_anim_dismiss=0x7f040012;
    public static final int pass_anim_start=0x7f040013;
    public static final int push_left_in=0x7f040014;
    public static final int push_left_in_layout=0x7f040015;
    public static final int push_left_out=0x7f040016;
    public static final int push_left_out_layout=0x7f040017;
    public static final int push_right_in=0x7f040018;
    public static final int push_right_in_layout=0x7f040019;
    public static final int push_right_out=0x7f04001a;
    public static final int push_right_out_layout=0x7f04001b;
    public static final int scale_in=0x7f04001c;
    public static final int scale_out=0x7f04001d;
    public static final int select_menu_al_in=0x7f04001e;
    public static final int select_menu_al_out=0x7f04001f;
    public static final int select_menu_in=0x7f040020;
    public static final int select_menu_out=0x7f040021;
    public static final int shake=0x7f040022;
    public static final int sidebar_dismiss=0x7f040023;
    public static final int sidebar_show=0x7f040024;
    public static final int topview_in_from_right=0x7f040025;
    public static final int topview_out_to_left=0x7f040026;
    public static final int wheel_in=0x7f040027;
}
