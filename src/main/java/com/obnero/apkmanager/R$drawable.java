/*
 * Gives each drawable resource a fixed int ID that the Android resource system uses to find it, so
 * code can pass a field such as R$drawable.default_apk_icon to a drawable lookup instead of a
 * literal number. Every field is a public static final int compile-time constant, so the Java
 * compiler copies its value into each class that reads it, and a class compiled against an older
 * copy keeps the older number until it is rebuilt. The values run from 0x7f070000 to 0x7f07011e
 * without gaps, one per field, in ascending character order of the names. The class holds no
 * mutable state and needs no call order.
 */
package com.obnero.apkmanager;

/**
 * Resource IDs, generated from your project resources.
 * This class must be regenerated every time you add or remove a resource.
 * To reference a resource in Java: R.drawable.name
 */
@SuppressWarnings("all")
public final class R$drawable {
  /**
   * The value follows the Android resource ID layout. The top byte 0x7f is the app's own package,
   * and the next byte 0x07 is the type shared by every field here. The low 16 bits are the entry
   * index, which is 0 for this first name. Each following field adds one, so the field at index n
   * holds 0x7f070000 + n.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070000;

  public static final int abc_action_bar_item_background_material = 0x7f070001;

  public static final int abc_btn_borderless_material = 0x7f070002;

  public static final int abc_btn_check_material = 0x7f070003;

  /**
   * Names are compared character by character, so a name that extends another with a suffix sorts
   * right after it. abc_btn_check_material is 0x7f070003 and this one is 0x7f070004. Both come
   * ahead of abc_btn_check_to_on_mtrl_000 because 'm' is below 't'.
   */
  public static final int abc_btn_check_material_anim = 0x7f070004;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070005;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070006;

  public static final int abc_btn_colored_material = 0x7f070007;

  public static final int abc_btn_default_mtrl_shape = 0x7f070008;

  public static final int abc_btn_radio_material = 0x7f070009;

  public static final int abc_btn_radio_material_anim = 0x7f07000a;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000b;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000c;

  /**
   * Numeric suffixes sort as text, not as numbers. In this order 00001 and 00012 sit side by side
   * at index 0x0d and 0x0e, and a name ending in 00005 would fall between them.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000d;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07000e;

  public static final int abc_cab_background_internal_bg = 0x7f07000f;

  public static final int abc_cab_background_top_material = 0x7f070010;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070011;

  public static final int abc_control_background_material = 0x7f070012;

  public static final int abc_dialog_material_background = 0x7f070013;

  public static final int abc_edit_text_material = 0x7f070014;

  public static final int abc_ic_ab_back_material = 0x7f070015;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070016;

  public static final int abc_ic_clear_material = 0x7f070017;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070018;

  public static final int abc_ic_go_search_api_material = 0x7f070019;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001a;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001b;

  public static final int abc_ic_menu_overflow_material = 0x7f07001c;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001d;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07001e;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07001f;

  public static final int abc_ic_search_api_material = 0x7f070020;

  public static final int abc_ic_voice_search_api_material = 0x7f070021;

  public static final int abc_item_background_holo_dark = 0x7f070022;

  public static final int abc_item_background_holo_light = 0x7f070023;

  public static final int abc_list_divider_material = 0x7f070024;

  public static final int abc_list_divider_mtrl_alpha = 0x7f070025;

  public static final int abc_list_focused_holo = 0x7f070026;

  public static final int abc_list_longpressed_holo = 0x7f070027;

  public static final int abc_list_pressed_holo_dark = 0x7f070028;

  public static final int abc_list_pressed_holo_light = 0x7f070029;

  /**
   * Within the abc_list_selector_ run, background_transition comes before disabled because 'b' is
   * below 'd'. Each holo_dark entry precedes its holo_light twin because 'd' is below 'l'.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f07002a;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f07002b;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f07002c;

  public static final int abc_list_selector_disabled_holo_light = 0x7f07002d;

  public static final int abc_list_selector_holo_dark = 0x7f07002e;

  public static final int abc_list_selector_holo_light = 0x7f07002f;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070030;

  public static final int abc_popup_background_mtrl_mult = 0x7f070031;

  public static final int abc_ratingbar_indicator_material = 0x7f070032;

  public static final int abc_ratingbar_material = 0x7f070033;

  public static final int abc_ratingbar_small_material = 0x7f070034;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070035;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070036;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070037;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070038;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f070039;

  public static final int abc_seekbar_thumb_material = 0x7f07003a;

  public static final int abc_seekbar_tick_mark_material = 0x7f07003b;

  public static final int abc_seekbar_track_material = 0x7f07003c;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f07003d;

  public static final int abc_spinner_textfield_background_material = 0x7f07003e;

  public static final int abc_star_black_48dp = 0x7f07003f;

  public static final int abc_star_half_black_48dp = 0x7f070040;

  public static final int abc_switch_thumb_material = 0x7f070041;

  public static final int abc_switch_track_mtrl_alpha = 0x7f070042;

  public static final int abc_tab_indicator_material = 0x7f070043;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f070044;

  public static final int abc_text_cursor_material = 0x7f070045;

  public static final int abc_text_select_handle_left_mtrl = 0x7f070046;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f070047;

  public static final int abc_text_select_handle_right_mtrl = 0x7f070048;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f070049;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f07004a;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f07004b;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f07004c;

  public static final int abc_textfield_search_material = 0x7f07004d;

  /**
   * Last of the 79 abc_ entries, at index 0x00 to 0x4e. Groups that share a prefix are packed end
   * to end with no padding, so the next name starts at 0x4f and no bit mask on a value can tell
   * which prefix a drawable carries.
   */
  public static final int abc_vector_test = 0x7f07004e;

