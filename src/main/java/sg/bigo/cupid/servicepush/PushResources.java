/*
 * Holds fixed int ids for drawable and string resources, split into two static nested classes so
 * that callers write PushResources.DrawableIds.name or PushResources.StringIds.name. There is no
 * other state and no method, so no call order applies. Most fields are compile-time constants that
 * the Java compiler copies into every class that reads them. Two of them, notification_icon and
 * app_name, get their values in static blocks instead and are read at run time. Within each nested
 * class the values rise strictly from top to bottom, and every drawable value is below every
 * string value.
 */
package sg.bigo.cupid.servicepush;

/**
 * Final, so it cannot be subclassed. It declares no constructor, so the implicit public one still
 * allows an instance, but that instance holds no fields and every member is reached statically.
 */
public final class PushResources {
    /**
     * Drawable ids run from 2131230727 at the top to 2131231587 at the bottom, and each value is
     * larger than the one above it, so no two fields here share an id. Being static, the class
     * needs no PushResources instance to be used; being final, it cannot be extended with more
     * ids.
     */
    public static final class DrawableIds {
        /**
         * This field and its neighbours are static final ints with constant initializers. Any
         * class that reads them gets the number copied into its own bytecode at compile time, so
         * changing a value here has no effect on that class until it is recompiled as well.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
        public static final int abc_action_bar_item_background_material = 2131230728;
        public static final int abc_btn_borderless_material = 2131230729;
        public static final int abc_btn_check_material = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
        public static final int abc_btn_colored_material = 2131230733;
        public static final int abc_btn_default_mtrl_shape = 2131230734;
        public static final int abc_btn_radio_material = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
        public static final int abc_cab_background_internal_bg = 2131230740;
        public static final int abc_cab_background_top_material = 2131230741;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
        public static final int abc_control_background_material = 2131230743;
        public static final int abc_dialog_material_background = 2131230744;
        public static final int abc_edit_text_material = 2131230745;
        public static final int abc_ic_ab_back_material = 2131230746;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;
        public static final int abc_ic_clear_material = 2131230748;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
        public static final int abc_ic_go_search_api_material = 2131230750;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
        public static final int abc_ic_menu_overflow_material = 2131230753;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
        public static final int abc_ic_search_api_material = 2131230757;
        public static final int abc_ic_star_black_16dp = 2131230758;
        public static final int abc_ic_star_black_36dp = 2131230759;
        public static final int abc_ic_star_black_48dp = 2131230760;
        public static final int abc_ic_star_half_black_16dp = 2131230761;
        public static final int abc_ic_star_half_black_36dp = 2131230762;
        public static final int abc_ic_star_half_black_48dp = 2131230763;
        public static final int abc_ic_voice_search_api_material = 2131230764;
        public static final int abc_item_background_holo_dark = 2131230765;
        public static final int abc_item_background_holo_light = 2131230766;
        public static final int abc_list_divider_material = 2131230767;
        public static final int abc_list_divider_mtrl_alpha = 2131230768;
        public static final int abc_list_focused_holo = 2131230769;
        public static final int abc_list_longpressed_holo = 2131230770;
        public static final int abc_list_pressed_holo_dark = 2131230771;
        public static final int abc_list_pressed_holo_light = 2131230772;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230773;
        public static final int abc_list_selector_background_transition_holo_light = 2131230774;
        public static final int abc_list_selector_disabled_holo_dark = 2131230775;
        public static final int abc_list_selector_disabled_holo_light = 2131230776;
        public static final int abc_list_selector_holo_dark = 2131230777;
        public static final int abc_list_selector_holo_light = 2131230778;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230779;
        public static final int abc_popup_background_mtrl_mult = 2131230780;
        public static final int abc_ratingbar_indicator_material = 2131230781;
        public static final int abc_ratingbar_material = 2131230782;
        public static final int abc_ratingbar_small_material = 2131230783;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230784;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230785;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230786;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230787;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230788;
        public static final int abc_seekbar_thumb_material = 2131230789;
        public static final int abc_seekbar_tick_mark_material = 2131230790;
        public static final int abc_seekbar_track_material = 2131230791;
        public static final int abc_spinner_mtrl_am_alpha = 2131230792;
        public static final int abc_spinner_textfield_background_material = 2131230793;
        public static final int abc_switch_thumb_material = 2131230794;
        public static final int abc_switch_track_mtrl_alpha = 2131230795;
        public static final int abc_tab_indicator_material = 2131230796;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230797;
        public static final int abc_text_cursor_material = 2131230798;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230799;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230800;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230801;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230802;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230803;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230804;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230805;
        public static final int abc_textfield_default_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230807;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230808;
        public static final int abc_textfield_search_material = 2131230809;
        public static final int abc_vector_test = 2131230810;
        /**
         * The values step by exactly one up to abc_vector_test at 2131230810 and then jump to
         * 2131230818 here. The seven numbers 2131230811 through 2131230817 belong to no field in
         * this class, so a loop that walks these ids by adding one would land on unused values.
         */
        public static final int avd_hide_password = 2131230818;
        public static final int avd_show_password = 2131230819;
        /**
         * Another jump: avd_show_password ends at 2131230819 and this block starts at 2131230846,
         * leaving the 26 numbers 2131230820 through 2131230845 without a field. The common_
         * entries then run without a break to 2131230856.
         */
        public static final int common_btn_green_outline_selector = 2131230846;
        public static final int common_btn_main_pink_selector = 2131230847;
        public static final int common_btn_main_pink_selector_in_dialog = 2131230848;
        public static final int common_btn_outline_selector = 2131230849;
        public static final int common_btn_pink_gray_selector = 2131230850;
        public static final int common_btn_sub_pink_selector = 2131230851;
        public static final int common_btn_transparency_selector = 2131230852;
        public static final int common_none_data_icon = 2131230853;
        public static final int common_none_data_icon_gray = 2131230854;
        public static final int common_none_network_icon = 2131230855;
        public static final int common_none_network_icon_gray = 2131230856;
        /**
         * These two continue directly after the common_ block at 2131230857 and 2131230858. Their
         * prefix is spelled commont_, so a text search for common_btn will not find them.
         */
        public static final int commont_btn_main_white_selector = 2131230857;
        public static final int commont_btn_main_white_selector_16 = 2131230858;
        /**
         * Starts at 2131230923, so the 64 values 2131230859 through 2131230922 have no field here.
         * The six design_ ids that follow are consecutive up to 2131230928.
         */
        public static final int design_bottom_navigation_item_background = 2131230923;
        public static final int design_fab_background = 2131230924;
        public static final int design_ic_visibility = 2131230925;
        public static final int design_ic_visibility_off = 2131230926;
        public static final int design_password_eye = 2131230927;
        public static final int design_snackbar_background = 2131230928;
        /**
         * The gap before this block covers 2131230929 through 2131230991, which is 63 values. From
         * here the ids rise by one through 2131230998.
         */
        public static final int gray_circle = 2131230992;
        public static final int gray_close_icon = 2131230993;
        public static final int gray_left_back_icon = 2131230994;
        public static final int gray_more_fun_icon = 2131230995;
        public static final int gt_one_login_bg = 2131230996;
        public static final int gt_one_login_btn_normal = 2131230997;
        public static final int gt_one_login_checked = 2131230998;
        /**
         * This field is 2131231001 while the field above it is 2131230998, so 2131230999 and
         * 2131231000 have no field. The ids are therefore not evenly spaced even inside a block
         * that shares a prefix.
         */
        public static final int gt_one_login_ic_chevron_left_black = 2131231001;
        public static final int gt_one_login_logo = 2131231002;
        public static final int gt_one_login_unchecked = 2131231003;
        public static final int ic_back_gray = 2131231004;
        public static final int ic_close_gray = 2131231005;
        public static final int ic_launcher_background = 2131231006;
        public static final int ic_launcher_foreground = 2131231007;
        public static final int ic_mtrl_chip_checked_black = 2131231008;
        public static final int ic_mtrl_chip_checked_circle = 2131231009;
        public static final int ic_mtrl_chip_close_circle = 2131231010;
        /**
         * The largest jump in this class: ic_mtrl_chip_close_circle is 2131231010 and this field
         * is 2131231228, so the 217 values in between have no name here. From this field the ids
         * run without a break through notify_panel_notification_icon_bg at 2131231257.
         */
        public static final int md_btn_selected = 2131231228;
        public static final int md_btn_selected_dark = 2131231229;
        public static final int md_btn_selector = 2131231230;
        public static final int md_btn_selector_dark = 2131231231;
        public static final int md_btn_selector_ripple = 2131231232;
        public static final int md_btn_selector_ripple_dark = 2131231233;
        public static final int md_btn_shape = 2131231234;
        public static final int md_item_selected = 2131231235;
        public static final int md_item_selected_dark = 2131231236;
        public static final int md_nav_back = 2131231237;
        public static final int md_selector = 2131231238;
        public static final int md_selector_dark = 2131231239;
        public static final int md_transparent = 2131231240;
        public static final int mtrl_snackbar_background = 2131231241;
        public static final int mtrl_tabs_default_indicator = 2131231242;
        public static final int navigation_empty_icon = 2131231243;
        /**
         * The notification_ ids form one unbroken run from 2131231244 to 2131231256. That run
         * includes notification_icon at 2131231251, even though that field's value is written only
         * in the static block at the end of this class.
         */
        public static final int notification_action_background = 2131231244;
        public static final int notification_bg = 2131231245;
        public static final int notification_bg_low = 2131231246;
        public static final int notification_bg_low_normal = 2131231247;
        public static final int notification_bg_low_pressed = 2131231248;
        public static final int notification_bg_normal = 2131231249;
        public static final int notification_bg_normal_pressed = 2131231250;
        /**
         * Declared without an initializer and assigned once in the static block below, so it is
         * not a constant variable. Readers load it at run time instead of copying it in, and it
         * cannot be used where Java demands a constant, such as a switch case label or an
         * annotation element value.
         */
        public static final int notification_icon;
        /**
         * A plain constant holding 2131231252, which is one above the 2131231251 that the static
         * block gives notification_icon. The two names share a stem but refer to different ids.
         */
        public static final int notification_icon5 = 2131231252;
        public static final int notification_icon_background = 2131231253;
        public static final int notification_template_icon_bg = 2131231254;
        public static final int notification_template_icon_low_bg = 2131231255;
        public static final int notification_tile_bg = 2131231256;
        public static final int notify_panel_notification_icon_bg = 2131231257;
        /**
         * Jumps from 2131231257 to 2131231455, leaving 197 unused values. tooltip_frame_light
         * follows at 2131231456.
         */
        public static final int tooltip_frame_dark = 2131231455;
        public static final int tooltip_frame_light = 2131231456;
        /**
         * The ids here start at 2131231544, after a gap of 87 values, and step by one through
         * 2131231550.
         */
        public static final int umcsdk_load_dot_white = 2131231544;
        public static final int upsdk_btn_emphasis_normal_layer = 2131231545;
        public static final int upsdk_cancel_bg = 2131231546;
        public static final int upsdk_cancel_normal = 2131231547;
        public static final int upsdk_cancel_pressed_bg = 2131231548;
        public static final int upsdk_third_download_bg = 2131231549;
        public static final int upsdk_update_all_button = 2131231550;
        /**
         * The value 2131231551 has no field, since the line above ends at 2131231550. The widget_
         * drawables that follow run without a break from 2131231552 to the last id of the class,
         * 2131231587.
         */
        public static final int widget_anim_refresh_recycler_footer = 2131231552;
        public static final int widget_anim_refresh_recycler_header = 2131231553;
        public static final int widget_banner_gray_radius = 2131231554;
        public static final int widget_banner_white_radius = 2131231555;
        public static final int widget_black_background = 2131231556;
        public static final int widget_commom_menu_popup_dialog_header_bg = 2131231557;
        public static final int widget_common_dialog_bg = 2131231558;
        public static final int widget_default_contact_icon = 2131231559;
        public static final int widget_dialog_cancel_btn_bg = 2131231560;
        public static final int widget_dialog_checkbox_bg = 2131231561;
        public static final int widget_dialog_checkbox_selected = 2131231562;
        public static final int widget_dialog_checkbox_unselected = 2131231563;
        public static final int widget_dialog_confirm_btn_bg = 2131231564;
        public static final int widget_dialog_province_title_bg = 2131231565;
        public static final int widget_ic_back = 2131231566;
        public static final int widget_ic_circle_clear = 2131231567;
        public static final int widget_ic_circle_close = 2131231568;
        public static final int widget_ic_clear = 2131231569;
        public static final int widget_ic_close = 2131231570;
        public static final int widget_ic_network_error = 2131231571;
        public static final int widget_ic_share_launch_app = 2131231572;
        public static final int widget_ic_share_tuodan = 2131231573;
        public static final int widget_ic_unread_dot = 2131231574;
        public static final int widget_page_sliding_tab_strip_bg = 2131231575;
        public static final int widget_popup_btn_bg = 2131231576;
        public static final int widget_popup_tip_arrow = 2131231577;
        public static final int widget_popup_tip_bg = 2131231578;
        /**
         * The three footer ids and the three header ids are consecutive, 2131231579 to 2131231584.
         * Nothing in this class groups them into an array, so code that wants them as a sequence
         * has to name each field itself.
         */
        public static final int widget_recyclerrefresh_footer_icon1 = 2131231579;
        public static final int widget_recyclerrefresh_footer_icon2 = 2131231580;
        public static final int widget_recyclerrefresh_footer_icon3 = 2131231581;
        public static final int widget_recyclerrefresh_header_icon1 = 2131231582;
        public static final int widget_recyclerrefresh_header_icon2 = 2131231583;
        public static final int widget_recyclerrefresh_header_icon3 = 2131231584;
        public static final int widget_share_item_wechat_icon = 2131231585;
        public static final int widget_share_item_wechat_moment_icon = 2131231586;
        public static final int widget_unread_bg = 2131231587;

