/*
 * Holds int ids for string and drawable resources, split into two nested holder classes, one for
 * each kind of resource, with no methods and no mutable state. Most fields are compile-time
 * constants set where they are declared. A few are blank finals that get their value in a static
 * initializer at the end of their nested class. That split matters to callers: the compiler copies
 * constant values into the code that reads them, while the blank finals are read from the holder
 * class at run time, once its static initializer has run.
 */
package sg.bigo.cupid.im;

/**
 * String and drawable resource ids.
 **/
public final class ResourceIds {

	/**
	 * Every id in this class has the upper half 0x7f0f, and the lower half grows strictly from one
	 * field to the next in declaration order, so no two string ids are equal. The upper half
	 * differs from the drawable ids' 0x7f08, so a string id can never equal a drawable id. Because
	 * 0x7f is below 0x80, the sign bit is clear and every value is a positive int; for example,
	 * 0x7f0f0000 is 2131689472.
	 */
	public final static class StringIds {
		/**
		 * This run covers the lower halves 0x0000 through 0x0026 with no gaps, which makes 39
		 * consecutive ids. Even so, callers should name each field rather than add an offset to a
		 * neighbour, because the runs that follow are not contiguous.
		 */
		public static final int abc_action_bar_home_description = 0x7f0f0000;
		public static final int abc_action_bar_up_description = 0x7f0f0001;
		public static final int abc_action_menu_overflow_description = 0x7f0f0002;
		public static final int abc_action_mode_done = 0x7f0f0003;
		public static final int abc_activity_chooser_view_see_all = 0x7f0f0004;
		public static final int abc_activitychooserview_choose_application = 0x7f0f0005;
		public static final int abc_capital_off = 0x7f0f0006;
		public static final int abc_capital_on = 0x7f0f0007;
		public static final int abc_font_family_body_1_material = 0x7f0f0008;
		public static final int abc_font_family_body_2_material = 0x7f0f0009;
		public static final int abc_font_family_button_material = 0x7f0f000a;
		public static final int abc_font_family_caption_material = 0x7f0f000b;
		public static final int abc_font_family_display_1_material = 0x7f0f000c;
		public static final int abc_font_family_display_2_material = 0x7f0f000d;
		public static final int abc_font_family_display_3_material = 0x7f0f000e;
		public static final int abc_font_family_display_4_material = 0x7f0f000f;
		public static final int abc_font_family_headline_material = 0x7f0f0010;
		public static final int abc_font_family_menu_material = 0x7f0f0011;
		public static final int abc_font_family_subhead_material = 0x7f0f0012;
		public static final int abc_font_family_title_material = 0x7f0f0013;
		public static final int abc_menu_alt_shortcut_label = 0x7f0f0014;
		public static final int abc_menu_ctrl_shortcut_label = 0x7f0f0015;
		public static final int abc_menu_delete_shortcut_label = 0x7f0f0016;
		public static final int abc_menu_enter_shortcut_label = 0x7f0f0017;
		public static final int abc_menu_function_shortcut_label = 0x7f0f0018;
		public static final int abc_menu_meta_shortcut_label = 0x7f0f0019;
		public static final int abc_menu_shift_shortcut_label = 0x7f0f001a;
		public static final int abc_menu_space_shortcut_label = 0x7f0f001b;
		public static final int abc_menu_sym_shortcut_label = 0x7f0f001c;
		public static final int abc_prepend_shortcut_label = 0x7f0f001d;
		public static final int abc_search_hint = 0x7f0f001e;
		public static final int abc_searchview_description_clear = 0x7f0f001f;
		public static final int abc_searchview_description_query = 0x7f0f0020;
		public static final int abc_searchview_description_search = 0x7f0f0021;
		public static final int abc_searchview_description_submit = 0x7f0f0022;
		public static final int abc_searchview_description_voice = 0x7f0f0023;
		public static final int abc_shareactionprovider_share_with = 0x7f0f0024;
		public static final int abc_shareactionprovider_share_with_application = 0x7f0f0025;
		public static final int abc_toolbar_collapse_description = 0x7f0f0026;
		/**
		 * The lower half jumps from 0x0026 to 0x0035, so 0x0027 through 0x0034, fourteen values,
		 * belong to no field in this class. Arithmetic on ids across this boundary would give a
		 * number that no field here holds.
		 */
		public static final int app_name = 0x7f0f0035;
		public static final int appbar_scrolling_view_behavior = 0x7f0f0036;
		/**
		 * These four ids run 0x005b to 0x005e, and bottom_sheet_behavior takes the next value,
		 * 0x005f. The range 0x0037 to 0x005a between them and app_name's neighbour has no field
		 * here.
		 */
		public static final int bigo_ad_tag_back = 0x7f0f005b;
		public static final int bigo_ad_tag_close = 0x7f0f005c;
		public static final int bigo_ad_tag_progressbar = 0x7f0f005d;
		public static final int bigo_ad_tag_title = 0x7f0f005e;
		public static final int bottom_sheet_behavior = 0x7f0f005f;
		/**
		 * A gap of four values, 0x0060 to 0x0063, comes before this pair. The pair itself is
		 * consecutive at 0x0064 and 0x0065.
		 */
		public static final int character_counter_content_description = 0x7f0f0064;
		public static final int character_counter_pattern = 0x7f0f0065;
		/**
		 * The common_ prefix covers one unbroken run, from 0x0087 up to common_wordwide at 0x00a6,
		 * which is 32 ids. The fields are in the same order as their values, so a new field put in
		 * the middle of this run would have to push every later value along.
		 */
		public static final int common_bind_success = 0x7f0f0087;
		public static final int common_charge_net_error_tip = 0x7f0f0088;
		public static final int common_contactinfo_findfriend_condition_default_female = 0x7f0f0089;
		public static final int common_contactinfo_findfriend_condition_default_man = 0x7f0f008a;
		public static final int common_deep_link_error_tips = 0x7f0f008b;
		public static final int common_file_not_found_tips = 0x7f0f008c;
		public static final int common_file_upload_failed = 0x7f0f008d;
		public static final int common_get_pin_code = 0x7f0f008e;
		public static final int common_gift_add_friend_fail = 0x7f0f008f;
		public static final int common_gift_add_friend_suc = 0x7f0f0090;
		public static final int common_gift_send_fail_money_not_enough = 0x7f0f0091;
		public static final int common_in_my_blacklist = 0x7f0f0092;
		public static final int common_in_peer_blacklist = 0x7f0f0093;
		public static final int common_kickoff_by_banned = 0x7f0f0094;
		public static final int common_kickoff_msg = 0x7f0f0095;
		public static final int common_like_up_limit = 0x7f0f0096;
		public static final int common_linkd_not_capable = 0x7f0f0097;
		public static final int common_loading = 0x7f0f0098;
		public static final int common_need_relogin = 0x7f0f0099;
		public static final int common_network_error = 0x7f0f009a;
		public static final int common_network_error_tips = 0x7f0f009b;
		public static final int common_network_not_capable = 0x7f0f009c;
		public static final int common_ok = 0x7f0f009d;
		public static final int common_pincode_send_success = 0x7f0f009e;
		public static final int common_protocol_timeout = 0x7f0f009f;
		public static final int common_recommend_age_and_region = 0x7f0f00a0;
		public static final int common_regain_count_down = 0x7f0f00a1;
		public static final int common_room_living_ending = 0x7f0f00a2;
		public static final int common_room_living_ending_desc = 0x7f0f00a3;
		public static final int common_room_living_is_room_owner = 0x7f0f00a4;
		public static final int common_user_in_room_status_invalid = 0x7f0f00a5;
		public static final int common_wordwide = 0x7f0f00a6;
		/**
		 * These two share the consecutive values 0x00fd and 0x00fe, after a gap that starts at
		 * 0x00a7.
		 */
		public static final int fab_transformation_scrim_behavior = 0x7f0f00fd;
		public static final int fab_transformation_sheet_behavior = 0x7f0f00fe;
		/**
		 * Three consecutive ids, 0x015e to 0x0160. The values 0x0161 and 0x0162 that come next
		 * have no field here.
		 */
		public static final int gt_one_login_description_number = 0x7f0f015e;
		public static final int gt_one_login_switch_tv = 0x7f0f015f;
		public static final int hide_bottom_view_on_scroll_behavior = 0x7f0f0160;
		/**
		 * The hms_ prefix covers 0x0163 to 0x017a with no gap, 24 ids. hw_push_app_id then takes
		 * 0x017b, the value straight after this run.
		 */
		public static final int hms_abort = 0x7f0f0163;
		public static final int hms_abort_message = 0x7f0f0164;
		public static final int hms_bindfaildlg_message = 0x7f0f0165;
		public static final int hms_bindfaildlg_title = 0x7f0f0166;
		public static final int hms_cancel = 0x7f0f0167;
		public static final int hms_check_failure = 0x7f0f0168;
		public static final int hms_check_no_update = 0x7f0f0169;
		public static final int hms_checking = 0x7f0f016a;
		public static final int hms_confirm = 0x7f0f016b;
		public static final int hms_download_failure = 0x7f0f016c;
		public static final int hms_download_no_space = 0x7f0f016d;
		public static final int hms_download_retry = 0x7f0f016e;
		public static final int hms_downloading = 0x7f0f016f;
		public static final int hms_downloading_loading = 0x7f0f0170;
		public static final int hms_downloading_new = 0x7f0f0171;
		public static final int hms_gamebox_name = 0x7f0f0172;
		public static final int hms_install = 0x7f0f0173;
		public static final int hms_install_message = 0x7f0f0174;
		public static final int hms_push_channel = 0x7f0f0175;
		public static final int hms_retry = 0x7f0f0176;
		public static final int hms_update = 0x7f0f0177;
		public static final int hms_update_message = 0x7f0f0178;
		public static final int hms_update_message_new = 0x7f0f0179;
		public static final int hms_update_title = 0x7f0f017a;
		public static final int hw_push_app_id = 0x7f0f017b;
		/**
		 * A blank final, so it is not a constant expression. It gets 0x7f0f018c in the static
		 * initializer below. Code in other classes reads it at run time instead of keeping a
		 * compiled-in copy, and it cannot be used as a case label in a switch, which needs a
		 * constant.
		 */
		public static final int im_chat_official_title;
		/**
		 * Also a blank final, set to 0x7f0f019c in the static block. In value it sits straight
		 * before the next field's 0x7f0f019d, so declaration order and value order still agree,
		 * even though this value is assigned later in the source.
		 */
		public static final int im_friend_accepted_request;
		/**
		 * Constant fields and blank finals are mixed in this im_ group. Reading one of these two
		 * constants does not by itself trigger the static initializer of StringIds, but reading
		 * any of the blank finals near them does.
		 */
		public static final int im_home_recommend_like = 0x7f0f019d;
		public static final int im_home_recommend_send_message = 0x7f0f019e;
		/**
		 * A blank final that the static block sets to 0x7f0f019f. That value comes straight after
		 * im_home_recommend_send_message at 0x7f0f019e. The value 0x01a0 comes next and has no
		 * field here.
		 */
		public static final int im_like_msg_text;
		public static final int im_notify_message_text;
		/**
		 * The only constant in this run of blank finals. Its 0x7f0f01a2 sits between
		 * im_notify_message_text at 0x01a1 and im_notify_message_title at 0x01a3, both of which
		 * are assigned in the static block.
		 */
		public static final int im_notify_message_ticker = 0x7f0f01a2;
		public static final int im_notify_message_title;
		/**
		 * The last blank final in StringIds. It is set to 0x7f0f01a4, the highest value in the im_
		 * group. Leaving any of these six fields unassigned in the static block, or assigning one
		 * of them twice, fails to compile.
		 */
		public static final int im_notify_new_message_number;
		/**
		 * The lower half jumps here from 0x01a4 to 0x0264, so 191 values between the im_ group and
		 * these three consecutive ids have no field in this class.
		 */
		public static final int mainpage_home_exclusive_dating = 0x7f0f0264;
		public static final int mainpage_home_recommend_online = 0x7f0f0265;
		public static final int mainpage_home_recommend_recent_online = 0x7f0f0266;
		/**
		 * The md_ prefix runs from 0x029b to 0x02a2 without a gap. The next field,
		 * mtrl_chip_close_icon_content_description, takes 0x02a3, so the two prefixes touch in
		 * value.
		 */
		public static final int md_back_label = 0x7f0f029b;
		public static final int md_cancel_label = 0x7f0f029c;
		public static final int md_choose_label = 0x7f0f029d;
		public static final int md_custom_label = 0x7f0f029e;
		public static final int md_done_label = 0x7f0f029f;
		public static final int md_error_label = 0x7f0f02a0;
		public static final int md_presets_label = 0x7f0f02a1;
		public static final int md_storage_perm_error = 0x7f0f02a2;
		public static final int mtrl_chip_close_icon_content_description = 0x7f0f02a3;
		/**
		 * Five consecutive ids, 0x02a8 to 0x02ac. The values 0x02a4 to 0x02a7 just before them
		 * have no field here.
		 */
		public static final int password_toggle_content_description = 0x7f0f02a8;
		public static final int path_password_eye = 0x7f0f02a9;
		public static final int path_password_eye_mask_strike_through = 0x7f0f02aa;
		public static final int path_password_eye_mask_visible = 0x7f0f02ab;
		public static final int path_password_strike_through = 0x7f0f02ac;
		/**
		 * Three isolated ids, 0x040c, 0x0411 and 0x044f. Each is far from its neighbours, so this
		 * stretch is the sparsest in the class.
		 */
		public static final int search_menu_title = 0x7f0f040c;
		public static final int service_label = 0x7f0f0411;
		public static final int status_bar_notification_info_overflow = 0x7f0f044f;
		/**
		 * The upsdk_ prefix covers 0x047d through 0x0493 with no gap, 23 ids. The two fields that
		 * follow go on without a gap at 0x0494 and 0x0495.
		 */
		public static final int upsdk_app_dl_installing = 0x7f0f047d;
		public static final int upsdk_app_download_info_new = 0x7f0f047e;
		public static final int upsdk_app_size = 0x7f0f047f;
		public static final int upsdk_app_version = 0x7f0f0480;
		public static final int upsdk_cancel = 0x7f0f0481;
		public static final int upsdk_checking_update_prompt = 0x7f0f0482;
		public static final int upsdk_choice_update = 0x7f0f0483;
		public static final int upsdk_connect_server_fail_prompt_toast = 0x7f0f0484;
		public static final int upsdk_detail = 0x7f0f0485;
		public static final int upsdk_getting_message_fail_prompt_toast = 0x7f0f0486;
		public static final int upsdk_install = 0x7f0f0487;
		public static final int upsdk_no_available_network_prompt_toast = 0x7f0f0488;
		public static final int upsdk_ota_app_name = 0x7f0f0489;
		public static final int upsdk_ota_cancel = 0x7f0f048a;
		public static final int upsdk_ota_force_cancel_new = 0x7f0f048b;
		public static final int upsdk_ota_notify_updatebtn = 0x7f0f048c;
		public static final int upsdk_ota_title = 0x7f0f048d;
		public static final int upsdk_storage_utils = 0x7f0f048e;
		public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f0f048f;
		public static final int upsdk_third_app_dl_install_failed = 0x7f0f0490;
		public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f0f0491;
		public static final int upsdk_update_check_no_new_version = 0x7f0f0492;
		public static final int upsdk_updating = 0x7f0f0493;
		public static final int vivo_push_app_id = 0x7f0f0494;
		public static final int vivo_push_app_key = 0x7f0f0495;
		/**
		 * This run reaches 0x049f on its last field, which is the highest string id here. The run
		 * is contiguous from upsdk_app_dl_installing at 0x047d to the end of the class.
		 */
		public static final int widget_cancel = 0x7f0f0496;
		public static final int widget_classicsfooter_bottom = 0x7f0f0497;
		public static final int widget_complete = 0x7f0f0498;
		public static final int widget_dialog_province_subtitle = 0x7f0f0499;
		public static final int widget_dialog_province_title = 0x7f0f049a;
		public static final int widget_network_connecting = 0x7f0f049b;
		public static final int widget_network_error = 0x7f0f049c;
		public static final int widget_ok = 0x7f0f049d;
		public static final int widget_srl_component_falsify = 0x7f0f049e;
		public static final int widget_srl_content_empty = 0x7f0f049f;