  public static final int admob_close_button_black_circle_white_cross = 0x7f07004f;

  public static final int admob_close_button_white_circle_black_cross = 0x7f070050;

  public static final int admob_close_button_white_cross = 0x7f070051;

  public static final int arrow_desk_right = 0x7f070052;

  public static final int btn_checkbox_checked_mtrl = 0x7f070053;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070054;

  public static final int btn_checkbox_default = 0x7f070055;

  public static final int btn_checkbox_pressed = 0x7f070056;

  public static final int btn_checkbox_selector = 0x7f070057;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f070058;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070059;

  public static final int btn_radio_off_mtrl = 0x7f07005a;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f07005b;

  public static final int btn_radio_on_mtrl = 0x7f07005c;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f07005d;

  public static final int common_full_open_on_phone = 0x7f07005e;

  public static final int common_google_signin_btn_icon_dark = 0x7f07005f;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f070060;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f070061;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f070062;

  public static final int common_google_signin_btn_icon_disabled = 0x7f070063;

  public static final int common_google_signin_btn_icon_light = 0x7f070064;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f070065;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f070066;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f070067;

  public static final int common_google_signin_btn_text_dark = 0x7f070068;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f070069;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f07006a;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f07006b;

  public static final int common_google_signin_btn_text_disabled = 0x7f07006c;

  public static final int common_google_signin_btn_text_light = 0x7f07006d;

  public static final int common_google_signin_btn_text_light_focused = 0x7f07006e;

  public static final int common_google_signin_btn_text_light_normal = 0x7f07006f;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f070070;

  /**
   * A value is only an index. The platform resolves it at run time against the packaged resource
   * table and picks the variant that fits the current density or configuration, so nothing here
   * ties a field to one file.
   */
  public static final int default_apk_icon = 0x7f070071;

  public static final int dialog_backup_background = 0x7f070072;

  public static final int edit_text_background = 0x7f070073;

  public static final int email_bottombar_bg = 0x7f070074;

  public static final int file_apk = 0x7f070075;

  public static final int googleg_disabled_color_18 = 0x7f070076;

  public static final int googleg_standard_color_18 = 0x7f070077;

  /**
   * An underscore is 0x5F in ASCII, below every lowercase letter, so all ic_ names come before any
   * icon_ name. ic_loading_bak ends that run at 0x87, and icon_24 starts the next at 0x88.
   */
  public static final int ic_ab_back_mtrl_am_alpha = 0x7f070078;

  public static final int ic_action_bg_selector = 0x7f070079;

  public static final int ic_action_cj = 0x7f07007a;

  public static final int ic_action_create = 0x7f07007b;

  public static final int ic_action_create_light = 0x7f07007c;

  public static final int ic_action_noads3 = 0x7f07007d;

