/*
 * Integer IDs for named drawables, all in the 0x7f02 block. They are listed out of numeric order,
 * so their position says nothing about their value.
 */
package com.zalnolia.tools;

public final class R$drawable {
	public static final int addbutton = 0x7f020007;
	/**
	 * The four normal and pressed key images take consecutive IDs, 0x7f020055 through 0x7f020058.
	 */
	public static final int btn_key_normal = 0x7f020055;
	public static final int btn_key_normal2 = 0x7f020056;
	public static final int btn_key_pressed = 0x7f020057;
	public static final int btn_key_pressed2 = 0x7f020058;
	public static final int keyboard_logo = 0x7f0200e8;
	public static final int keyboard_logo_bg = 0x7f0200e9;
	public static final int key_btn_style2 = 0x7f0200e2;
	public static final int loading = 0x7f0200fb;
	public static final int loading_bg = 0x7f0200fc;
	/**
	 * The keyboard symbol IDs run consecutively from 0x7f020268 through 0x7f02026b, with shift
	 * included even though it is listed last.
	 */
	public static final int sym_keyboard_delete = 0x7f020268;
	public static final int sym_keyboard_fh = 0x7f020269;
	public static final int sym_keyboard_number = 0x7f02026a;
	public static final int toast_bg = 0x7f020285;
	public static final int wait_progress_bg = 0x7f020290;
	public static final int wait_progress_loading = 0x7f020291;
	public static final int button = 0x7f02005b;
	public static final int gallery_round_bg = 0x7f0200c0;
	public static final int icon = 0x7f0200d4;
	public static final int key_btn_style = 0x7f0200e1;
	public static final int scan_icon = 0x7f020171;
	public static final int searchjijin = 0x7f02017e;
	public static final int sym_keyboard_shift = 0x7f02026b;
}
