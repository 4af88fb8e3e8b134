/*
 * Maps names to fixed int values through public static final fields of one nested holder class,
 * with no methods and no mutable state. Most fields get a literal where they are declared. That
 * makes them compile-time constants, which javac copies into every class that reads them. Four
 * fields are declared blank and set by a static initializer, so readers fetch them from this class
 * at run time, and the first read of one of them triggers the holder's initialization. Values rise
 * in the order the fields are listed, with gaps here and there.
 */
package sg.bigo.cupid.serviceaccount;

/**
 * Final outer class whose only member is the nested holder. Callers name a value as
 * ServiceAccountResources.ServiceAccountStrings followed by the field name.
 */
public final class ServiceAccountResources {
    /**
     * Static nested class, so no outer instance is needed. Reading a literal-initialized field
     * here does not initialize the class, because Java resolves constant variables at compile
     * time. The static block runs only on the first read of one of the four blank fields.
     */
    public static final class ServiceAccountStrings {
        /**
         * The abc_ names form one unbroken run, each one above the previous. They go from
         * 2131689472 here up to 2131689510 on abc_toolbar_collapse_description, 39 fields on 39
         * consecutive values.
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
         * Blank final: Java requires the static initializer to assign it exactly once, here
         * 2131689512, and rejects the class if that assignment is dropped or repeated. It is not a
         * constant variable, so it cannot be a switch case label and javac does not copy it into
         * callers.
         */
        public static final int account_bind_phone_error;
        /**
         * Set to 2131689520 in the static block, which keeps the listing in order: above
         * account_bind_phone_error's 2131689512 and below app_name's 2131689525.
         */
        public static final int account_has_been_existed;
        public static final int app_name = 2131689525;
        public static final int appbar_scrolling_view_behavior = 2131689526;
        public static final int bigo_ad_tag_back = 2131689563;
        public static final int bigo_ad_tag_close = 2131689564;
        public static final int bigo_ad_tag_progressbar = 2131689565;
        public static final int bigo_ad_tag_title = 2131689566;
        public static final int bottom_sheet_behavior = 2131689567;
        public static final int character_counter_content_description = 2131689572;
        public static final int character_counter_pattern = 2131689573;
        /**
         * Assigned 2131689607 below, one under common_charge_net_error_tip. The common_ names
         * therefore still step by one through common_wordwide at 2131689638, 32 fields on 32
         * values.
         */
        public static final int common_bind_success;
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
        /**
         * Blank, set to 2131689624, which fills the step between common_linkd_not_capable at
         * 2131689623 and common_need_relogin at 2131689625. Callers load it at run time, so
         * changing its number here reaches them without recompiling them. A changed literal on a
         * neighbour reaches only callers that are compiled again.
         */
        public static final int common_loading;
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
         * Values jump here from 2131689638 to 2131689725. The order of values still matches the
         * order of names across this gap and every later one.
         */
        public static final int fab_transformation_scrim_behavior = 2131689725;
        public static final int fab_transformation_sheet_behavior = 2131689726;
        public static final int gt_one_login_description_number = 2131689822;
        public static final int gt_one_login_switch_tv = 2131689823;
        public static final int hide_bottom_view_on_scroll_behavior = 2131689824;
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
        /**
         * Another jump, from 2131689851 on the line above to 2131690139. The md_ labels then run
         * one apart up to 2131690146.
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
        public static final int password_toggle_content_description = 2131690152;
        public static final int path_password_eye = 2131690153;
        public static final int path_password_eye_mask_strike_through = 2131690154;
        public static final int path_password_eye_mask_visible = 2131690155;
        public static final int path_password_strike_through = 2131690156;
        /**
         * Values leap from 2131690156 to 2131690508 here, the widest gap in this holder.
         */
        public static final int search_menu_title = 2131690508;
        public static final int service_label = 2131690513;
        public static final int status_bar_notification_info_overflow = 2131690575;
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
        /**
         * Last and highest value in this holder, 2131690645. ServiceChargeStrings continues above
         * it with names this holder lacks.
         */
        public static final int vivo_push_app_key = 2131690645;

        static {
            // Runs once, during class initialization, before a read from another class can return
            // any of the four blank fields. These four assignments are the only source of those
            // values, so each must stay here and stay single.
            account_bind_phone_error = 2131689512;
            account_has_been_existed = 2131689520;
            // The charge holder declares common_bind_success with this same 2131689607 as a
            // literal. Both holders agree on the number, though only that one makes it a
            // compile-time constant.
            common_bind_success = 2131689607;
            // 2131689624 matches the literal that common_loading carries in ServiceChargeStrings,
            // so the shared numbering between the two holders holds for this name too.
            common_loading = 2131689624;
        }
    }
}