  /**
   * Each _low variant directly follows its base name because it extends it. ic_call_answer is 0x7e
   * and ic_call_answer_low is 0x7f, then ic_call_answer_video takes 0x80.
   */
  public static final int ic_call_answer = 0x7f07007e;

  public static final int ic_call_answer_low = 0x7f07007f;

  public static final int ic_call_answer_video = 0x7f070080;

  public static final int ic_call_answer_video_low = 0x7f070081;

  public static final int ic_call_decline = 0x7f070082;

  public static final int ic_call_decline_low = 0x7f070083;

  public static final int ic_empty = 0x7f070084;

  public static final int ic_error = 0x7f070085;

  public static final int ic_loading = 0x7f070086;

  public static final int ic_loading_bak = 0x7f070087;

  public static final int icon_24 = 0x7f070088;

  public static final int icon_action_more = 0x7f070089;

  public static final int icon_action_search = 0x7f07008a;

  public static final int icon_hand_click = 0x7f07008b;

  public static final int icon_point = 0x7f07008c;

  public static final int infobar_icon_phone = 0x7f07008d;

  public static final int infobar_icon_sdcard = 0x7f07008e;

  /**
   * The same underscore rule puts launch_icon at 0x8f ahead of launchbg at 0x90, because '_' sorts
   * below 'b'.
   */
  public static final int launch_icon = 0x7f07008f;

  public static final int launchbg = 0x7f070090;

  public static final int list_item_background_selector = 0x7f070091;

  public static final int listview_item_bg = 0x7f070092;

  public static final int logo_designer_card = 0x7f070093;

  public static final int menu_backup = 0x7f070094;

  public static final int menu_backup_24 = 0x7f070095;

  public static final int menu_delete = 0x7f070096;

  public static final int menu_delete_24 = 0x7f070097;

  public static final int menu_install = 0x7f070098;

  public static final int menu_install_24 = 0x7f070099;

  public static final int menu_mail = 0x7f07009a;

  public static final int menu_numberindication = 0x7f07009b;

  public static final int menu_select = 0x7f07009c;

  public static final int menu_sort = 0x7f07009d;

  public static final int menu_uninstall = 0x7f07009e;

  public static final int menu_uninstall_24 = 0x7f07009f;

  /**
   * mune_ follows the whole menu_ run because its second character 'u' is above 'e'. Its two
   * entries take 0xa0 and 0xa1, right after menu_uninstall_24 at 0x9f.
   */
  public static final int mune_bar_down_icon = 0x7f0700a0;

  public static final int mune_bar_up_icon = 0x7f0700a1;

  public static final int navigation_up = 0x7f0700a2;

  public static final int navigation_up_light = 0x7f0700a3;

  public static final int newpower_common_trans_background = 0x7f0700a4;

  public static final int newpower_common_trans_selector = 0x7f0700a5;

  public static final int notification_action_background = 0x7f0700a6;

  public static final int notification_bg = 0x7f0700a7;

  public static final int notification_bg_low = 0x7f0700a8;

  public static final int notification_bg_low_normal = 0x7f0700a9;

  public static final int notification_bg_low_pressed = 0x7f0700aa;

  public static final int notification_bg_normal = 0x7f0700ab;

  public static final int notification_bg_normal_pressed = 0x7f0700ac;

  public static final int notification_icon_background = 0x7f0700ad;

  public static final int notification_oversize_large_icon_bg = 0x7f0700ae;

  public static final int notification_template_icon_bg = 0x7f0700af;

  public static final int notification_template_icon_low_bg = 0x7f0700b0;

  public static final int notification_tile_bg = 0x7f0700b1;

  /**
   * notify_ comes after every notification_ name because the sixth character 'y' is above 'i'.
   * That puts this entry at 0xb2, after notification_tile_bg at 0xb1.
   */
  public static final int notify_panel_notification_icon_bg = 0x7f0700b2;

  public static final int offline_dialog_background = 0x7f0700b3;

  public static final int offline_dialog_default_icon_42dp = 0x7f0700b4;

  public static final int tab_bg = 0x7f0700b5;

  public static final int tab_buttom_line = 0x7f0700b6;

  public static final int tab_separator = 0x7f0700b7;