        static {
            // Runs once, when DrawableIds is initialized. Java requires a blank static final to be
            // assigned exactly once before this block ends, so removing this line or adding a
            // second assignment both stop compilation. Reading notification_icon triggers that
            // initialization; reading the constant fields above does not, because their values are
            // already copied into the reader.
            notification_icon = 2131231251;
        }
    }

    /**
     * String ids run from 2131689472 to 2131690655 and rise strictly from top to bottom. Every
     * value here is above the highest drawable id, 2131231587. Both sets are plain ints that the
     * type system cannot tell apart, but the numbers alone show which class an id came from.
     */
    public static final class StringIds {
        /**
         * The first 39 fields hold the unbroken run 2131689472 through 2131689510, one value per
         * field in declaration order.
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
         * A blank final like notification_icon. Its value, 2131689525, is set by the static block
         * at the end of this class, which places it in order between
         * abc_toolbar_collapse_description (2131689510) and appbar_scrolling_view_behavior
         * (2131689526). The 14 values 2131689511 through 2131689524 have no field, and app_name is
         * read at run time rather than copied into callers.
         */
        public static final int app_name;
        public static final int appbar_scrolling_view_behavior = 2131689526;
        /**
         * Starts at 2131689563, so the 36 values after 2131689526 are unused here. The ids then
         * rise by one through bottom_sheet_behavior at 2131689567.
         */
        public static final int bigo_ad_tag_back = 2131689563;
        public static final int bigo_ad_tag_close = 2131689564;
        public static final int bigo_ad_tag_progressbar = 2131689565;
        public static final int bigo_ad_tag_title = 2131689566;
        public static final int bottom_sheet_behavior = 2131689567;
        public static final int character_counter_content_description = 2131689572;
        public static final int character_counter_pattern = 2131689573;
        /**
         * The common_ strings form 32 consecutive ids, 2131689607 through 2131689638, after a gap
         * of 33 values following character_counter_pattern.
         */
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
        public static final int fab_transformation_scrim_behavior = 2131689725;
        public static final int fab_transformation_sheet_behavior = 2131689726;
        public static final int gt_one_login_description_number = 2131689822;
        public static final int gt_one_login_switch_tv = 2131689823;
        public static final int hide_bottom_view_on_scroll_behavior = 2131689824;
        /**
         * The 24 consecutive ids from here run to 2131689850. The field right after them takes
         * 2131689851, so the run continues without a gap one more step.
         */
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
        /**
         * The field is an int id, 2131689851, not the app id text that its name mentions. That
         * text lives in whichever string resource this number identifies, so it is read through
         * the id and never from this field directly.
         */
        public static final int hw_push_app_id = 2131689851;
        /**
         * Jumps from 2131689851 to 2131690139, leaving 287 values without a field. The md_ labels
         * and the following mtrl_chip entry then run consecutively to 2131690147.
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
         * Another wide gap: path_password_strike_through ends at 2131690156 and this field is
         * 2131690508, so 351 values in between are unused. The next two fields sit at 2131690513
         * and 2131690575.
         */
        public static final int search_menu_title = 2131690508;
        public static final int service_label = 2131690513;
        public static final int status_bar_notification_info_overflow = 2131690575;
        /**
         * Twenty-three consecutive ids start here, 2131690621 through 2131690643. The two
         * push-related fields below continue the run at 2131690644 and 2131690645.
         */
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
        /**
         * Like hw_push_app_id, these two fields hold resource ids for strings, not the app id or
         * key themselves. Swapping their values would point each name at the other's text.
         */
        public static final int vivo_push_app_id = 2131690644;
        public static final int vivo_push_app_key = 2131690645;
        public static final int widget_cancel = 2131690646;
        public static final int widget_classicsfooter_bottom = 2131690647;
        public static final int widget_complete = 2131690648;
        /**
         * The values 2131690649 and 2131690650 have no field, since widget_complete ends at
         * 2131690648. The remaining widget_ strings run consecutively to 2131690655, the largest
         * id in this class.
         */
        public static final int widget_network_connecting = 2131690651;
        public static final int widget_network_error = 2131690652;
        public static final int widget_ok = 2131690653;
        public static final int widget_srl_component_falsify = 2131690654;
        public static final int widget_srl_content_empty = 2131690655;

        static {
            // Runs once, when StringIds is initialized, and gives app_name its only assignment.
            // The rules of the static block in DrawableIds apply here too, so this is the single
            // place that sets the value. If nothing else has initialized the class, the first read
            // of app_name is what forces this block to run.
            app_name = 2131689525;
        }
    }
}
