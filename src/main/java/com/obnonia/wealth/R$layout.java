package com.obnonia.wealth;

/**
 * Holds the integer IDs of the app's layout resources, one constant per layout file, for use
 * wherever a layout is inflated or set by ID. Every field is a static final int with a literal
 * value, so it is a compile-time constant. Referencing classes copy the number into their own
 * bytecode, which means a changed value here only takes effect after those callers are recompiled.
 * The same property lets these fields serve as switch case labels. The values must agree with the
 * IDs in the packaged resource table; a hand-edited number makes a lookup resolve to a different
 * layout or to none.
 */
public final class R$layout
{
  /**
   * Worked number for the ID layout: 2131427328 is 0x7F0B0000, so under the standard Android
   * resource ID form the top byte is 0x7F, the next byte is 0x0B, and the low 16 bits are 0. Every
   * value in this class shares the 0x7F0B prefix and differs only in the low bits. Names are in
   * ascending order and the values rise with them throughout the file.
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
  public static final int activity_img_sel = 2131427355;
  /**
   * The values are not contiguous: this entry jumps from 2131427355 to 2131427358. Never compute
   * one layout's ID from another by adding an offset, and never assume a count of constants from a
   * numeric range.
   */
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
  public static final int fragment_img_sel = 2131427372;
  public static final int hs_activity_auto_selection = 2131427375;
  public static final int hs_activity_pool = 2131427376;
  public static final int hs_list_item = 2131427377;
  public static final int item_img_sel = 2131427378;
  public static final int item_img_sel_folder = 2131427379;
  public static final int item_img_sel_take_photo = 2131427380;
  public static final int item_pager_img_sel = 2131427381;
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
  public static final int popup_base = 2131427397;
  public static final int popup_bubble = 2131427398;
  /**
   * Another gap: 2131427398 is followed by 2131427400. The ordering holds across prefixes because
   * '_' sorts before letters, so "ql_" names come before "qlg_" names here.
   */
  public static final int ql_activity_ah_list = 2131427400;
  public static final int ql_activity_app_intro = 2131427401;
  public static final int ql_activity_change_skin = 2131427403;
  public static final int ql_activity_cordova_webview = 2131427405;
  public static final int ql_activity_disclaimer = 2131427406;
  public static final int ql_activity_edit_self = 2131427407;
  public static final int ql_activity_get_pwd = 2131427409;
  public static final int ql_activity_hq_login = 2131427410;
  public static final int ql_activity_hq_option_biaodi = 2131427411;
  public static final int ql_activity_hq_option_contract_screen = 2131427412;
  public static final int ql_activity_hsgt_list = 2131427413;
  public static final int ql_activity_hybj_filter = 2131427414;
  public static final int ql_activity_jsbridgewebview = 2131427415;
  public static final int ql_activity_kline_set = 2131427416;
  public static final int ql_activity_landscape = 2131427417;
  public static final int ql_activity_listview_qqbd = 2131427418;
  /**
   * This entry jumps from 2131427418 to 2131427424. The spacing between neighbours carries no
   * meaning that code should rely on.
   */
  public static final int ql_activity_main = 2131427424;
  public static final int ql_activity_main_station = 2131427425;
  public static final int ql_activity_mine = 2131427426;
  public static final int ql_activity_net_work = 2131427428;
  public static final int ql_activity_notice_show = 2131427429;
  public static final int ql_activity_opt_title_mtxbj = 2131427430;
  public static final int ql_activity_opt_txbj = 2131427431;
  public static final int ql_activity_opt_txbj_main = 2131427432;
  public static final int ql_activity_privacy = 2131427433;
  public static final int ql_activity_rise_fall = 2131427435;
  public static final int ql_activity_search_code = 2131427436;
  public static final int ql_activity_settings = 2131427437;
  public static final int ql_activity_splash = 2131427440;
  public static final int ql_activity_stock_detail = 2131427441;
  public static final int ql_activity_stock_list = 2131427442;
  public static final int ql_activity_title_hybj = 2131427443;
  public static final int ql_activity_trendkline_land = 2131427448;
  public static final int ql_activity_univ_web = 2131427449;
  public static final int ql_activity_version_info = 2131427450;
  public static final int ql_activity_webview = 2131427452;
  public static final int ql_activity_zxgwarn = 2131427453;
  public static final int ql_ah_listview = 2131427454;
  public static final int ql_bpw_self_oper = 2131427455;
  public static final int ql_dialog_edit_nick = 2131427458;
  public static final int ql_dialog_input = 2131427460;
  public static final int ql_dialog_permission = 2131427462;
  public static final int ql_dialog_qs_selfcode = 2131427463;
  public static final int ql_dialog_single_choice = 2131427467;
  public static final int ql_dialog_stock_detail = 2131427468;
  public static final int ql_dialog_update_apk = 2131427470;
  public static final int ql_fragment_buysell_queue = 2131427479;
  public static final int ql_fragment_cordovaweb = 2131427481;
  public static final int ql_fragment_detail = 2131427482;
  /**
   * This entry jumps from 2131427482 to 2131427504, the widest jump in this stretch. Lookups must
   * go through the named field, not through position.
   */
  public static final int ql_fragment_hk_brokerinfo = 2131427504;
  public static final int ql_fragment_home = 2131427505;
  public static final int ql_fragment_hq = 2131427506;
  public static final int ql_fragment_hq_category = 2131427507;
  public static final int ql_fragment_hq_list = 2131427508;
  public static final int ql_fragment_hq_option_biaodi = 2131427509;
  public static final int ql_fragment_hq_option_constractscreen = 2131427510;
  public static final int ql_fragment_hq_option_txbj = 2131427511;
  public static final int ql_fragment_hsgt = 2131427512;
  public static final int ql_fragment_hushen = 2131427513;
  public static final int ql_fragment_index = 2131427514;
  public static final int ql_fragment_index_gird = 2131427515;
  public static final int ql_fragment_infowebview = 2131427516;
  public static final int ql_fragment_intro_final = 2131427517;
  public static final int ql_fragment_intro_final2 = 2131427518;
  public static final int ql_fragment_kline = 2131427523;
  public static final int ql_fragment_mine = 2131427526;
  public static final int ql_fragment_money = 2131427528;
  public static final int ql_fragment_other = 2131427533;
  public static final int ql_fragment_platelist = 2131427537;
  public static final int ql_fragment_qlnewkline = 2131427542;
  public static final int ql_fragment_rank = 2131427547;
  public static final int ql_fragment_selfcode_grid = 2131427566;
  public static final int ql_fragment_selfcode_list = 2131427567;
  public static final int ql_fragment_selfcode_main = 2131427568;
  public static final int ql_fragment_stock_dish = 2131427571;
  public static final int ql_fragment_trend = 2131427587;
  public static final int ql_fragment_trend_land = 2131427588;
  public static final int ql_fragment_uni_home = 2131427589;
  public static final int ql_fragment_webview = 2131427590;
  public static final int ql_hmzl_toast = 2131427598;
  public static final int ql_home_gv_item = 2131427599;
  public static final int ql_home_main_fragment = 2131427600;
  public static final int ql_home_view_pager_btn_item = 2131427601;
  public static final int ql_home_view_pager_img_item = 2131427602;
  public static final int ql_item_ah = 2131427606;
  public static final int ql_item_child = 2131427607;
  public static final int ql_item_dslistview_editself = 2131427610;
  public static final int ql_item_fs_popup_view = 2131427613;
  public static final int ql_item_girdview_plate_info = 2131427616;
  public static final int ql_item_gridview_belong_plate = 2131427617;
  public static final int ql_item_gridview_bsqueue = 2131427618;
  public static final int ql_item_gridview_dish = 2131427619;
  public static final int ql_item_gridview_textview = 2131427620;
  public static final int ql_item_gridview_video = 2131427621;
  public static final int ql_item_group_hvlist = 2131427622;
  public static final int ql_item_hkborker_content = 2131427627;
  public static final int ql_item_hmzl_choose_pop = 2131427628;
  public static final int ql_item_hq_pledged = 2131427629;
  public static final int ql_item_hvlist = 2131427630;
  public static final int ql_item_index_grid_label = 2131427631;
  public static final int ql_item_label = 2131427633;
  public static final int ql_item_list_info = 2131427634;
  public static final int ql_item_listview_net_state = 2131427638;
  public static final int ql_item_listview_plate_zdf = 2131427639;
  public static final int ql_item_listview_qq_detail = 2131427640;
  public static final int ql_item_listview_selfcode = 2131427641;
  public static final int ql_item_listview_setting = 2131427642;
  public static final int ql_item_listview_trend_detail = 2131427643;
  public static final int ql_item_listview_trend_five = 2131427644;
  public static final int ql_item_listview_txbj = 2131427645;
  public static final int ql_item_listview_txbj_mid = 2131427646;
  public static final int ql_item_listview_txbj_right = 2131427647;
  public static final int ql_item_menu_child = 2131427648;
  public static final int ql_item_menu_group = 2131427649;
  public static final int ql_item_menu_parent = 2131427650;
  public static final int ql_item_more_poupwindow = 2131427651;
  public static final int ql_item_option_header = 2131427654;
  public static final int ql_item_option_header_index = 2131427655;
  public static final int ql_item_other = 2131427656;
  public static final int ql_item_popupwindow_textview = 2131427657;
  public static final int ql_item_rank_ipo = 2131427658;
  public static final int ql_item_recyclerview_hkbroker = 2131427659;
  public static final int ql_item_recyclerview_mine = 2131427660;
  public static final int ql_item_recyclerview_self_save_state = 2131427661;
  public static final int ql_item_recyclerview_textview = 2131427662;
  public static final int ql_item_self_2x3 = 2131427667;
  public static final int ql_item_self_3x4 = 2131427668;
  public static final int ql_item_self_4x4 = 2131427669;
  public static final int ql_item_simple_textview = 2131427670;
  public static final int ql_item_single_line_hvlist = 2131427671;
  public static final int ql_item_sync_hvlist = 2131427674;
  public static final int ql_item_textview = 2131427675;
  public static final int ql_item_textview_new = 2131427676;
  public static final int ql_item_txbj_info = 2131427685;
  public static final int ql_item_zfzb_land_new_tips_view = 2131427687;
  public static final int ql_item_zfzb_new_tips_view = 2131427688;
  public static final int ql_item_zfzb_popup_view = 2131427689;
  public static final int ql_kline_setting = 2131427693;
  public static final int ql_layout_custom_titlebar = 2131427694;
  public static final int ql_layout_hvscroll_view = 2131427695;
  public static final int ql_layout_kline = 2131427700;
  public static final int ql_layout_kline_land = 2131427701;
  public static final int ql_layout_plate_query_more = 2131427703;
  public static final int ql_layout_qlnewkline = 2131427704;
  public static final int ql_layout_qlnewkline_land = 2131427705;
  public static final int ql_layout_sync_hvscroll_view = 2131427706;
  public static final int ql_layout_trend = 2131427707;
  public static final int ql_layout_trend_land = 2131427708;
  public static final int ql_layout_trend_popinfo = 2131427709;
  public static final int ql_layout_trend_self = 2131427710;
  public static final int ql_new_activity_landscape = 2131427712;
  public static final int ql_new_land_menu_item = 2131427715;
  public static final int ql_opt_activity_web = 2131427717;
  public static final int ql_opt_radio_group_title = 2131427718;
  public static final int ql_ppw_stock_dish = 2131427720;
  public static final int ql_privacy_view = 2131427721;
  public static final int ql_progressdialog = 2131427722;
  public static final int ql_recycle_item_third_share = 2131427723;
  public static final int ql_sticky_head_view = 2131427725;
  public static final int ql_stockdetail_view_money_flows = 2131427727;
  public static final int ql_title = 2131427728;
  public static final int ql_title2 = 2131427729;
  public static final int ql_title3 = 2131427730;
  public static final int ql_title_search = 2131427731;
  public static final int ql_title_stock_detail = 2131427732;
  public static final int ql_title_stock_pool = 2131427733;
  public static final int ql_toast_main = 2131427736;
  public static final int ql_view_belong_plate = 2131427742;
  public static final int ql_view_clear_search_code = 2131427745;
  public static final int ql_view_dialog_custom = 2131427748;
  public static final int ql_view_dialog_msg = 2131427749;
  public static final int ql_view_dialog_warn = 2131427750;
  public static final int ql_view_divider_h = 2131427751;
  public static final int ql_view_divider_v = 2131427752;
  public static final int ql_view_fsline_menu = 2131427754;
  public static final int ql_view_header_hsgt = 2131427758;
  public static final int ql_view_header_index = 2131427759;
  public static final int ql_view_header_option_stock = 2131427760;
  public static final int ql_view_header_rise_fall = 2131427761;
  public static final int ql_view_header_stock = 2131427762;
  public static final int ql_view_header_stock_land = 2131427763;
  public static final int ql_view_header_stock_pledged = 2131427764;
  public static final int ql_view_header_stock_us = 2131427765;
  public static final int ql_view_hk_special = 2131427766;
  public static final int ql_view_hk_tip = 2131427767;
  public static final int ql_view_hmpop = 2131427768;
  public static final int ql_view_hmzl_choose_pop = 2131427769;
  public static final int ql_view_hot_plate = 2131427770;
  public static final int ql_view_hq_pledged = 2131427771;
  public static final int ql_view_hscroll_titlebar = 2131427772;
  public static final int ql_view_index_hk_head = 2131427774;
  public static final int ql_view_index_poupwindow = 2131427775;
  public static final int ql_view_ipo_info = 2131427776;
  public static final int ql_view_item_chart_control_bar = 2131427777;
  public static final int ql_view_kline_poupwindow = 2131427779;
  public static final int ql_view_kmperoid_poupwindow = 2131427780;
  public static final int ql_view_list_loading = 2131427781;
  public static final int ql_view_market_picker = 2131427782;
  public static final int ql_view_mine_logined = 2131427783;
  public static final int ql_view_money_flows = 2131427784;
  public static final int ql_view_more_poupwindow = 2131427785;
  public static final int ql_view_new_kmperoid_poupwindow = 2131427786;
  public static final int ql_view_popupwindow_common = 2131427787;
  public static final int ql_view_popupwindow_oper_selfcode = 2131427788;
  public static final int ql_view_popupwindow_recycleview = 2131427789;
  public static final int ql_view_popupwindow_third_share = 2131427790;
  public static final int ql_view_rise_fall = 2131427793;
  public static final int ql_view_risefall_grid = 2131427794;
  public static final int ql_view_stock_five = 2131427803;
  public static final int ql_view_stock_five_detail = 2131427804;
  public static final int ql_view_stock_fxgp_detail = 2131427806;
  public static final int ql_view_stock_gz_detail = 2131427807;
  public static final int ql_view_stock_item = 2131427808;
  public static final int ql_view_tip_hm_ji = 2131427811;
  public static final int ql_view_tip_hmmenu = 2131427812;
  public static final int ql_view_tip_hmzlj = 2131427813;
  public static final int ql_view_tip_kline_index = 2131427814;
  public static final int ql_view_tip_kline_indic = 2131427815;
  public static final int ql_view_tip_kuaixun = 2131427816;
  public static final int ql_view_tip_list = 2131427817;
  public static final int ql_view_tip_qqb_home = 2131427818;
  public static final int ql_view_tip_qqb_school = 2131427819;
  public static final int ql_view_tip_rise_fall = 2131427820;
  public static final int ql_view_tip_trend_hd = 2131427821;
  public static final int ql_view_tip_trend_index = 2131427822;
  public static final int ql_view_tip_trend_kline = 2131427823;
  public static final int ql_view_tip_video = 2131427824;
  public static final int ql_view_tip_zzgn = 2131427825;
  public static final int ql_view_us_special = 2131427837;
  public static final int ql_view_usstock_detail = 2131427838;
  public static final int ql_view_zf_footerview = 2131427840;
  public static final int ql_wheel_picker = 2131427842;
  /**
   * "qlg_" names follow every "ql_" name because '_' (0x5F) sorts below 'g' (0x67). The numbers
   * continue to rise: 2131427842 is followed by 2131427844.
   */
  public static final int qlg_activity_advert = 2131427844;
  public static final int qlg_fragment_component_stock = 2131427845;
  public static final int qlg_fragment_constituent_stock = 2131427846;
  public static final int qlg_fragment_hoding_stock = 2131427847;
  public static final int qlg_fragment_hold_list = 2131427848;
  public static final int qlg_fragment_self_holding_tab = 2131427849;
  public static final int qlg_fragment_self_main = 2131427850;
  public static final int qlg_fragment_stock_header = 2131427851;
  public static final int qlg_fragment_trade_main = 2131427852;
  public static final int qlg_fragment_trend = 2131427853;
  public static final int qlg_holding_stock_sync = 2131427854;
  public static final int qlg_hq_activity_ft = 2131427855;
  public static final int qlg_hq_activity_hmzj = 2131427856;
  public static final int qlg_hq_activity_hmzl_plate = 2131427857;
  public static final int qlg_hq_activity_hmzl_platedetail = 2131427858;
  public static final int qlg_hq_activity_hmzl_pool = 2131427859;
  public static final int qlg_hq_activity_stock_pool = 2131427860;
  public static final int qlg_hq_custom_stock_fzt = 2131427861;
  public static final int qlg_hq_fragment_stock_pool = 2131427862;
  public static final int qlg_hq_item_stock_pool = 2131427863;
  public static final int qlg_item_constituent_stock = 2131427864;
  public static final int qlg_item_header_stock = 2131427865;
  public static final int qlg_listview_main_station = 2131427866;
  public static final int qlg_ppw_dish_hlt = 2131427867;
  public static final int qlg_ppw_jcxf_tip = 2131427868;
  public static final int qlg_pwindow_holding_stock_sync = 2131427869;
  public static final int qlg_pwindow_ji = 2131427870;
  public static final int qlg_recyclerview_item_ji = 2131427871;
  public static final int qlg_trend_bottom_bar = 2131427872;
  public static final int qlg_trend_trade_bottom_bar = 2131427873;
  public static final int qlg_view_header_stock = 2131427874;
  public static final int qlg_view_header_stock_kcb = 2131427875;
  public static final int select_dialog_item_material = 2131427876;
  public static final int select_dialog_multichoice_material = 2131427877;
  public static final int select_dialog_singlechoice_material = 2131427878;
  public static final int support_simple_spinner_dropdown_item = 2131427879;
  /**
   * The highest value in the class is 2131427881, which is 0x7F0B0229. That puts its low 16 bits
   * at 553, counted from the first entry at 2131427328.
   */
  public static final int univ_fragment_trade_main = 2131427881;

  /**
   * The private constructor, together with the final class modifier, means the class is never
   * instantiated or subclassed. It exists only as a namespace for the constants above.
   */
  private R$layout() {}
}
