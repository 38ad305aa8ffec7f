/*
 * Holds 141 int identifiers whose values rise without gaps from 0x7f030000 to 0x7f03008c in the
 * alphabetical order of their names. As a result, a value minus 0x7f030000 equals the name's
 * zero-based position in the list. Every value starts with 0x7f03, which no other class here uses.
 */
package com.ixdelor;

/**
 * Reading a static final constant does not load or initialise this class, because the number is
 * already embedded in the reading class. Callers therefore need no setup step and no call order
 * before using these values.
 */
public final class R$layout {
    /**
     * Worked example of the position rule: activity_group_member_item is first in the list, so its
     * value is 0x7f030000 plus 0.
     */
    public static final int activity_group_member_item=0x7f030000;
    public static final int air_list_item=0x7f030001;
    public static final int around_search_wheel=0x7f030002;
    public static final int bcm_branch_bank_layout=0x7f030003;
    public static final int bcm_content_item_layout=0x7f030004;
    public static final int bcm_distancepicker=0x7f030005;
    public static final int bcm_linkman_layout=0x7f030006;
    public static final int bcm_localcity_item_layout=0x7f030007;
    public static final int bcm_webview_widget=0x7f030008;
    public static final int benefit_pal_item=0x7f030009;
    public static final int boc_edition_change=0x7f03000a;
    public static final int boc_news_center=0x7f03000b;
    public static final int boc_news_item=0x7f03000c;
    public static final int boc_push_message=0x7f03000d;
    public static final int branch_detail=0x7f03000e;
    public static final int button_item_hotshop=0x7f03000f;
    /**
     * capture is the seventeenth name, so its value is 0x7f030000 plus 16, which is 0x7f030010.
     */
    public static final int capture=0x7f030010;
    public static final int city_search_item=0x7f030011;
    public static final int coin=0x7f030012;
    public static final int coverflow_item_layout=0x7f030013;
    public static final int digitpasswordkeypad=0x7f030014;
    public static final int distance_dist_picker_layout=0x7f030015;
    public static final int download_dialog_layout=0x7f030016;
    public static final int drop_grid_item=0x7f030017;
    public static final int drop_grid_manage_item=0x7f030018;
    public static final int drop_list_item=0x7f030019;
    public static final int dropdown=0x7f03001a;
    public static final int dropdowntv=0x7f03001b;
    public static final int dropdowntypelist_layout=0x7f03001c;
    public static final int fragment_city_list_search=0x7f03001d;
    public static final int iccard_balance_query=0x7f03001e;
    public static final int iccard_cash_load_layout=0x7f03001f;
    public static final int iccard_cash_load_makesure_layout=0x7f030020;
    public static final int iccard_cashload_input_money_layout=0x7f030021;
    public static final int iccard_deal_log_layout=0x7f030022;
    public static final int iccard_list_item=0x7f030023;
    public static final int iccard_result_errorcode=0x7f030024;
    public static final int iccard_result_item=0x7f030025;
    public static final int iccard_result_layout=0x7f030026;
    public static final int iccard_toast=0x7f030027;
    /**
     * item is the forty-first name, so its value is 0x7f030000 plus 40, which is 0x7f030028. The
     * next name, item_account_list, gets 0x7f030029.
     */
    public static final int item=0x7f030028;
    /**
     * Because these are constant variables, they can serve as case labels in a switch statement.
     * Two fields with the same value would then fail to compile as duplicate labels, so every
     * value in this class must stay distinct.
     */
    public static final int item_account_list=0x7f030029;
    public static final int layout_advertise_view=0x7f03002a;
    public static final int layout_alert_define=0x7f03002b;
    public static final int layout_bottom_bar=0x7f03002c;
    public static final int layout_city_group_item=0x7f03002d;
    public static final int layout_city_item=0x7f03002e;
    public static final int layout_city_search=0x7f03002f;
    public static final int layout_city_select_tv=0x7f030030;
    public static final int layout_grid_manage=0x7f030031;
    public static final int layout_home_bottom_view=0x7f030032;
    public static final int layout_home_center_view=0x7f030033;
    public static final int layout_home_main=0x7f030034;
    public static final int layout_home_tab=0x7f030035;
    public static final int layout_home_title=0x7f030036;
    public static final int layout_home_titleleft=0x7f030037;
    public static final int layout_home_view=0x7f030038;
    public static final int layout_left_view=0x7f030039;
    public static final int layout_left_view_setitem=0x7f03003a;
    public static final int layout_new_city_selector=0x7f03003b;
    public static final int layout_push_message_item=0x7f03003c;
    public static final int layout_right_view=0x7f03003d;
    public static final int layout_select_popup=0x7f03003e;
    public static final int layout_title_view=0x7f03003f;
    public static final int layout_top_view=0x7f030040;
    public static final int layout_upload_photo=0x7f030041;
    public static final int layout_wait_progress=0x7f030042;
    public static final int layout_weather_view=0x7f030043;
    public static final int layout_web_main=0x7f030044;
    public static final int list_cityitem=0x7f030045;
    public static final int listitem=0x7f030046;
    public static final int listview=0x7f030047;
    public static final int location_line_layout=0x7f030048;
    public static final int locationservice=0x7f030049;
    public static final int lottery_layout=0x7f03004a;
    public static final int main_home=0x7f03004b;
    public static final int map_pop=0x7f03004c;
    public static final int merchant_detail=0x7f03004d;
    public static final int move_grid_item=0x7f03004e;
    public static final int move_grid_manage=0x7f03004f;
    public static final int node_info_item=0x7f030050;
    public static final int node_search_list=0x7f030051;
    public static final int node_search_main=0x7f030052;
    public static final int node_search_menu=0x7f030053;
    public static final int online_booking=0x7f030054;
    public static final int online_booking_disfrock=0x7f030055;
    public static final int online_booking_disfrock_result=0x7f030056;
    public static final int online_booking_result=0x7f030057;
    public static final int photo_item=0x7f030058;
    public static final int photo_list_item=0x7f030059;
    public static final int pick_item_layout=0x7f03005a;
    public static final int privatelisting_delete_merge=0x7f03005b;
    public static final int privatelisting_item=0x7f03005c;
    public static final int push_message_layout_l=0x7f03005d;
    public static final int push_message_list_item=0x7f03005e;
    /**
     * qwerty and qwerty_number are separate identifiers with adjacent values, 0x7f03005f and
     * 0x7f030060. Using one in place of the other still compiles but selects a different entry,
     * and the compiler cannot catch the mix-up.
     */
    public static final int qwerty=0x7f03005f;
    public static final int qwerty_number=0x7f030060;
    public static final int search_bar_edit_selector=0x7f030061;
    public static final int select_menu_firlever=0x7f030062;
    public static final int select_menu_firlever_adapter=0x7f030063;
    public static final int select_menu_layout=0x7f030064;
    public static final int select_menu_seclever=0x7f030065;
    public static final int select_menu_seclever_adapter=0x7f030066;
    public static final int sidebar_background=0x7f030067;
    public static final int sidebar_background_gird=0x7f030068;
    public static final int sidebar_location_layout=0x7f030069;
    public static final int simple_dropdown_item=0x7f03006a;
    public static final int special_shop_first_innerlayout=0x7f03006b;
    public static final int special_shop_list_item=0x7f03006c;
    public static final int specialshop_list_layout=0x7f03006d;
    public static final int specialshop_main_layout=0x7f03006e;
    public static final int splashscreen_act_layout=0x7f03006f;
    public static final int status_bar_balloon=0x7f030070;
    public static final int swichview=0x7f030071;
    public static final int tel_layout=0x7f030072;
    public static final int temp_layout_top_view=0x7f030073;
    public static final int testlayou_out=0x7f030074;
    public static final int ticket_list_item=0x7f030075;
    public static final int top_indicator_item=0x7f030076;
    public static final int type_picker_layout=0x7f030077;
    public static final int view_addresslist=0x7f030078;
    public static final int view_addresslist_item=0x7f030079;
    /**
     * view_addresslist_item_yanxu sits between view_addresslist_item and view_addresslist_listview
     * in the ordering. Its value, 0x7f03007a, is one more than view_addresslist_item.
     */
    public static final int view_addresslist_item_yanxu=0x7f03007a;
    public static final int view_addresslist_listview=0x7f03007b;
    public static final int view_addresslist_yanxu=0x7f03007c;
    public static final int view_blue_gray_line=0x7f03007d;
    public static final int view_gray_line=0x7f03007e;
    public static final int view_gray_white_line=0x7f03007f;
    public static final int view_hsychart=0x7f030080;
    public static final int view_hsychart_item=0x7f030081;
    public static final int view_lp_gaintreasure=0x7f030082;
    public static final int view_push_message=0x7f030083;
    public static final int view_text=0x7f030084;
    public static final int xiaoi_calendar=0x7f030085;
    public static final int xiaoi_talk=0x7f030086;
    public static final int xiaoi_talk_buttton=0x7f030087;
    public static final int xiaoi_talk_contacts=0x7f030088;
    public static final int xiaoi_talk_contro_widget=0x7f030089;
    public static final int xiaoi_voice_frame=0x7f03008a;
    public static final int xlistview_footer=0x7f03008b;
    /**
     * xlistview_header is last, at position 140, giving 0x7f03008c, which is 2130903180 in
     * decimal. This is the largest value in the class and stays well under Integer.MAX_VALUE, so
     * no int here overflows.
     */
    public static final int xlistview_header=0x7f03008c;
}
