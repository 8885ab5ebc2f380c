package com.gallenor.trade;

/**
 * Holds string resource ids. Each value must equal the id the resource table gives the same name,
 * or getString returns other text or throws Resources.NotFoundException.
 */
public final class R$string {
  /**
   * Declared without a value. The static block gives it its one value, and the compiler rejects
   * the class if such a field is assigned twice or never.
   */
  public static final int aitouProductUrl;
  
  public static final int aitouTestUrl;
  
  /**
   * An id packs package, type and entry index. For example, 2131623936 is 0x7F0E0000: package
   * 0x7F, type 0x0E, entry 0. Every id in this class keeps the 0x7F0E prefix.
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
  
  public static final int app_name = 2131623969;
  
  public static final int appbar_scrolling_view_behavior = 2131623970;
  
  public static final int bottom_sheet_behavior = 2131623973;
  
  public static final int character_counter_pattern = 2131623975;
  
  public static final int duojin_sign_contact_tip;
  
  public static final int fund_promise_text = 2131623981;
  
  public static final int fund_promise_text_title = 2131623982;
  
  public static final int fund_risk_text = 2131623983;
  
  public static final int fund_risk_text_title = 2131623984;
  
  public static final int fx_sg_tips;
  
  public static final int fx_xj_tips;
  
  public static final int gz_longzi_buy;
  
  public static final int gz_longzi_sell;
  
  public static final int ipo_gz_sb_tips;
  
  public static final int ipo_gz_xj_tips;
  
  public static final int kcb_tips;
  
  public static final int kcb_tips1;
  
  public static final int kcb_tips2 = 2131623994;
  
  public static final int longzi_buy;
  
  public static final int longzi_sell;
  
  public static final int password_toggle_content_description = 2131624007;
  
  public static final int path_password_eye = 2131624008;
  
  public static final int path_password_eye_mask_strike_through = 2131624009;
  
  public static final int path_password_eye_mask_visible = 2131624010;
  
  public static final int path_password_strike_through = 2131624011;
  
  public static final int ph_tips;
  
  public static final int ph_tips1;
  
  /**
   * Ids need not be consecutive. A name absent from this class may sit between two listed ids.
   */
  public static final int ql_back = 2131624023;
  
  public static final int ql_cancel = 2131624024;
  
  public static final int ql_confirm = 2131624026;
  
  public static final int ql_hk_delay = 2131624027;
  
  public static final int ql_ok = 2131624032;
  
  public static final int ql_prompt = 2131624034;
  
  public static final int ql_sjwt_price_down;
  
  public static final int ql_sjwt_price_down_new;
  
  public static final int ql_sjwt_price_up;
  
  public static final int ql_sjwt_price_up_new;
  
  public static final int ql_version;
  
  public static final int ql_zq_name_log = 2131624043;
  
  public static final int read_text = 2131624044;
  
  public static final int risk_assessment_tip_message = 2131624045;
  
  public static final int search_menu_title = 2131624048;
  
  public static final int status_bar_notification_info_overflow = 2131624066;
  
  public static final int text_empty = 2131624068;
  
  public static final int trade_disconnect_msg;
  
  public static final int trade_lock_msg;
  
  public static final int trade_timeout_msg;
  
  // Assigned at class initialization so these ids are not inlined as compile-time constants
  static {
    // The first read of any of these fields runs this block, so callers always get the ids set
    // here rather than values baked into their own code.
    aitouProductUrl = 2131623966;
    aitouTestUrl = 2131623967;
    duojin_sign_contact_tip = 2131623979;
    fx_sg_tips = 2131623985;
    fx_xj_tips = 2131623986;
    gz_longzi_buy = 2131623987;
    gz_longzi_sell = 2131623988;
    ipo_gz_sb_tips = 2131623990;
    ipo_gz_xj_tips = 2131623991;
    kcb_tips = 2131623992;
    kcb_tips1 = 2131623993;
    longzi_buy = 2131623995;
    longzi_sell = 2131623996;
    ph_tips = 2131624014;
    ph_tips1 = 2131624015;
    ql_sjwt_price_down = 2131624036;
    ql_sjwt_price_down_new = 2131624037;
    ql_sjwt_price_up = 2131624038;
    ql_sjwt_price_up_new = 2131624039;
    ql_version = 2131624042;
    trade_disconnect_msg = 2131624069;
    trade_lock_msg = 2131624070;
    trade_timeout_msg = 2131624071;
  }
  
  /**
   * Private, so this class only holds constants and is never instantiated from outside.
   */
  private R$string() {}
}