  /**
   * The tag_bg_ letters cannot be reached by adding a letter index to this value, because
   * tag_bg_a_small and tag_bg_green sit inside the run. tag_bg_b is this value plus 2 and tag_bg_g
   * is plus 7. tag_bg_h is plus 9 (0xb8 + 9 = 0xc1), while plus 8 (0xc0) is tag_bg_green.
   */
  public static final int tag_bg_a = 0x7f0700b8;

  public static final int tag_bg_a_small = 0x7f0700b9;

  public static final int tag_bg_b = 0x7f0700ba;

  public static final int tag_bg_c = 0x7f0700bb;

  public static final int tag_bg_d = 0x7f0700bc;

  public static final int tag_bg_e = 0x7f0700bd;

  public static final int tag_bg_f = 0x7f0700be;

  public static final int tag_bg_g = 0x7f0700bf;

  /**
   * tag_bg_green sorts right after tag_bg_g because it extends that name, so it takes 0xc0 between
   * the single letters g and h.
   */
  public static final int tag_bg_green = 0x7f0700c0;

  public static final int tag_bg_h = 0x7f0700c1;

  public static final int tag_bg_i = 0x7f0700c2;

  public static final int tag_bg_j = 0x7f0700c3;

  public static final int test_level_drawable = 0x7f0700c4;

  /**
   * tooltip_ sorts before every tt_ name because 'o' is below 't', so the tt_ block starts right
   * after tooltip_frame_light at 0xc6.
   */
  public static final int tooltip_frame_dark = 0x7f0700c5;

  public static final int tooltip_frame_light = 0x7f0700c6;

  /**
   * First of the 88 tt_ entries, which run from 0xc7 through 0x11e and form the largest block
   * sharing one prefix. Together with the 79 abc_ entries, this block covers more than half of the
   * 287 fields.
   */
  public static final int tt_ad_arrow_backward = 0x7f0700c7;

  public static final int tt_ad_arrow_forward = 0x7f0700c8;

  public static final int tt_ad_arrow_right = 0x7f0700c9;

  public static final int tt_ad_bg_header_gradient = 0x7f0700ca;

  public static final int tt_ad_closed_background_300_250 = 0x7f0700cb;

  public static final int tt_ad_closed_background_320_50 = 0x7f0700cc;

  public static final int tt_ad_feedback = 0x7f0700cd;

  public static final int tt_ad_feedback_new = 0x7f0700ce;

  public static final int tt_ad_link = 0x7f0700cf;

  public static final int tt_ad_logo = 0x7f0700d0;

  public static final int tt_ad_refresh = 0x7f0700d1;

  public static final int tt_ad_threedots = 0x7f0700d2;

  public static final int tt_ad_xmark = 0x7f0700d3;

  public static final int tt_ad_zoom_down = 0x7f0700d4;

  public static final int tt_ad_zoom_up = 0x7f0700d5;

  public static final int tt_app_open_top_bg = 0x7f0700d6;

  public static final int tt_blue_hand = 0x7f0700d7;

  public static final int tt_button_back = 0x7f0700d8;

  public static final int tt_button_blue_back = 0x7f0700d9;

  public static final int tt_close_btn = 0x7f0700da;

  public static final int tt_close_move_details_normal = 0x7f0700db;

  public static final int tt_close_move_details_pressed = 0x7f0700dc;

  public static final int tt_dislike_icon = 0x7f0700dd;

  public static final int tt_dislike_icon2 = 0x7f0700de;

  public static final int tt_dislike_toast = 0x7f0700df;

  public static final int tt_enlarge_video = 0x7f0700e0;

  public static final int tt_item_background_material = 0x7f0700e1;

  public static final int tt_lefterbackicon_titlebar = 0x7f0700e2;

  public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f0700e3;

  public static final int tt_lefterbackicon_titlebar_press = 0x7f0700e4;

  public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f0700e5;

  public static final int tt_mute = 0x7f0700e6;

  public static final int tt_new_pause_video = 0x7f0700e7;

  public static final int tt_new_pause_video_press = 0x7f0700e8;

  public static final int tt_new_play_video = 0x7f0700e9;

  public static final int tt_normalscreen_loading = 0x7f0700ea;

  public static final int tt_pangle_ad_close_drawable = 0x7f0700eb;

  public static final int tt_refreshing_video_textpage_normal = 0x7f0700ec;

  public static final int tt_refreshing_video_textpage_pressed = 0x7f0700ed;