		static {
			// Runs once, when StringIds is initialized. It assigns every blank final declared
			// above exactly once, as the compiler requires. The order of the assignments does not
			// depend on field order, and no constant field is read here.
			im_chat_official_title = 0x7f0f018c;
			im_friend_accepted_request = 0x7f0f019c;
			im_like_msg_text = 0x7f0f019f;
			im_notify_message_text = 0x7f0f01a1;
			im_notify_message_title = 0x7f0f01a3;
			// After this line all six blank finals hold their values. Any read from another class
			// happens after initialization is complete, so the reader never sees the default zero.
			im_notify_new_message_number = 0x7f0f01a4;
		}
	}

	/**
	 * Every drawable id has the upper half 0x7f08, and the lower half grows strictly with
	 * declaration order, so no two drawable ids are equal. The first value, 0x7f080007, is
	 * 2131230727 in decimal. Like StringIds, this class keeps one blank final that its static
	 * block sets.
	 */
	public final static class DrawableIds {
		/**
		 * The lower halves here start at 0x0007 rather than zero and run without a gap to 0x005a,
		 * which makes 84 consecutive ids. The values 0x0000 to 0x0006 have no field in this class.
		 */
		public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
		public static final int abc_action_bar_item_background_material = 0x7f080008;
		public static final int abc_btn_borderless_material = 0x7f080009;
		public static final int abc_btn_check_material = 0x7f08000a;
		public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;
		public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;
		public static final int abc_btn_colored_material = 0x7f08000d;
		public static final int abc_btn_default_mtrl_shape = 0x7f08000e;
		public static final int abc_btn_radio_material = 0x7f08000f;
		public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080010;
		public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080011;
		public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080012;
		public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080013;
		public static final int abc_cab_background_internal_bg = 0x7f080014;
		public static final int abc_cab_background_top_material = 0x7f080015;
		public static final int abc_cab_background_top_mtrl_alpha = 0x7f080016;
		public static final int abc_control_background_material = 0x7f080017;
		public static final int abc_dialog_material_background = 0x7f080018;
		public static final int abc_edit_text_material = 0x7f080019;
		public static final int abc_ic_ab_back_material = 0x7f08001a;
		public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001b;
		public static final int abc_ic_clear_material = 0x7f08001c;
		public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001d;
		public static final int abc_ic_go_search_api_material = 0x7f08001e;
		public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001f;
		public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080020;
		public static final int abc_ic_menu_overflow_material = 0x7f080021;
		public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080022;
		public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080023;
		public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080024;
		public static final int abc_ic_search_api_material = 0x7f080025;
		public static final int abc_ic_star_black_16dp = 0x7f080026;
		public static final int abc_ic_star_black_36dp = 0x7f080027;
		public static final int abc_ic_star_black_48dp = 0x7f080028;
		public static final int abc_ic_star_half_black_16dp = 0x7f080029;
		public static final int abc_ic_star_half_black_36dp = 0x7f08002a;
		public static final int abc_ic_star_half_black_48dp = 0x7f08002b;
		public static final int abc_ic_voice_search_api_material = 0x7f08002c;
		public static final int abc_item_background_holo_dark = 0x7f08002d;
		public static final int abc_item_background_holo_light = 0x7f08002e;
		public static final int abc_list_divider_material = 0x7f08002f;
		public static final int abc_list_divider_mtrl_alpha = 0x7f080030;
		public static final int abc_list_focused_holo = 0x7f080031;
		public static final int abc_list_longpressed_holo = 0x7f080032;
		public static final int abc_list_pressed_holo_dark = 0x7f080033;
		public static final int abc_list_pressed_holo_light = 0x7f080034;
		public static final int abc_list_selector_background_transition_holo_dark = 0x7f080035;
		public static final int abc_list_selector_background_transition_holo_light = 0x7f080036;
		public static final int abc_list_selector_disabled_holo_dark = 0x7f080037;
		public static final int abc_list_selector_disabled_holo_light = 0x7f080038;
		public static final int abc_list_selector_holo_dark = 0x7f080039;
		public static final int abc_list_selector_holo_light = 0x7f08003a;
		public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003b;
		public static final int abc_popup_background_mtrl_mult = 0x7f08003c;
		public static final int abc_ratingbar_indicator_material = 0x7f08003d;
		public static final int abc_ratingbar_material = 0x7f08003e;
		public static final int abc_ratingbar_small_material = 0x7f08003f;
		public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080040;
		public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080041;
		public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080042;
		public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080043;
		public static final int abc_scrubber_track_mtrl_alpha = 0x7f080044;
		public static final int abc_seekbar_thumb_material = 0x7f080045;
		public static final int abc_seekbar_tick_mark_material = 0x7f080046;
		public static final int abc_seekbar_track_material = 0x7f080047;
		public static final int abc_spinner_mtrl_am_alpha = 0x7f080048;
		public static final int abc_spinner_textfield_background_material = 0x7f080049;
		public static final int abc_switch_thumb_material = 0x7f08004a;
		public static final int abc_switch_track_mtrl_alpha = 0x7f08004b;
		public static final int abc_tab_indicator_material = 0x7f08004c;
		public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004d;
		public static final int abc_text_cursor_material = 0x7f08004e;
		public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004f;
		public static final int abc_text_select_handle_left_mtrl_light = 0x7f080050;
		public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080051;
		public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080052;
		public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080053;
		public static final int abc_text_select_handle_right_mtrl_light = 0x7f080054;
		public static final int abc_textfield_activated_mtrl_alpha = 0x7f080055;
		public static final int abc_textfield_default_mtrl_alpha = 0x7f080056;
		public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080057;
		public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080058;
		public static final int abc_textfield_search_material = 0x7f080059;
		public static final int abc_vector_test = 0x7f08005a;
		/**
		 * This pair sits at 0x0062 and 0x0063, after a gap of seven values, 0x005b to 0x0061.
		 */
		public static final int avd_hide_password = 0x7f080062;
		public static final int avd_show_password = 0x7f080063;
		/**
		 * Thirteen consecutive ids from 0x007e to 0x008a. The common_ and commont_ fields share
		 * the one run, so both prefixes count as a single range when checking order.
		 */
		public static final int common_btn_green_outline_selector = 0x7f08007e;
		public static final int common_btn_main_pink_selector = 0x7f08007f;
		public static final int common_btn_main_pink_selector_in_dialog = 0x7f080080;
		public static final int common_btn_outline_selector = 0x7f080081;
		public static final int common_btn_pink_gray_selector = 0x7f080082;
		public static final int common_btn_sub_pink_selector = 0x7f080083;
		public static final int common_btn_transparency_selector = 0x7f080084;
		public static final int common_none_data_icon = 0x7f080085;
		public static final int common_none_data_icon_gray = 0x7f080086;
		public static final int common_none_network_icon = 0x7f080087;
		public static final int common_none_network_icon_gray = 0x7f080088;
		public static final int commont_btn_main_white_selector = 0x7f080089;
		public static final int commont_btn_main_white_selector_16 = 0x7f08008a;
		/**
		 * Six consecutive ids, 0x00cb to 0x00d0, after a gap that starts at 0x008b.
		 */
		public static final int design_bottom_navigation_item_background = 0x7f0800cb;
		public static final int design_fab_background = 0x7f0800cc;
		public static final int design_ic_visibility = 0x7f0800cd;
		public static final int design_ic_visibility_off = 0x7f0800ce;
		public static final int design_password_eye = 0x7f0800cf;
		public static final int design_snackbar_background = 0x7f0800d0;
		/**
		 * The values from 0x0110 to 0x011b are not all taken. gt_one_login_checked ends at 0x0116,
		 * and the next field starts at 0x0119, so 0x0117 and 0x0118 have no field here.
		 */
		public static final int gray_circle = 0x7f080110;
		public static final int gray_close_icon = 0x7f080111;
		public static final int gray_left_back_icon = 0x7f080112;
		public static final int gray_more_fun_icon = 0x7f080113;
		public static final int gt_one_login_bg = 0x7f080114;
		public static final int gt_one_login_btn_normal = 0x7f080115;
		public static final int gt_one_login_checked = 0x7f080116;
		public static final int gt_one_login_ic_chevron_left_black = 0x7f080119;
		public static final int gt_one_login_logo = 0x7f08011a;
		public static final int gt_one_login_unchecked = 0x7f08011b;
		/**
		 * Seven consecutive ids, 0x011c to 0x0122, following straight on from
		 * gt_one_login_unchecked at 0x011b.
		 */
		public static final int ic_back_gray = 0x7f08011c;
		public static final int ic_close_gray = 0x7f08011d;
		public static final int ic_launcher_background = 0x7f08011e;
		public static final int ic_launcher_foreground = 0x7f08011f;
		public static final int ic_mtrl_chip_checked_black = 0x7f080120;
		public static final int ic_mtrl_chip_checked_circle = 0x7f080121;
		public static final int ic_mtrl_chip_close_circle = 0x7f080122;
		/**
		 * Three consecutive ids, 0x0131 to 0x0133. The value 0x0134 after them has no field.
		 */
		public static final int im_fragment_home_recommend_like = 0x7f080131;
		public static final int im_fragment_home_recommend_like_bg = 0x7f080132;
		public static final int im_fragment_home_recommend_send_message = 0x7f080133;
		/**
		 * The one blank final in DrawableIds. The static block sets it to 0x7f080135, which lies
		 * between 0x7f080133 above and 0x7f0801b5 below, so the ascending order holds. Because it
		 * is not a constant, it cannot be used as a switch case label.
		 */
		public static final int im_offcial_icon;
		/**
		 * The value 0x01b5 is followed by 0x01bc on the next line, so 0x01b6 to 0x01bb have no
		 * field in this class.
		 */
		public static final int mainpage_fragment_home_recommend_exclusive_dot = 0x7f0801b5;
		public static final int mainpage_fragment_home_recommend_online_bg = 0x7f0801bc;
		public static final int mainpage_fragment_home_recommend_online_dot = 0x7f0801bd;
		public static final int mainpage_fragment_home_recommend_recent_online_dot = 0x7f0801be;
		/**
		 * From here through notify_panel_notification_icon_bg the values run without a gap, from
		 * 0x01fc to 0x0219, which makes 30 ids across the md_, mtrl_, navigation_ and notification
		 * prefixes.
		 */
		public static final int md_btn_selected = 0x7f0801fc;
		public static final int md_btn_selected_dark = 0x7f0801fd;
		public static final int md_btn_selector = 0x7f0801fe;
		public static final int md_btn_selector_dark = 0x7f0801ff;
		public static final int md_btn_selector_ripple = 0x7f080200;
		public static final int md_btn_selector_ripple_dark = 0x7f080201;
		public static final int md_btn_shape = 0x7f080202;
		public static final int md_item_selected = 0x7f080203;
		public static final int md_item_selected_dark = 0x7f080204;
		public static final int md_nav_back = 0x7f080205;
		public static final int md_selector = 0x7f080206;
		public static final int md_selector_dark = 0x7f080207;
		public static final int md_transparent = 0x7f080208;
		public static final int mtrl_snackbar_background = 0x7f080209;
		public static final int mtrl_tabs_default_indicator = 0x7f08020a;
		public static final int navigation_empty_icon = 0x7f08020b;
		public static final int notification_action_background = 0x7f08020c;
		public static final int notification_bg = 0x7f08020d;
		public static final int notification_bg_low = 0x7f08020e;
		public static final int notification_bg_low_normal = 0x7f08020f;
		public static final int notification_bg_low_pressed = 0x7f080210;
		public static final int notification_bg_normal = 0x7f080211;
		public static final int notification_bg_normal_pressed = 0x7f080212;
		public static final int notification_icon = 0x7f080213;
		public static final int notification_icon5 = 0x7f080214;
		public static final int notification_icon_background = 0x7f080215;
		public static final int notification_template_icon_bg = 0x7f080216;
		public static final int notification_template_icon_low_bg = 0x7f080217;
		public static final int notification_tile_bg = 0x7f080218;
		public static final int notify_panel_notification_icon_bg = 0x7f080219;
		/**
		 * This pair at 0x02df and 0x02e0 follows a gap of 197 values after 0x0219.
		 */
		public static final int tooltip_frame_dark = 0x7f0802df;
		public static final int tooltip_frame_light = 0x7f0802e0;
		/**
		 * Seven consecutive ids, 0x0338 to 0x033e. The value 0x033f after them has no field, and
		 * the widget_ run starts at 0x0340.
		 */
		public static final int umcsdk_load_dot_white = 0x7f080338;
		public static final int upsdk_btn_emphasis_normal_layer = 0x7f080339;
		public static final int upsdk_cancel_bg = 0x7f08033a;
		public static final int upsdk_cancel_normal = 0x7f08033b;
		public static final int upsdk_cancel_pressed_bg = 0x7f08033c;
		public static final int upsdk_third_download_bg = 0x7f08033d;
		public static final int upsdk_update_all_button = 0x7f08033e;
		/**
		 * The widget_ prefix covers 0x0340 through 0x0363 without a gap, 36 ids. The numbered icon
		 * fields further down hold consecutive values, but the code here never steps from one of
		 * them to the next by arithmetic.
		 */
		public static final int widget_anim_refresh_recycler_footer = 0x7f080340;
		public static final int widget_anim_refresh_recycler_header = 0x7f080341;
		public static final int widget_banner_gray_radius = 0x7f080342;
		public static final int widget_banner_white_radius = 0x7f080343;
		public static final int widget_black_background = 0x7f080344;
		public static final int widget_commom_menu_popup_dialog_header_bg = 0x7f080345;
		public static final int widget_common_dialog_bg = 0x7f080346;
		public static final int widget_default_contact_icon = 0x7f080347;
		public static final int widget_dialog_cancel_btn_bg = 0x7f080348;
		public static final int widget_dialog_checkbox_bg = 0x7f080349;
		public static final int widget_dialog_checkbox_selected = 0x7f08034a;
		public static final int widget_dialog_checkbox_unselected = 0x7f08034b;
		public static final int widget_dialog_confirm_btn_bg = 0x7f08034c;
		public static final int widget_dialog_province_title_bg = 0x7f08034d;
		public static final int widget_ic_back = 0x7f08034e;
		public static final int widget_ic_circle_clear = 0x7f08034f;
		public static final int widget_ic_circle_close = 0x7f080350;
		public static final int widget_ic_clear = 0x7f080351;
		public static final int widget_ic_close = 0x7f080352;
		public static final int widget_ic_network_error = 0x7f080353;
		public static final int widget_ic_share_launch_app = 0x7f080354;
		public static final int widget_ic_share_tuodan = 0x7f080355;
		public static final int widget_ic_unread_dot = 0x7f080356;
		public static final int widget_page_sliding_tab_strip_bg = 0x7f080357;
		public static final int widget_popup_btn_bg = 0x7f080358;
		public static final int widget_popup_tip_arrow = 0x7f080359;
		public static final int widget_popup_tip_bg = 0x7f08035a;
		public static final int widget_recyclerrefresh_footer_icon1 = 0x7f08035b;
		public static final int widget_recyclerrefresh_footer_icon2 = 0x7f08035c;
		public static final int widget_recyclerrefresh_footer_icon3 = 0x7f08035d;
		public static final int widget_recyclerrefresh_header_icon1 = 0x7f08035e;
		public static final int widget_recyclerrefresh_header_icon2 = 0x7f08035f;
		public static final int widget_recyclerrefresh_header_icon3 = 0x7f080360;
		public static final int widget_share_item_wechat_icon = 0x7f080361;
		public static final int widget_share_item_wechat_moment_icon = 0x7f080362;
		/**
		 * The highest drawable id, 0x7f080363, and the last constant field in the class.
		 */
		public static final int widget_unread_bg = 0x7f080363;

		static {
			// Runs once, when DrawableIds is initialized, and is the only place im_offcial_icon
			// gets its value. Reads from other classes trigger this initializer first, so they see
			// 0x7f080135 and never the default zero.
			im_offcial_icon = 0x7f080135;
		}
	}
}
