/*
 * Forty-eight int identifiers declared in ascending order from 0x7f060000 to 0x7f06002f with no
 * gaps. Unlike the other classes here, the names are not in alphabetical order, so a constant's
 * place in the list, not its name, tracks its value.
 */
package com.ixdelor;

/**
 * Every value starts with 0x7f06, a prefix no other class in this package uses. A color identifier
 * therefore never equals an anim, layout or other identifier shown here.
 */
public final class R$color {
        /**
         * All values are positive because the leading hex digits 7f leave the int sign bit clear.
         * For example, 0x7f060000 is 2131099648 in decimal, below Integer.MAX_VALUE of 2147483647.
         */
        public static final int transparent=0x7f060000;
        public static final int white=0x7f060001;
        public static final int contents_text=0x7f060002;
        public static final int encode_view=0x7f060003;
        public static final int help_button_view=0x7f060004;
        public static final int help_view=0x7f060005;
        public static final int possible_result_points=0x7f060006;
        public static final int result_image_border=0x7f060007;
        public static final int result_minor_text=0x7f060008;
        public static final int result_points=0x7f060009;
        public static final int result_text=0x7f06000a;
        public static final int result_view=0x7f06000b;
        public static final int sbc_header_text=0x7f06000c;
        public static final int sbc_header_view=0x7f06000d;
        public static final int sbc_list_item=0x7f06000e;
        public static final int sbc_layout_view=0x7f06000f;
        public static final int sbc_page_number_text=0x7f060010;
        public static final int sbc_snippet_text=0x7f060011;
        public static final int share_text=0x7f060012;
        public static final int share_view=0x7f060013;
        public static final int status_view=0x7f060014;
        public static final int status_text=0x7f060015;
        public static final int viewfinder_frame=0x7f060016;
        public static final int viewfinder_laser=0x7f060017;
        public static final int viewfinder_mask=0x7f060018;
        public static final int toast_color=0x7f060019;
        public static final int grid_text_color=0x7f06001a;
        public static final int black=0x7f06001b;
        public static final int gray=0x7f06001c;
        public static final int gold=0x7f06001d;
        public static final int trans_not_all=0x7f06001e;
        public static final int transblack=0x7f06001f;
        public static final int font_color_blue_blod=0x7f060020;
        public static final int font_color_blue=0x7f060021;
        public static final int picker_press_blue=0x7f060022;
        public static final int picker_press_grey=0x7f060023;
        public static final int selector_color=0x7f060024;
        public static final int font_color=0x7f060025;
        public static final int voicebottom=0x7f060026;
        public static final int talk_contacts_default_text=0x7f060027;
        public static final int talk_contacts_click_text=0x7f060028;
        /**
         * The hex digits in names such as font_color_0000FF appear nowhere in the values. These
         * ints are lookup keys, not the colours the names spell, and passing one where a colour
         * value is wanted would give an unrelated number.
         */
        public static final int font_color_0000FF=0x7f060029;
        public static final int font_color_F03235=0x7f06002a;
        public static final int font_color_E8E8F0=0x7f06002b;
        public static final int font_color_E38B89=0x7f06002c;
        public static final int font_color_FF2829=0x7f06002d;
        public static final int grey=0x7f06002e;
        public static final int home_tab_textcolor=0x7f06002f;
}