  public static final int tt_report_ad_arrow = 0x7f0700ee;

  public static final int tt_reward_full_feedback = 0x7f0700ef;

  public static final int tt_reward_full_mute = 0x7f0700f0;

  public static final int tt_reward_full_unmute = 0x7f0700f1;

  public static final int tt_shadow_fullscreen_top = 0x7f0700f2;

  public static final int tt_shadow_lefterback_titlebar = 0x7f0700f3;

  /**
   * The _withoutnight variants follow their base names: the _press entry is 0xf4 and its
   * _press_withoutnight twin is 0xf5. The plain _withoutnight entry comes after both at 0xf6,
   * because 'p' is below 'w'.
   */
  public static final int tt_shadow_lefterback_titlebar_press = 0x7f0700f4;

  public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f0700f5;

  public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f0700f6;

  public static final int tt_shrink_fullscreen = 0x7f0700f7;

  public static final int tt_shrink_video = 0x7f0700f8;

  public static final int tt_skip_btn = 0x7f0700f9;

  public static final int tt_splash_hand = 0x7f0700fa;

  public static final int tt_splash_hand2 = 0x7f0700fb;

  public static final int tt_splash_rock = 0x7f0700fc;

  public static final int tt_splash_shake_hand = 0x7f0700fd;

  public static final int tt_splash_slide_right_bg = 0x7f0700fe;

  public static final int tt_splash_slide_right_circle = 0x7f0700ff;

  /**
   * Digits sort below letters, so the suffix 10 puts this entry ahead of _arrow, _bg, _circle and
   * _finger in the slide_up run.
   */
  public static final int tt_splash_slide_up_10 = 0x7f070100;

  public static final int tt_splash_slide_up_arrow = 0x7f070101;

  public static final int tt_splash_slide_up_bg = 0x7f070102;

  public static final int tt_splash_slide_up_circle = 0x7f070103;

  public static final int tt_splash_slide_up_finger = 0x7f070104;

  public static final int tt_splash_twist = 0x7f070105;

  public static final int tt_splash_unlock_btn_bg = 0x7f070106;

  public static final int tt_splash_unlock_icon_empty = 0x7f070107;

  public static final int tt_splash_unlock_image_arrow = 0x7f070108;

  public static final int tt_splash_unlock_image_go = 0x7f070109;

  /**
   * tt_star, tt_star_thick and tt_star_thick_dark take 0x10a to 0x10c in a row because each name
   * extends the one before. tt_suggestion_logo follows at 0x10d since 'u' is above 't'.
   */
  public static final int tt_star = 0x7f07010a;

  public static final int tt_star_thick = 0x7f07010b;

  public static final int tt_star_thick_dark = 0x7f07010c;

  public static final int tt_suggestion_logo = 0x7f07010d;

  public static final int tt_titlebar_close_drawable = 0x7f07010e;

  public static final int tt_titlebar_close_for_dark = 0x7f07010f;

  public static final int tt_titlebar_close_press = 0x7f070110;

  public static final int tt_titlebar_close_press_for_dark = 0x7f070111;

  /**
   * The second letters put ug, un and up in that order, which gives tt_ugen_rating_star, tt_unmute
   * and tt_up_slide the consecutive values 0x112 to 0x114.
   */
  public static final int tt_ugen_rating_star = 0x7f070112;

  public static final int tt_unmute = 0x7f070113;

  public static final int tt_up_slide = 0x7f070114;

  public static final int tt_user = 0x7f070115;

  public static final int tt_user_info = 0x7f070116;

  public static final int tt_video_close_drawable = 0x7f070117;

  public static final int tt_white_hand = 0x7f070118;

  public static final int tt_white_lefterbackicon_titlebar = 0x7f070119;

  public static final int tt_white_lefterbackicon_titlebar_press = 0x7f07011a;

  public static final int tt_white_righterbackicon_titlebar = 0x7f07011b;

  public static final int tt_white_slide_up = 0x7f07011c;

  public static final int tt_wriggle_union = 0x7f07011d;

  /**
   * This is the last and largest ID, at index 0x11e (286), so the class holds 287 constants. That
   * index needs only 9 of the 16 entry bits, which leaves the rest of the 0x7f07 type range
   * unused.
   */
  public static final int tt_wriggle_union_white = 0x7f07011e;
}
