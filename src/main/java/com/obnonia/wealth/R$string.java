package com.obnonia.wealth;

/**
 * Holds the Android resource ids for string resources, one int per name. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it. A changed value
 * only takes effect in code that is compiled again against this class.
 */
public final class R$string {
    /**
     * An Android resource id packs three parts as 0xPPTTEEEE: a package byte, a type byte, then an
     * entry index. Here 2131623936 is 0x7F0E0000, which gives package 0x7F, type 0x0E and entry 0.
     * The next field, 2131623937, is entry 1 of the same type. Every field in this class shares
     * the 0x7F0E prefix, since the largest value is only 140 above the first.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    public static final int abc_font_family_body_1_material = 2131623944;
    public static final int abc_font_family_body_2_material = 2131623945;
    public static final int abc_font_family_button_material = 2131623946;
    public static final int abc_font_family_caption_material = 2131623947;
    public static final int abc_font_family_display_1_material = 2131623948;
    public static final int abc_font_family_display_2_material = 2131623949;
    public static final int abc_font_family_display_3_material = 2131623950;
    public static final int abc_font_family_display_4_material = 2131623951;
    public static final int abc_font_family_headline_material = 2131623952;
    public static final int abc_font_family_menu_material = 2131623953;
    public static final int abc_font_family_subhead_material = 2131623954;
    public static final int abc_font_family_title_material = 2131623955;
    public static final int abc_search_hint = 2131623956;
    public static final int abc_searchview_description_clear = 2131623957;
    public static final int abc_searchview_description_query = 2131623958;
    public static final int abc_searchview_description_search = 2131623959;
    public static final int abc_searchview_description_submit = 2131623960;
    public static final int abc_searchview_description_voice = 2131623961;
    public static final int abc_shareactionprovider_share_with = 2131623962;
    public static final int abc_shareactionprovider_share_with_application = 2131623963;
    public static final int abc_toolbar_collapse_description = 2131623964;
    public static final int advert_count_down = 2131623965;
    public static final int aitouProductUrl = 2131623966;
    public static final int aitouTestUrl = 2131623967;
    public static final int all_images = 2131623968;
    public static final int app_name = 2131623969;
    public static final int appbar_scrolling_view_behavior = 2131623970;
    public static final int back = 2131623971;
    public static final int biaodi_list = 2131623972;
    public static final int bottom_sheet_behavior = 2131623973;
    public static final int buy_pan = 2131623974;
    public static final int character_counter_pattern = 2131623975;
    public static final int confirm = 2131623976;
    public static final int confirm_format = 2131623977;
    public static final int disclamer = 2131623978;
    /**
     * The ids are not contiguous: 2131623979 is skipped between disclamer and force_updata, and
     * further gaps follow. Never compute one id from another by adding an offset; refer to each
     * one by its field name.
     */
    public static final int force_updata = 2131623980;
    public static final int image = 2131623989;
    public static final int maxnum = 2131623997;
    public static final int minnum = 2131623998;
    public static final int no_network_tip = 2131623999;
    public static final int open_camera_failure = 2131624000;
    public static final int option_biaodi = 2131624001;
    public static final int order_risk_dq = 2131624002;
    public static final int order_risk_tip = 2131624003;
    public static final int order_risk_today_dq = 2131624004;
    public static final int order_risk_tz = 2131624005;
    public static final int order_risk_xs = 2131624006;
    public static final int password_toggle_content_description = 2131624007;
    public static final int path_password_eye = 2131624008;
    public static final int path_password_eye_mask_strike_through = 2131624009;
    public static final int path_password_eye_mask_visible = 2131624010;
    public static final int path_password_strike_through = 2131624011;
    public static final int permission_camera_denied = 2131624012;
    public static final int permission_storage_denied = 2131624013;
    public static final int qfq_tips = 2131624016;
    public static final int ql_about_label = 2131624017;
    public static final int ql_about_name = 2131624018;
    public static final int ql_auto_connected = 2131624022;
    public static final int ql_cancel = 2131624024;
    public static final int ql_company = 2131624025;
    public static final int ql_confirm = 2131624026;
    public static final int ql_hk_delay = 2131624027;
    public static final int ql_hk_get_current = 2131624028;
    public static final int ql_hotline = 2131624029;
    public static final int ql_login = 2131624030;
    public static final int ql_notice = 2131624031;
    public static final int ql_ok = 2131624032;
    public static final int ql_phone = 2131624033;
    public static final int ql_setting = 2131624035;
    public static final int ql_title_sxtj = 2131624040;
    public static final int ql_unset = 2131624041;
    public static final int ql_version = 2131624042;
    public static final int sale_pan = 2131624046;
    public static final int sd_disable = 2131624047;
    public static final int search_menu_title = 2131624048;
    public static final int skin_black = 2131624049;
    public static final int skin_white = 2131624050;
    public static final int sqlite_all_cq = 2131624051;
    public static final int sqlite_all_dq = 2131624052;
    public static final int sqlite_all_tp = 2131624053;
    public static final int sqlite_all_xg = 2131624054;
    public static final int sqlite_my_bdbz = 2131624055;
    public static final int sqlite_my_cqbd = 2131624056;
    public static final int sqlite_my_cqbd_shenzhen = 2131624057;
    public static final int sqlite_my_cqtz = 2131624058;
    public static final int sqlite_my_szqc_1 = 2131624059;
    public static final int sqlite_my_szqc_2 = 2131624060;
    public static final int sqlite_my_szqc_3 = 2131624061;
    public static final int sqlite_my_szqc_4 = 2131624062;
    public static final int sqlite_my_szqc_5 = 2131624063;
    public static final int sqlite_my_tp = 2131624064;
    public static final int sqlite_my_xq = 2131624065;
    public static final int status_bar_notification_info_overflow = 2131624066;
    public static final int takephoto = 2131624067;
    public static final int txt_add_self = 2131624072;
    public static final int txt_local_data_add_self = 2131624073;
    public static final int txt_no_add_self = 2131624074;
    public static final int txt_no_network = 2131624075;
    public static final int txt_notification = 2131624076;

    /**
     * The private constructor keeps the class from being instantiated, so it only carries static
     * constants.
     */
    private R$string() {
    }
}
