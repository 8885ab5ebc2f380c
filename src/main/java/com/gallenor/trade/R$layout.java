package com.gallenor.trade;

/**
 * Each constant is the integer id of one layout resource, used wherever an id is expected, such as
 * setContentView or LayoutInflater.inflate. Every value must match the id in the resource table
 * packaged with the app. A value edited here by hand would still compile, but it would inflate a
 * different layout or throw Resources.NotFoundException at runtime.
 */
public final class R$layout {
    /**
     * Ids follow the standard Android layout: package byte, then type byte, then a 16-bit entry
     * index. For example, 2131427328 is 0x7F0B0000: package byte 0x7F, type byte 0x0B, entry 0.
     * Every constant in this class shares the 0x7F0B prefix, so only the low 16 bits tell two
     * layouts apart.
     */
    public static final int abc_action_bar_title_item = 2131427328;
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_menu_item_layout = 2131427330;
    public static final int abc_action_menu_layout = 2131427331;
    public static final int abc_action_mode_bar = 2131427332;
    public static final int abc_action_mode_close_item_material = 2131427333;
    public static final int abc_activity_chooser_view = 2131427334;
    public static final int abc_activity_chooser_view_list_item = 2131427335;
    public static final int abc_alert_dialog_button_bar_material = 2131427336;
    public static final int abc_alert_dialog_material = 2131427337;
    public static final int abc_alert_dialog_title_material = 2131427338;
    public static final int abc_dialog_title_material = 2131427339;
    public static final int abc_expanded_menu_layout = 2131427340;
    public static final int abc_list_menu_item_checkbox = 2131427341;
    public static final int abc_list_menu_item_icon = 2131427342;
    public static final int abc_list_menu_item_layout = 2131427343;
    public static final int abc_list_menu_item_radio = 2131427344;
    public static final int abc_popup_menu_header_item_layout = 2131427345;
    public static final int abc_popup_menu_item_layout = 2131427346;
    public static final int abc_screen_content_include = 2131427347;
    public static final int abc_screen_simple = 2131427348;
    public static final int abc_screen_simple_overlay_action_mode = 2131427349;
    public static final int abc_screen_toolbar = 2131427350;
    public static final int abc_search_dropdown_item_icons_2line = 2131427351;
    public static final int abc_search_view = 2131427352;
    public static final int abc_select_dialog_material = 2131427353;
    public static final int abc_tooltip = 2131427354;
    /**
     * The entry index skips here: 2131427354 is followed by 2131427356, so entry 0x1B has no
     * field. Gaps like this appear throughout the class. Never derive one id by adding an offset
     * to another, because the result may be an id with no field or a different layout.
     */
    public static final int activity_login_for_msrzrq = 2131427356;
    public static final int design_bottom_navigation_item = 2131427358;
    public static final int design_bottom_sheet_dialog = 2131427359;
    public static final int design_layout_snackbar = 2131427360;
    public static final int design_layout_snackbar_include = 2131427361;
    public static final int design_layout_tab_icon = 2131427362;
    public static final int design_layout_tab_text = 2131427363;
    public static final int design_menu_item_action_area = 2131427364;
    public static final int design_navigation_item = 2131427365;
    public static final int design_navigation_item_header = 2131427366;
    public static final int design_navigation_item_separator = 2131427367;
    public static final int design_navigation_item_subheader = 2131427368;
    public static final int design_navigation_menu = 2131427369;
    public static final int design_navigation_menu_item = 2131427370;
    public static final int design_text_input_password_icon = 2131427371;
    public static final int group_list_item_tag = 2131427373;
    public static final int haishun_activity_query = 2131427374;
    /**
     * The jump from 2131427374 to 2131427382 leaves seven unused entries between these two groups.
     * This confirms the values are not a dense range, so a loop from the lowest to the highest id
     * would hit ids that have no field here.
     */
    public static final int notification_action = 2131427382;
    public static final int notification_action_tombstone = 2131427383;
    public static final int notification_media_action = 2131427384;
    public static final int notification_media_cancel_action = 2131427385;
    public static final int notification_template_big_media = 2131427386;
    public static final int notification_template_big_media_custom = 2131427387;
    public static final int notification_template_big_media_narrow = 2131427388;
    public static final int notification_template_big_media_narrow_custom = 2131427389;
    public static final int notification_template_custom_big = 2131427390;
    public static final int notification_template_icon_group = 2131427391;
    public static final int notification_template_lines_media = 2131427392;
    public static final int notification_template_media = 2131427393;
    public static final int notification_template_media_custom = 2131427394;
    public static final int notification_template_part_chronometer = 2131427395;
    public static final int notification_template_part_time = 2131427396;
    /**
     * From here on, the names share the ql_ prefix. The ids keep the same 0x7F0B prefix as the
     * entries above, so the prefix is only part of the name and carries no separate numeric range.
     */
    public static final int ql_activity_account_manage = 2131427399;
    public static final int ql_activity_browed = 2131427402;
    public static final int ql_activity_contract = 2131427404;
    public static final int ql_activity_fund = 2131427408;
    public static final int ql_activity_login_forall = 2131427419;
    public static final int ql_activity_login_gp = 2131427420;
    /**
     * Several screens have both a base name and a _new variant, such as ql_activity_login_gp and
     * ql_activity_login_gp_new. Each has its own id, so the two are separate layouts, and choosing
     * one never falls back to the other.
     */
    public static final int ql_activity_login_gp_new = 2131427421;
    public static final int ql_activity_login_rzrq = 2131427422;
    public static final int ql_activity_login_rzrq_new = 2131427423;
    public static final int ql_activity_multifunction = 2131427427;
    public static final int ql_activity_reverse = 2131427434;
    public static final int ql_activity_show = 2131427438;
    public static final int ql_activity_sms_verify = 2131427439;
    public static final int ql_activity_trade_main = 2131427444;
    public static final int ql_activity_trade_query = 2131427445;
    public static final int ql_activity_trade_query_new = 2131427446;
    public static final int ql_activity_trade_type = 2131427447;
    public static final int ql_activity_vote_operate = 2131427451;
    public static final int ql_activity_webview = 2131427452;
    public static final int ql_data_dialog_main = 2131427456;
    public static final int ql_detail_weituo_activity = 2131427457;
    public static final int ql_dialog_entrust = 2131427459;
    public static final int ql_dialog_input = 2131427460;
    public static final int ql_dialog_order_confirm = 2131427461;
    public static final int ql_dialog_quick_buy_sell = 2131427464;
    public static final int ql_dialog_quick_order = 2131427465;
    public static final int ql_dialog_quick_order_confirm = 2131427466;
    public static final int ql_dialog_single_choice = 2131427467;
    public static final int ql_dialog_stock_serach_list = 2131427469;
    public static final int ql_empty_content_view = 2131427471;
    public static final int ql_fragment_account_basic_message = 2131427472;
    public static final int ql_fragment_ai = 2131427473;
    public static final int ql_fragment_bank_fiance_fxcp = 2131427474;
    public static final int ql_fragment_bank_to_bank = 2131427475;
    public static final int ql_fragment_bank_transfer = 2131427476;
    public static final int ql_fragment_bonus_operate = 2131427477;
    public static final int ql_fragment_buy_sell_position = 2131427478;
    public static final int ql_fragment_convert_operate = 2131427480;
    public static final int ql_fragment_duojin_bonus_operate = 2131427483;
    public static final int ql_fragment_echoinfo = 2131427484;
    public static final int ql_fragment_empty = 2131427485;
    public static final int ql_fragment_fund_trade = 2131427486;
    public static final int ql_fragment_fund_trade_message = 2131427487;
    public static final int ql_fragment_fund_trade_operate = 2131427488;
    public static final int ql_fragment_fxcp = 2131427489;
    public static final int ql_fragment_fxcp_query = 2131427490;
    public static final int ql_fragment_fxcp_web = 2131427491;
    public static final int ql_fragment_fxcpdt = 2131427492;
    public static final int ql_fragment_ggt_buy_sell = 2131427493;
    public static final int ql_fragment_ggt_declare = 2131427494;
    public static final int ql_fragment_ggt_vote = 2131427495;
    public static final int ql_fragment_guz_trade_hqcx = 2131427496;
    public static final int ql_fragment_guz_trade_operate = 2131427497;
    /**
     * Names with suffixes like _for_hb, _new and _old are likewise separate entries with distinct
     * ids. Renaming a constant also breaks every caller that uses the old name.
     */
    public static final int ql_fragment_guz_trade_operate_for_hb = 2131427498;
    public static final int ql_fragment_guz_trade_operate_new = 2131427499;
    public static final int ql_fragment_guz_trade_operate_old = 2131427500;
    public static final int ql_fragment_guzhuan_fxsb = 2131427501;
    public static final int ql_fragment_gz_ipo = 2131427502;
    public static final int ql_fragment_gz_ipo_type = 2131427503;
    public static final int ql_fragment_ipo = 2131427519;
    public static final int ql_fragment_ipo_abondon = 2131427520;
    public static final int ql_fragment_ipo_kcb = 2131427521;
    public static final int ql_fragment_jsadht = 2131427522;
    public static final int ql_fragment_lof_cfhb = 2131427524;
    public static final int ql_fragment_lof_trade_operate = 2131427525;
    public static final int ql_fragment_modify_psw = 2131427527;
    public static final int ql_fragment_open_account = 2131427529;
    public static final int ql_fragment_otc_kh = 2131427530;
    public static final int ql_fragment_otc_trade_operate = 2131427531;
    public static final int ql_fragment_otc_transfer = 2131427532;
    public static final int ql_fragment_peledge_add = 2131427534;
    public static final int ql_fragment_peledge_init = 2131427535;
    public static final int ql_fragment_peledge_repurchase = 2131427536;
    public static final int ql_fragment_position_bz = 2131427538;
    public static final int ql_fragment_priority = 2131427539;
    public static final int ql_fragment_private_fund_operate = 2131427540;
    public static final int ql_fragment_protocal = 2131427541;
    public static final int ql_fragment_query = 2131427543;
    public static final int ql_fragment_query_new = 2131427544;
    public static final int ql_fragment_query_new_entrust = 2131427545;
    public static final int ql_fragment_query_news = 2131427546;
    public static final int ql_fragment_reserve_info = 2131427548;
    public static final int ql_fragment_reverse_clear = 2131427549;
    public static final int ql_fragment_reverse_commit = 2131427550;
    public static final int ql_fragment_reverse_mine = 2131427551;
    public static final int ql_fragment_reverse_position = 2131427552;
    public static final int ql_fragment_reversehq = 2131427553;
    public static final int ql_fragment_rzrq_buy_sell = 2131427554;
    public static final int ql_fragment_rzrq_dbphz = 2131427555;
    public static final int ql_fragment_rzrq_security = 2131427556;
    public static final int ql_fragment_rzrq_trade = 2131427557;
    public static final int ql_fragment_rzrq_vote = 2131427558;
    public static final int ql_fragment_rzrq_wx_zjhk = 2131427559;
    public static final int ql_fragment_rzrq_yxj_setting = 2131427560;
    public static final int ql_fragment_rzrq_zjhk = 2131427561;
    public static final int ql_fragment_rzrq_zjhq = 2131427562;
    public static final int ql_fragment_search_code = 2131427563;
    public static final int ql_fragment_securities_transfer = 2131427564;
    public static final int ql_fragment_secutity_serverice = 2131427565;
    public static final int ql_fragment_sjwt_qzxq = 2131427569;
    public static final int ql_fragment_sjwt_zghs = 2131427570;
    public static final int ql_fragment_stock_position = 2131427572;
    public static final int ql_fragment_stock_query = 2131427573;
    public static final int ql_fragment_stock_trade = 2131427574;
    public static final int ql_fragment_suitable_protocal = 2131427575;
    public static final int ql_fragment_test_buysell = 2131427576;
    public static final int ql_fragment_trade_base = 2131427577;
    public static final int ql_fragment_trade_buy_sell = 2131427578;
    public static final int ql_fragment_trade_cyb_phgdjg_buy_sell = 2131427579;
    public static final int ql_fragment_trade_for_new_tittle = 2131427580;
    public static final int ql_fragment_trade_kcb_buy_sell = 2131427581;
    public static final int ql_fragment_trade_kcb_phgdjg_buy_sell = 2131427582;
    public static final int ql_fragment_trade_kcb_special_buy_sell = 2131427583;
    public static final int ql_fragment_trade_rzrq_base = 2131427584;
    public static final int ql_fragment_trade_special_buy_sell = 2131427585;
    public static final int ql_fragment_trade_switch = 2131427586;
    public static final int ql_fragment_wtsz = 2131427591;
    public static final int ql_fragment_yaoyue_guzhuan_buy_sell = 2131427592;
    public static final int ql_fragment_zjzzkhxy = 2131427593;
    public static final int ql_fund_fx_tips_dialog = 2131427594;
    public static final int ql_gz_commit_view = 2131427595;
    public static final int ql_gz_hq_view = 2131427596;
    public static final int ql_gz_type_view = 2131427597;
    public static final int ql_hsreverse_fragment = 2131427603;
    public static final int ql_ipo_new_dialog = 2131427604;
    public static final int ql_item_account_basic = 2131427605;
    public static final int ql_item_confirm_content = 2131427608;
    public static final int ql_item_date_picker_textview = 2131427609;
    public static final int ql_item_echo_info = 2131427611;
    public static final int ql_item_elv_group = 2131427612;
    public static final int ql_item_fxcp = 2131427614;
    public static final int ql_item_fxcp_question = 2131427615;
    /**
     * Some names differ only by a trailing s or ss, for example ql_item_group_hvlist_new and
     * ql_item_group_hvlists, or ql_layout_hvscroll_view_new and ql_layout_hvscroll_view_newss.
     * These are different ids, so take care when picking between them.
     */
    public static final int ql_item_group_hvlist_new = 2131427623;
    public static final int ql_item_group_hvlists = 2131427624;
    public static final int ql_item_gz_sg_ipo = 2131427625;
    public static final int ql_item_gz_xj_ipo = 2131427626;
    public static final int ql_item_ipo = 2131427632;
    public static final int ql_item_list_key = 2131427635;
    public static final int ql_item_listview_fxgp_info = 2131427636;
    public static final int ql_item_listview_gz_jhjj_info = 2131427637;
    public static final int ql_item_listview_selfcode = 2131427641;
    public static final int ql_item_listview_trend_five = 2131427644;
    public static final int ql_item_new_entrust = 2131427652;
    public static final int ql_item_new_entrust_time = 2131427653;
    public static final int ql_item_recyclerview_textview = 2131427662;
    public static final int ql_item_reverse_clear = 2131427663;
    public static final int ql_item_reverse_commit = 2131427664;
    public static final int ql_item_reverse_position = 2131427665;
    public static final int ql_item_rzrq_security = 2131427666;
    public static final int ql_item_simple_textview = 2131427670;
    public static final int ql_item_single_line_hvlist_new = 2131427672;
    public static final int ql_item_single_line_hvlist_trade = 2131427673;
    public static final int ql_item_trade_filed = 2131427677;
    public static final int ql_item_trade_grid = 2131427678;
    public static final int ql_item_trade_grid_rzrq = 2131427679;
    public static final int ql_item_trade_grid_special = 2131427680;
    public static final int ql_item_trade_grid_special_new = 2131427681;
    public static final int ql_item_trade_list = 2131427682;
    public static final int ql_item_trade_list_new = 2131427683;
    public static final int ql_item_trade_list_special = 2131427684;
    public static final int ql_item_vote = 2131427686;
    /**
     * The spelling itme in this name is part of the identifier as it stands. Callers must use it
     * exactly, since a corrected spelling would not compile against this class.
     */
    public static final int ql_itme_position_bz = 2131427690;
    public static final int ql_keyboard_hand = 2131427691;
    public static final int ql_keyboard_price = 2131427692;
    public static final int ql_layout_hvscroll_view_new = 2131427696;
    public static final int ql_layout_hvscroll_view_newss = 2131427697;
    public static final int ql_layout_hvscroll_view_trade = 2131427698;
    public static final int ql_layout_hvscroll_views = 2131427699;
    public static final int ql_layout_new_entrust_view = 2131427702;
    public static final int ql_layout_trend_trade = 2131427711;
    public static final int ql_new_dialog = 2131427713;
    public static final int ql_new_dialog_1 = 2131427714;
    public static final int ql_occu_type_spinner = 2131427716;
    public static final int ql_position_item_view_new = 2131427719;
    public static final int ql_progressdialog = 2131427722;
    public static final int ql_ssreverse_fragment = 2131427724;
    public static final int ql_sticky_head_view = 2131427725;
    public static final int ql_sticky_head_view_new_entrust = 2131427726;
    public static final int ql_title = 2131427728;
    public static final int ql_title_trade = 2131427734;
    public static final int ql_toast_get = 2131427735;
    public static final int ql_toast_main = 2131427736;
    public static final int ql_toast_main_login = 2131427737;
    public static final int ql_toast_main_today = 2131427738;
    public static final int ql_toast_trade_main = 2131427739;
    public static final int ql_trade_activity_login = 2131427740;
    public static final int ql_view_amount = 2131427741;
    public static final int ql_view_buysell_main = 2131427743;
    public static final int ql_view_center_titlebar = 2131427744;
    public static final int ql_view_content = 2131427746;
    public static final int ql_view_date_picker = 2131427747;
    public static final int ql_view_dialog_custom = 2131427748;
    public static final int ql_view_divider_h = 2131427751;
    public static final int ql_view_error_tips = 2131427753;
    public static final int ql_view_ggt_buy_sell_left = 2131427755;
    public static final int ql_view_ggt_declare_left = 2131427756;
    public static final int ql_view_ggt_vote_left = 2131427757;
    public static final int ql_view_hscroll_titlebar = 2131427772;
    public static final int ql_view_hscroll_titlebar_new = 2131427773;
    public static final int ql_view_keyboard_query = 2131427778;
    public static final int ql_view_list_loading = 2131427781;
    public static final int ql_view_price = 2131427791;
    public static final int ql_view_quick_price_amount = 2131427792;
    public static final int ql_view_rzrq_buy_sell_left = 2131427795;
    public static final int ql_view_rzrq_dbphz_left = 2131427796;
    public static final int ql_view_rzrq_vote_left = 2131427797;
    public static final int ql_view_segmented_button = 2131427798;
    public static final int ql_view_segmented_button_new = 2131427799;
    public static final int ql_view_spinner = 2131427800;
    public static final int ql_view_spinner_new_entrust = 2131427801;
    public static final int ql_view_stock_amount = 2131427802;
    public static final int ql_view_stock_fxgp = 2131427805;
    public static final int ql_view_stock_price_amount = 2131427809;
    public static final int ql_view_stock_trade_five = 2131427810;
    public static final int ql_view_trade_buy_sell_left = 2131427826;
    public static final int ql_view_trade_guz_sell_left = 2131427827;
    public static final int ql_view_trade_guz_sell_left_new = 2131427828;
    public static final int ql_view_trade_guz_sell_left_old = 2131427829;
    public static final int ql_view_trade_guzhuan_fxsb_left = 2131427830;
    public static final int ql_view_trade_gz_buy_sell_left = 2131427831;
    public static final int ql_view_trade_kcb_phgdjg_buy_sell_left = 2131427832;
    public static final int ql_view_trade_reverse_left = 2131427833;
    public static final int ql_view_trade_sjwt_qzxq_left = 2131427834;
    public static final int ql_view_trade_sjwt_zghs_left = 2131427835;
    public static final int ql_view_trade_yaoyue_guzhuan_buy_sell_left = 2131427836;
    public static final int ql_view_variable_dialog = 2131427839;
    public static final int ql_viewpage_change_fragment = 2131427841;
    public static final int ql_wtsz_wtscsz = 2131427843;
    public static final int select_dialog_item_material = 2131427876;
    public static final int select_dialog_multichoice_material = 2131427877;
    public static final int select_dialog_singlechoice_material = 2131427878;
    public static final int support_simple_spinner_dropdown_item = 2131427879;
    /**
     * This is the highest value in the class: 2131427880 is 0x7F0B0228, entry index 0x228 = 552.
     * Subtracting 2131427328 from 2131427880 gives the same 552. Fewer fields than that are
     * declared because of the gaps above.
     */
    public static final int univ_fragment_stock_trade = 2131427880;

    /**
     * The private constructor means the class is never instantiated. It only holds constants, and
     * they are read through the class name.
     */
    private R$layout() {}
}
