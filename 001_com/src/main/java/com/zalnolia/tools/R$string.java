/*
 * Integer IDs for named strings, all in the 0x7f07 block, listed in a different order from their
 * values.
 */
package com.zalnolia.tools;

public final class R$string {
	/**
	 * hello through scan_hint run consecutively from 0x7f070000 to 0x7f07000b. Within that run,
	 * the seven weekday names take 0x7f070004 to 0x7f07000a, starting with sunday.
	 */
	public static final int hello = 0x7f070000;
	public static final int app_name = 0x7f070001;
	public static final int selectPhones = 0x7f070002;
	public static final int sure = 0x7f070003;
	public static final int sunday = 0x7f070004;
	public static final int monday = 0x7f070005;
	public static final int tuesday = 0x7f070006;
	public static final int wednesday = 0x7f070007;
	public static final int thursday = 0x7f070008;
	public static final int friday = 0x7f070009;
	public static final int saturday = 0x7f07000a;
	public static final int scan_hint = 0x7f07000b;
	/**
	 * read_success at 0x7f070013 is listed before title_ at 0x7f070012. The values from 0x7f07000c
	 * to 0x7f070011 belong to the loading, warning, notification and phone entries below.
	 */
	public static final int read_success = 0x7f070013;
	public static final int title_ = 0x7f070012;
	public static final int loading_message = 0x7f07000c;
	public static final int notification_message_login = 0x7f07000f;
	public static final int notification_message_logout = 0x7f070010;
	public static final int phone_number = 0x7f070011;
	public static final int app_warn_message = 0x7f07000d;
	public static final int app_warn_message1 = 0x7f07000e;
	/**
	 * The dialog prompts fill 0x7f070014 through 0x7f07001c with no gaps, though not in the order
	 * they are listed.
	 */
	public static final int dialog_prompt_current_security_connect = 0x7f070014;
	public static final int dialog_prompt_net_not_connect = 0x7f070016;
	public static final int dialog_prompt_net_connect_timeout = 0x7f070017;
	public static final int dialog_prompt_security_create_error = 0x7f070015;
	public static final int dialog_prompt_create_security_error = 0x7f070018;
	public static final int dialog_prompt_not_connect_server = 0x7f070019;
	public static final int dialog_prompt_connect_exception = 0x7f07001c;
	public static final int dialog_prompt_security_exception = 0x7f07001a;
	public static final int dialog_prompt_dvices_not_res = 0x7f07001b;
}
