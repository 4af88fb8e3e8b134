/*
 * Holds a flat table of integer ids, each a public static field of the nested ResourceIds class,
 * for other code to read by name; there are no methods and no state beyond these fields. Most ids
 * are compile-time constants fixed in their declarations, while eleven are blank finals given
 * their values by the static initializer at the end of ResourceIds. Read in declaration order, the
 * values rise strictly, with gaps, from 2131689472 to 2131690655, so no two fields share a value.
 */
package sg.bigo.cupid.servicesetting;

/**
 * Generated string resource ids of the service setting module.
 */
public final class ServiceSettingResources {

    /**
     * Reading one of the eleven blank finals triggers initialization of this nested class, which
     * runs its static block first; reading a constant field does not, because the language treats
     * that access as a literal and never loads this class for it.
     */
    public static final class ResourceIds {
        /**
         * This field opens a run of 39 consecutive ids, 2131689472 through 2131689510 (2131689472
         * + 38), one per field in order. Each has a constant initializer, so the compiler copies
         * the number into any class that reads it; changing a value here reaches those classes
         * only after they are recompiled too.
         */
        public static final int abc_action_bar_home_description = 2131689472;
        public static final int abc_action_bar_up_description = 2131689473;
        public static final int abc_action_menu_overflow_description = 2131689474;
        public static final int abc_action_mode_done = 2131689475;
        public static final int abc_activity_chooser_view_see_all = 2131689476;
        public static final int abc_activitychooserview_choose_application = 2131689477;
        public static final int abc_capital_off = 2131689478;
        public static final int abc_capital_on = 2131689479;
        public static final int abc_font_family_body_1_material = 2131689480;
        public static final int abc_font_family_body_2_material = 2131689481;
        public static final int abc_font_family_button_material = 2131689482;
        public static final int abc_font_family_caption_material = 2131689483;
        public static final int abc_font_family_display_1_material = 2131689484;
        public static final int abc_font_family_display_2_material = 2131689485;
        public static final int abc_font_family_display_3_material = 2131689486;
        public static final int abc_font_family_display_4_material = 2131689487;
        public static final int abc_font_family_headline_material = 2131689488;
        public static final int abc_font_family_menu_material = 2131689489;
        public static final int abc_font_family_subhead_material = 2131689490;
        public static final int abc_font_family_title_material = 2131689491;
        public static final int abc_menu_alt_shortcut_label = 2131689492;
        public static final int abc_menu_ctrl_shortcut_label = 2131689493;
        public static final int abc_menu_delete_shortcut_label = 2131689494;
        public static final int abc_menu_enter_shortcut_label = 2131689495;
        public static final int abc_menu_function_shortcut_label = 2131689496;
        public static final int abc_menu_meta_shortcut_label = 2131689497;
        public static final int abc_menu_shift_shortcut_label = 2131689498;
        public static final int abc_menu_space_shortcut_label = 2131689499;
        public static final int abc_menu_sym_shortcut_label = 2131689500;
        public static final int abc_prepend_shortcut_label = 2131689501;
        public static final int abc_search_hint = 2131689502;
        public static final int abc_searchview_description_clear = 2131689503;
        public static final int abc_searchview_description_query = 2131689504;
        public static final int abc_searchview_description_search = 2131689505;
        public static final int abc_searchview_description_submit = 2131689506;
        public static final int abc_searchview_description_voice = 2131689507;
        public static final int abc_shareactionprovider_share_with = 2131689508;
        public static final int abc_shareactionprovider_share_with_application = 2131689509;
        public static final int abc_toolbar_collapse_description = 2131689510;
        /**
         * The sequence jumps from 2131689510 to 2131689525, so the 14 values in between belong to
         * no field of this class; app_name and the next field are consecutive.
         */
        public static final int app_name = 2131689525;
        public static final int appbar_scrolling_view_behavior = 2131689526;
        /**
         * Constants 2131689563 to 2131689568 run unbroken into the three blank finals below, whose
         * static-block values 2131689569 to 2131689571 carry the sequence on to 2131689573 without
         * a gap.
         */
        public static final int bigo_ad_tag_back = 2131689563;
        public static final int bigo_ad_tag_close = 2131689564;
        public static final int bigo_ad_tag_progressbar = 2131689565;
        public static final int bigo_ad_tag_title = 2131689566;
        public static final int bottom_sheet_behavior = 2131689567;
        public static final int cancel = 2131689568;
        /**
         * Blank final with no initializer: the language requires the static block to assign it
         * exactly once, and its value there, 2131689569, falls between cancel's 2131689568 and
         * character_counter_content_description's 2131689572. Not being a constant expression, it
         * cannot serve as a switch case label or an annotation element value, unlike the constant
         * fields around it.
         */
        public static final int channel_event;
        public static final int channel_low_priority;
        public static final int channel_message;
        public static final int character_counter_content_description = 2131689572;
        public static final int character_counter_pattern = 2131689573;
        /**
         * After 2131689573 the next 32 values, up to 2131689605, are unused here; from this field
         * 33 consecutive ids run to 2131689638 at common_wordwide.
         */
        public static final int close_gesture = 2131689606;
        public static final int common_bind_success = 2131689607;
        public static final int common_charge_net_error_tip = 2131689608;
        public static final int common_contactinfo_findfriend_condition_default_female = 2131689609;
        public static final int common_contactinfo_findfriend_condition_default_man = 2131689610;
        public static final int common_deep_link_error_tips = 2131689611;
        public static final int common_file_not_found_tips = 2131689612;
        public static final int common_file_upload_failed = 2131689613;
        public static final int common_get_pin_code = 2131689614;
        public static final int common_gift_add_friend_fail = 2131689615;
        public static final int common_gift_add_friend_suc = 2131689616;
        public static final int common_gift_send_fail_money_not_enough = 2131689617;
        public static final int common_in_my_blacklist = 2131689618;
        public static final int common_in_peer_blacklist = 2131689619;
        public static final int common_kickoff_by_banned = 2131689620;
        public static final int common_kickoff_msg = 2131689621;
        public static final int common_like_up_limit = 2131689622;
        public static final int common_linkd_not_capable = 2131689623;
        public static final int common_loading = 2131689624;
        public static final int common_need_relogin = 2131689625;
        public static final int common_network_error = 2131689626;
        public static final int common_network_error_tips = 2131689627;
        public static final int common_network_not_capable = 2131689628;
        public static final int common_ok = 2131689629;
        public static final int common_pincode_send_success = 2131689630;
        public static final int common_protocol_timeout = 2131689631;
        public static final int common_recommend_age_and_region = 2131689632;
        public static final int common_regain_count_down = 2131689633;
        public static final int common_room_living_ending = 2131689634;
        public static final int common_room_living_ending_desc = 2131689635;
        public static final int common_room_living_is_room_owner = 2131689636;
        public static final int common_user_in_room_status_invalid = 2131689637;
        public static final int common_wordwide = 2131689638;
        /**
         * Resumes at 2131689725 after a gap of 86 unused values, then runs 88 fields consecutively
         * to 2131689812 (2131689725 + 87) at fail_upload_error_msg.
         */
        public static final int fab_transformation_scrim_behavior = 2131689725;
        public static final int fab_transformation_sheet_behavior = 2131689726;
        public static final int face_auth_announce = 2131689727;
        public static final int face_detect_action_blink = 2131689728;
        public static final int face_detect_action_face_in_screen = 2131689729;
        public static final int face_detect_action_mirror = 2131689730;
        public static final int face_detect_action_mounth = 2131689731;
        public static final int face_detect_action_movein_circle = 2131689732;
        public static final int face_detect_action_pitch_down_head = 2131689733;
        public static final int face_detect_action_raise_head = 2131689734;
        public static final int face_detect_action_turn_left = 2131689735;
        public static final int face_detect_action_turn_right = 2131689736;
        public static final int face_detect_action_turn_right_or_left = 2131689737;
        public static final int face_detect_alert_dialog_msg_cancle_text = 2131689738;
        public static final int face_detect_alert_dialog_msg_exit_text = 2131689739;
        public static final int face_detect_alert_dialog_msg_light_enough = 2131689740;
        public static final int face_detect_alert_dialog_msg_not_too_fast = 2131689741;
        public static final int face_detect_alert_dialog_msg_ok_text = 2131689742;
        public static final int face_detect_alert_dialog_msg_right_pose = 2131689743;
        public static final int face_detect_alert_dialog_msg_timeout = 2131689744;
        public static final int face_detect_auth_begin_cancel = 2131689745;
        public static final int face_detect_auth_begin_ok = 2131689746;
        public static final int face_detect_auth_begin_text = 2131689747;
        public static final int face_detect_auth_begin_title = 2131689748;
        public static final int face_detect_auth_pass = 2131689749;
        public static final int face_detect_btn_text = 2131689750;
        public static final int face_detect_camera_configuration_cpu_low_title = 2131689751;
        public static final int face_detect_camera_configuration_nofront_text = 2131689752;
        public static final int face_detect_camera_configuration_nofront_title = 2131689753;
        public static final int face_detect_camera_no_permission_text = 2131689754;
        public static final int face_detect_camera_no_permission_title = 2131689755;
        public static final int face_detect_camera_open_permission_text = 2131689756;
        public static final int face_detect_camera_unconnect_cancle_text = 2131689757;
        public static final int face_detect_camera_unconnect_ok_text = 2131689758;
        public static final int face_detect_camera_unconnect_text = 2131689759;
        public static final int face_detect_camera_unconnect_title = 2131689760;
        public static final int face_detect_circle_process_dialog_success = 2131689761;
        public static final int face_detect_circle_process_dialog_upload = 2131689762;
        public static final int face_detect_dialog_algorithm_init_error = 2131689763;
        public static final int face_detect_dialog_btn_cancel = 2131689764;
        public static final int face_detect_dialog_btn_ok = 2131689765;
        public static final int face_detect_dialog_btn_retry = 2131689766;
        public static final int face_detect_dialog_btn_reupload = 2131689767;
        public static final int face_detect_dialog_btn_sure = 2131689768;
        public static final int face_detect_dialog_interrupt_error = 2131689769;
        public static final int face_detect_dialog_network_error = 2131689770;
        public static final int face_detect_dialog_quality_not_enough_error = 2131689771;
        public static final int face_detect_dialog_timeout_error = 2131689772;
        public static final int face_detect_dialog_too_much_error = 2131689773;
        public static final int face_detect_error_upload_retry_text = 2131689774;
        public static final int face_detect_identify = 2131689775;
        public static final int face_detect_mine = 2131689776;
        public static final int face_detect_sample = 2131689777;
        public static final int face_detect_toast_action_too_small = 2131689778;
        public static final int face_detect_toast_face_light = 2131689779;
        public static final int face_detect_toast_no_dectect_action = 2131689780;
        public static final int face_detect_toast_not_in_region = 2131689781;
        public static final int face_detect_toast_pitch_angle_not_suitable = 2131689782;
        public static final int face_detect_toast_raise_phone = 2131689783;
        public static final int face_detect_toast_too_close = 2131689784;
        public static final int face_detect_toast_too_dark = 2131689785;
        public static final int face_detect_toast_too_far = 2131689786;
        public static final int face_detect_toast_too_shake = 2131689787;
        public static final int face_detect_top_back_text = 2131689788;
        public static final int face_detect_upload_process_text = 2131689789;
        public static final int face_detect_windows_close = 2131689790;
        public static final int face_liveness_action_fail = 2131689791;
        public static final int face_liveness_action_fail_msg = 2131689792;
        public static final int face_liveness_adjust_fail = 2131689793;
        public static final int face_liveness_adjust_fail_msg = 2131689794;
        public static final int face_liveness_business_reach_retry_threshold_1 = 2131689795;
        public static final int face_liveness_business_reach_retry_threshold_2 = 2131689796;
        public static final int face_liveness_business_reach_retry_threshold_first = 2131689797;
        public static final int face_liveness_nav_button_text = 2131689798;
        public static final int face_liveness_nav_hint_text = 2131689799;
        public static final int face_liveness_nav_tip_text = 2131689800;
        public static final int face_liveness_nav_title = 2131689801;
        public static final int face_liveness_ok = 2131689802;
        public static final int face_liveness_reach_retry_threshold = 2131689803;
        public static final int face_liveness_recognize_fail = 2131689804;
        public static final int face_liveness_recognize_fail_msg = 2131689805;
        public static final int face_liveness_upload_fail = 2131689806;
        public static final int face_liveness_upload_fail_msg = 2131689807;
        public static final int face_nav_btn_video = 2131689808;
        public static final int fail_liveness_exception = 2131689809;
        public static final int fail_liveness_failed = 2131689810;
        public static final int fail_liveness_limited = 2131689811;
        public static final int fail_upload_error_msg = 2131689812;
        /**
         * Seven values, 2131689813 to 2131689819, are skipped; the 35 fields from here to
         * identity_hint hold 2131689820 through 2131689854 in order.
         */
        public static final int gesture_tips_hint = 2131689820;
        public static final int gesture_tips_title = 2131689821;
        public static final int gt_one_login_description_number = 2131689822;
        public static final int gt_one_login_switch_tv = 2131689823;
        public static final int hide_bottom_view_on_scroll_behavior = 2131689824;
        public static final int hk_id_tips_hint = 2131689825;
        public static final int hk_id_tips_title = 2131689826;
        public static final int hms_abort = 2131689827;
        public static final int hms_abort_message = 2131689828;
        public static final int hms_bindfaildlg_message = 2131689829;
        public static final int hms_bindfaildlg_title = 2131689830;
        public static final int hms_cancel = 2131689831;
        public static final int hms_check_failure = 2131689832;
        public static final int hms_check_no_update = 2131689833;
        public static final int hms_checking = 2131689834;
        public static final int hms_confirm = 2131689835;
        public static final int hms_download_failure = 2131689836;
        public static final int hms_download_no_space = 2131689837;
        public static final int hms_download_retry = 2131689838;
        public static final int hms_downloading = 2131689839;
        public static final int hms_downloading_loading = 2131689840;
        public static final int hms_downloading_new = 2131689841;
        public static final int hms_gamebox_name = 2131689842;
        public static final int hms_install = 2131689843;
        public static final int hms_install_message = 2131689844;
        public static final int hms_push_channel = 2131689845;
        public static final int hms_retry = 2131689846;
        public static final int hms_update = 2131689847;
        public static final int hms_update_message = 2131689848;
        public static final int hms_update_message_new = 2131689849;
        public static final int hms_update_title = 2131689850;
        public static final int hw_push_app_id = 2131689851;
        public static final int identity_back_title = 2131689852;
        public static final int identity_front_title = 2131689853;
        public static final int identity_hint = 2131689854;
        /**
         * The two ids here are 2131689958 and 2131689960, with 2131689959 belonging to no field of
         * this class.
         */
        public static final int liveness_success = 2131689958;
        public static final int load_gesture_img_faild = 2131689960;
        /**
         * Consecutive from 2131690139 up to open_gesture at 2131690148; 2131690149 is skipped and
         * the run continues at passport_tips_hint with 2131690150 through 2131690156.
         */
        public static final int md_back_label = 2131690139;
        public static final int md_cancel_label = 2131690140;
        public static final int md_choose_label = 2131690141;
        public static final int md_custom_label = 2131690142;
        public static final int md_done_label = 2131690143;
        public static final int md_error_label = 2131690144;
        public static final int md_presets_label = 2131690145;
        public static final int md_storage_perm_error = 2131690146;
        public static final int mtrl_chip_close_icon_content_description = 2131690147;
        public static final int open_gesture = 2131690148;
        public static final int passport_tips_hint = 2131690150;
        public static final int passport_tips_title = 2131690151;
        public static final int password_toggle_content_description = 2131690152;
        public static final int path_password_eye = 2131690153;
        public static final int path_password_eye_mask_strike_through = 2131690154;
        public static final int path_password_eye_mask_visible = 2131690155;
        public static final int path_password_strike_through = 2131690156;
        /**
         * search_menu_title (2131690508) and service_label (2131690513) stand alone, each bordered
         * by unused values.
         */
        public static final int search_menu_title = 2131690508;
        public static final int service_label = 2131690513;
        /**
         * In the setting_ run, blank finals and constants interleave in value order: 2131690518,
         * 2131690527 and 2131690529 come from the static block, 2131690535 and 2131690539 are
         * inline, 2131690544 to 2131690550 come from the static block, and 2131690563 to
         * 2131690565 are inline again. Only the inline ones qualify as constant expressions.
         */
        public static final int setting_app_name;
        public static final int setting_download_new_version;
        public static final int setting_downloading;
        /**
         * Constant 2131690535 sits between setting_downloading's 2131690529 and
         * setting_load_version_fail's 2131690539, keeping the run ascending even though its
         * neighbours are assigned elsewhere.
         */
        public static final int setting_install_new_version = 2131690535;
        public static final int setting_load_version_fail = 2131690539;
        /**
         * This field and the five after it have no initializer; their values, 2131690544,
         * 2131690545, 2131690548, 2131690549 and 2131690550, are set in the static block, leaving
         * 2131690546 and 2131690547 unused.
         */
        public static final int setting_no_external_storage;
        public static final int setting_no_external_storage_tip;
        public static final int setting_notification_download_complete;
        public static final int setting_notification_download_failed;
        public static final int setting_ok;
        /**
         * The three setting_rd_ ids are consecutive, 2131690563 to 2131690565, after 12 unused
         * values following setting_ok's 2131690550.
         */
        public static final int setting_rd_cancel = 2131690563;
        public static final int setting_rd_fail = 2131690564;
        public static final int setting_rd_success = 2131690565;
        /**
         * Seven consecutive constants, 2131690575 through 2131690581, from here to
         * title_rp_preview_photo.
         */
        public static final int status_bar_notification_info_overflow = 2131690575;
        public static final int switch_gesture = 2131690576;
        public static final int switch_gesture_hint = 2131690577;
        public static final int taiwan_id_tips_hint = 2131690578;
        public static final int taiwan_id_tips_title = 2131690579;
        public static final int title_rp_h5 = 2131690580;
        public static final int title_rp_preview_photo = 2131690581;
        /**
         * After 37 unused values this field opens a run of 30 consecutive ids, 2131690619 through
         * 2131690648 (2131690619 + 29), ending at widget_complete.
         */
        public static final int upper_body_tips_hint = 2131690619;
        public static final int upper_body_tips_title = 2131690620;
        public static final int upsdk_app_dl_installing = 2131690621;
        public static final int upsdk_app_download_info_new = 2131690622;
        public static final int upsdk_app_size = 2131690623;
        public static final int upsdk_app_version = 2131690624;
        public static final int upsdk_cancel = 2131690625;
        public static final int upsdk_checking_update_prompt = 2131690626;
        public static final int upsdk_choice_update = 2131690627;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131690628;
        public static final int upsdk_detail = 2131690629;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131690630;
        public static final int upsdk_install = 2131690631;
        public static final int upsdk_no_available_network_prompt_toast = 2131690632;
        public static final int upsdk_ota_app_name = 2131690633;
        public static final int upsdk_ota_cancel = 2131690634;
        public static final int upsdk_ota_force_cancel_new = 2131690635;
        public static final int upsdk_ota_notify_updatebtn = 2131690636;
        public static final int upsdk_ota_title = 2131690637;
        public static final int upsdk_storage_utils = 2131690638;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131690639;
        public static final int upsdk_third_app_dl_install_failed = 2131690640;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131690641;
        public static final int upsdk_update_check_no_new_version = 2131690642;
        public static final int upsdk_updating = 2131690643;
        public static final int vivo_push_app_id = 2131690644;
        public static final int vivo_push_app_key = 2131690645;
        public static final int widget_cancel = 2131690646;
        public static final int widget_classicsfooter_bottom = 2131690647;
        public static final int widget_complete = 2131690648;
        /**
         * Two values, 2131690649 and 2131690650, are skipped; the last five fields hold 2131690651
         * to 2131690655, the largest id in the class.
         */
        public static final int widget_network_connecting = 2131690651;
        public static final int widget_network_error = 2131690652;
        public static final int widget_ok = 2131690653;
        public static final int widget_srl_component_falsify = 2131690654;
        public static final int widget_srl_content_empty = 2131690655;

        // Assigned here rather than inline, so these ids are not compile-time constants.
        static {
            // The static block runs once, during initialization of ResourceIds, before any reader
            // sees these fields; after it, each blank final keeps its value for the life of the
            // class. Readers fetch these numbers from the fields at run time, so a change here
            // reaches callers without recompiling them, unlike the inline constants.
            channel_event = 2131689569;
            channel_low_priority = 2131689570;
            channel_message = 2131689571;
            // No assignment in this block reads another field, so reordering these statements
            // leaves every resulting value the same.
            setting_app_name = 2131690518;
            setting_download_new_version = 2131690527;
            setting_downloading = 2131690529;
            setting_no_external_storage = 2131690544;
            setting_no_external_storage_tip = 2131690545;
            setting_notification_download_complete = 2131690548;
            setting_notification_download_failed = 2131690549;
            // Every blank final gets exactly one assignment here: dropping one leaves that field
            // not definitely assigned and assigning one twice also fails to compile, so adding a
            // new uninitialized field above requires a matching line in this block.
            setting_ok = 2131690550;
        }
    }

}
