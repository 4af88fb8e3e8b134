/*
 * Holds integer resource ids as static final fields, split into five nested classes: strings, view
 * ids, drawables, dimensions and colors. There are no methods, so callers read a field and hand
 * its value to whatever API resolves it; the number is the whole contract. Most fields are
 * compile-time constants, and the Java compiler copies their values into each class that reads
 * them. A few fields per class are blank finals filled in a static block, so they are read at run
 * time. The value ranges of the five classes do not overlap, so a value from one class never
 * equals a value from another.
 */
package sg.bigo.cupid.common;

/**
 * Resource ids of the common module, grouped by resource type.
 */
public final class AppResources {

    /**
     * String ids, holding values from 2131689472 up to 2131690645, above every value in the other
     * four nested classes. As a static nested class it is initialized on its own. Reading one of
     * its blank finals from elsewhere runs only this class's static block, not those of its
     * siblings or of the outer class. Reading one of its constant fields triggers no
     * initialization at all, because the value was already copied into the caller when the caller
     * was compiled.
     */
    public static final class StringRes {

        /**
         * Smallest value in this class. The fields that follow count up by one in list order as
         * far as abc_action_mode_done at 2131689475. Values stay distinct, so callers comparing
         * ids with == cannot confuse two of them.
         */
        public static final int abc_action_bar_home_description = 2131689472;
        public static final int abc_action_bar_up_description = 2131689473;
        public static final int abc_action_menu_overflow_description = 2131689474;
        public static final int abc_action_mode_done = 2131689475;
        /**
         * Listed before abc_activity_chooser_view_see_all but holds the larger value, 2131689477
         * against 2131689476. The list is ordered by name, not by value, so two fields next to
         * each other in the source need not be next to each other in value.
         */
        public static final int abc_activitychooserview_choose_application = 2131689477;
        public static final int abc_activity_chooser_view_see_all = 2131689476;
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
         * The run of consecutive values breaks here. abc_toolbar_collapse_description holds
         * 2131689510 and this field holds 2131689525, a gap of 15. Values in the class rise with
         * list order but are not contiguous, so one id can never be computed from another by
         * adding an offset.
         */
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
         * From here to common_wordwide the values form one unbroken run from 2131689607 to
         * 2131689638, once the static block's assignments are counted in. For example,
         * common_file_not_found_tips and common_file_upload_failed get 2131689612 and 2131689613
         * there. These fill the hole between common_deep_link_error_tips at 2131689611 and
         * common_get_pin_code at 2131689614.
         */
        public static final int common_bind_success = 2131689607;
        public static final int common_charge_net_error_tip = 2131689608;
        public static final int common_contactinfo_findfriend_condition_default_female = 2131689609;
        public static final int common_contactinfo_findfriend_condition_default_man = 2131689610;
        public static final int common_deep_link_error_tips = 2131689611;
        /**
         * Blank final with no initializer, so the compiler requires the static block below to
         * assign it exactly once. Leaving out or repeating that assignment is a compile error.
         * Because it is not a constant variable, it cannot be a case label in a switch statement.
         * Another class that reads it loads the current value at run time, instead of keeping a
         * copy baked in when that class was compiled.
         */
        public static final int common_file_not_found_tips;
        /**
         * Also a blank final. The static block gives it 2131689613, one above the field before it,
         * keeping the common_ run unbroken.
         */
        public static final int common_file_upload_failed;
        public static final int common_get_pin_code = 2131689614;
        public static final int common_gift_add_friend_fail = 2131689615;
        public static final int common_gift_add_friend_suc = 2131689616;
        public static final int common_gift_send_fail_money_not_enough = 2131689617;
        public static final int common_in_my_blacklist = 2131689618;
        public static final int common_in_peer_blacklist = 2131689619;
        /**
         * Read through an ordinary field access at run time, like the other blank finals of this
         * class. The first read from outside initializes StringRes and runs its static block
         * before the value is returned. A normal access from another class therefore sees the
         * assigned number, not the default zero.
         */
        public static final int common_kickoff_by_banned;
        /**
         * Blank final set to 2131689621, directly after common_kickoff_by_banned at 2131689620.
         */
        public static final int common_kickoff_msg;
        public static final int common_like_up_limit = 2131689622;
        /**
         * Blank final set to 2131689623, the only number between common_like_up_limit (2131689622)
         * and common_loading (2131689624).
         */
        public static final int common_linkd_not_capable;
        public static final int common_loading = 2131689624;
        /**
         * Blank final set to 2131689625. Together with common_network_error at 2131689626, it
         * fills the two-value hole between common_loading (2131689624) and
         * common_network_error_tips (2131689627).
         */
        public static final int common_need_relogin;
        public static final int common_network_error;
        public static final int common_network_error_tips = 2131689627;
        /**
         * Blank final set to 2131689628, between common_network_error_tips (2131689627) and
         * common_ok (2131689629).
         */
        public static final int common_network_not_capable;
        public static final int common_ok = 2131689629;
        public static final int common_pincode_send_success = 2131689630;
        public static final int common_protocol_timeout = 2131689631;
        public static final int common_recommend_age_and_region = 2131689632;
        public static final int common_regain_count_down = 2131689633;
        public static final int common_room_living_ending = 2131689634;
        public static final int common_room_living_ending_desc = 2131689635;
        public static final int common_room_living_is_room_owner = 2131689636;
        public static final int common_user_in_room_status_invalid = 2131689637;
        /**
         * Blank final and the last member of the common_ run. The static block gives it
         * 2131689638, one above common_user_in_room_status_invalid at 2131689637.
         */
        public static final int common_wordwide;
        /**
         * Values jump here from 2131689638 to 2131689725, a gap of 87. The two fab_ ids that
         * follow are consecutive.
         */
        public static final int fab_transformation_scrim_behavior = 2131689725;
        public static final int fab_transformation_sheet_behavior = 2131689726;
        /**
         * Shares its name with gt_one_login_switch_tv in IdRes but has a different value,
         * 2131689823 against 2131296676. Both compile because each sits in its own nested class. A
         * caller must qualify the name with the right class to get a string id rather than a view
         * id, and the compiler cannot catch a mix-up because both are plain ints.
         */
        public static final int gt_one_login_description_number = 2131689822;
        public static final int gt_one_login_switch_tv = 2131689823;
        public static final int hide_bottom_view_on_scroll_behavior = 2131689824;
        /**
         * Starts a run of consecutive values, 2131689827 through 2131689850 at hms_update_title,
         * followed directly by hw_push_app_id at 2131689851.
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
        public static final int hw_push_app_id = 2131689851;
        /**
         * Values jump from hw_push_app_id at 2131689851 to 2131690139, a gap of 288. The md_
         * labels then run consecutively to 2131690146, and
         * mtrl_chip_close_icon_content_description continues at 2131690147.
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
         * Another jump, from 2131690156 to 2131690508. Ids in this class are sparse, so the
         * distance between two fields says nothing about how many fields lie between them.
         */
        public static final int search_menu_title = 2131690508;
        public static final int service_label = 2131690513;
        public static final int status_bar_notification_info_overflow = 2131690575;
        /**
         * Starts the last consecutive run of the class: the upsdk_ ids cover 2131690621 to
         * 2131690643, and the two vivo_ ids continue at 2131690644 and 2131690645.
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
        public static final int vivo_push_app_id = 2131690644;
        /**
         * Largest value in StringRes and in the whole file, 2131690645.
         */
        public static final int vivo_push_app_key = 2131690645;

        // Not compile-time constants; assigned when the class is initialized.
        static {
            // Runs once, when StringRes is initialized. By then the constant fields above already
            // hold their values, because constant variables are set before any static initializer
            // runs. No assignment here reads another field, so the order of the nine lines has no
            // effect on the results.
            common_file_not_found_tips = 2131689612;
            common_file_upload_failed = 2131689613;
            // 2131689620 and 2131689621 sit between common_in_peer_blacklist at 2131689619 and
            // common_like_up_limit at 2131689622, so the constants and these assignments share one
            // number sequence.
            common_kickoff_by_banned = 2131689620;
            common_kickoff_msg = 2131689621;
            common_linkd_not_capable = 2131689623;
            common_need_relogin = 2131689625;
            // 2131689626 is one below common_network_error_tips at 2131689627, so the two
            // network-error fields differ in value by one while only one of them is a compile-time
            // constant.
            common_network_error = 2131689626;
            common_network_not_capable = 2131689628;
            common_wordwide = 2131689638;
        }
    }

    /**
     * View and tag ids, with values from 2131296257 to 2131297673, above DrawableRes and below
     * StringRes. Many names here are plain words such as add, top or none. They only name ints,
     * and a name can repeat in another nested class with an unrelated value, as gt_one_login_logo
     * does in DrawableRes.
     */
    public static final class IdRes {

        /**
         * The two capitalised names come first in the list. Their values, 2131296257 and
         * 2131296260, are also the two smallest in the class, so here name order and value order
         * agree.
         */
        public static final int Backward = 2131296257;
        public static final int Forward = 2131296260;
        /**
         * From here on, values rise with list order but skip freely. For example,
         * action_bar_activity_content at 2131296283 is followed by action_bar_container at
         * 2131296287, leaving 2131296284 to 2131296286 unused by this class.
         */
        public static final int action = 2131296280;
        public static final int action0 = 2131296281;
        public static final int action_bar = 2131296282;
        public static final int action_bar_activity_content = 2131296283;
        public static final int action_bar_container = 2131296287;
        public static final int action_bar_root = 2131296289;
        public static final int action_bar_spinner = 2131296290;
        public static final int action_bar_subtitle = 2131296291;
        public static final int action_bar_title = 2131296292;
        public static final int action_container = 2131296293;
        public static final int action_context_bar = 2131296294;
        public static final int action_divider = 2131296295;
        public static final int action_image = 2131296296;
        public static final int action_menu_divider = 2131296297;
        public static final int action_menu_presenter = 2131296298;
        public static final int action_mode_bar = 2131296299;
        public static final int action_mode_bar_stub = 2131296300;
        public static final int action_mode_close_button = 2131296301;
        public static final int action_text = 2131296302;
        public static final int actions = 2131296303;
        public static final int activity_chooser_view_content = 2131296304;
        public static final int add = 2131296306;
        public static final int alertTitle = 2131296313;
        public static final int allsize_textview = 2131296315;
        public static final int always = 2131296316;
        public static final int appsize_textview = 2131296344;
        public static final int async = 2131296346;
        public static final int auto = 2131296347;
        public static final int beginning = 2131296364;
        public static final int big = 2131296365;
        public static final int big_pic = 2131296366;
        public static final int blocking = 2131296374;
        public static final int bottom = 2131296375;
        public static final int buttonDefaultNegative = 2131296390;
        public static final int buttonDefaultNeutral = 2131296391;
        public static final int buttonDefaultPositive = 2131296392;
        public static final int buttonPanel = 2131296393;
        public static final int cancel_action = 2131296399;
        public static final int cancel_bg = 2131296400;
        public static final int cancel_imageview = 2131296401;
        public static final int center = 2131296405;
        public static final int centerCrop = 2131296406;
        public static final int centerInside = 2131296407;
        public static final int checkbox = 2131296418;
        public static final int chronometer = 2131296420;
        public static final int circular = 2131296421;
        public static final int collapseActionView = 2131296438;
        public static final int colorA = 2131296439;
        public static final int colorALabel = 2131296440;
        public static final int colorAValue = 2131296441;
        public static final int colorB = 2131296442;
        public static final int colorBLabel = 2131296443;
        public static final int colorBValue = 2131296444;
        public static final int colorChooserCustomFrame = 2131296445;
        public static final int colorG = 2131296446;
        public static final int colorGLabel = 2131296447;
        public static final int colorGValue = 2131296448;
        public static final int colorIndicator = 2131296449;
        public static final int colorR = 2131296450;
        public static final int colorRLabel = 2131296451;
        public static final int colorRValue = 2131296452;
        public static final int container = 2131296467;
        public static final int content = 2131296468;
        public static final int contentListView = 2131296469;
        public static final int contentListViewFrame = 2131296470;
        public static final int contentPanel = 2131296471;
        public static final int contentScrollView = 2131296472;
        public static final int content_layout = 2131296473;
        public static final int content_textview = 2131296475;
        public static final int control = 2131296482;
        public static final int coordinator = 2131296483;
        public static final int custom = 2131296498;
        public static final int customPanel = 2131296504;
        public static final int customViewFrame = 2131296507;
        public static final int decor_content_parent = 2131296513;
        public static final int default_activity_button = 2131296514;
        public static final int design_bottom_sheet = 2131296515;
        public static final int design_menu_item_action_area = 2131296516;
        public static final int design_menu_item_action_area_stub = 2131296517;
        public static final int design_menu_item_text = 2131296518;
        public static final int design_navigation_view = 2131296519;
        public static final int disableHome = 2131296526;
        public static final int divider = 2131296527;
        public static final int download_info_progress = 2131296532;
        public static final int edit_query = 2131296534;
        public static final int end = 2131296536;
        public static final int end_padder = 2131296537;
        public static final int expand_activities_button = 2131296560;
        public static final int expanded_menu = 2131296561;
        public static final int fast = 2131296597;
        public static final int fill = 2131296600;
        public static final int filled = 2131296603;
        public static final int fit = 2131296609;
        public static final int fitBottomStart = 2131296610;
        public static final int fitCenter = 2131296611;
        public static final int fitEnd = 2131296612;
        public static final int fitStart = 2131296613;
        public static final int fitXY = 2131296614;
        public static final int fixed = 2131296619;
        public static final int focusCrop = 2131296623;
        public static final int forever = 2131296626;
        public static final int ghost_view = 2131296642;
        public static final int gone = 2131296656;
        public static final int group_divider = 2131296660;
        /**
         * Starts a run of 17 consecutive view ids, 2131296662 through 2131296678, ending at
         * gt_one_login_web_bg_layout.
         */
        public static final int gt_one_login_bg_layout = 2131296662;
        public static final int gt_one_login_check = 2131296663;
        public static final int gt_one_login_login_tv = 2131296664;
        /**
         * Same name as gt_one_login_logo in DrawableRes, which holds 2131231002. This one is
         * 2131296665. Passing the wrong one compiles without complaint, so callers must take it
         * from the class matching the lookup they perform.
         */
        public static final int gt_one_login_logo = 2131296665;
        public static final int gt_one_login_main_layout = 2131296666;
        public static final int gt_one_login_nav_iv = 2131296667;
        public static final int gt_one_login_nav_layout = 2131296668;
        public static final int gt_one_login_nav_title = 2131296669;
        public static final int gt_one_login_number_tv = 2131296670;
        public static final int gt_one_login_param_tv = 2131296671;
        public static final int gt_one_login_privacy_ll = 2131296672;
        public static final int gt_one_login_submit_iv = 2131296673;
        public static final int gt_one_login_submit_layout = 2131296674;
        public static final int gt_one_login_submit_tv = 2131296675;
        /**
         * View-id twin of the string id of the same name in StringRes. The two values, 2131296676
         * here and 2131689823 there, are unrelated.
         */
        public static final int gt_one_login_switch_tv = 2131296676;
        public static final int gt_one_login_web = 2131296677;
        public static final int gt_one_login_web_bg_layout = 2131296678;
        public static final int hexInput = 2131296691;
        public static final int higher = 2131296693;
        public static final int hms_message_text = 2131296694;
        public static final int hms_progress_bar = 2131296695;
        public static final int hms_progress_text = 2131296696;
        public static final int home = 2131296697;
        public static final int homeAsUp = 2131296698;
        public static final int horizontal = 2131296700;
        public static final int icon = 2131296703;
        public static final int icon_group = 2131296705;
        public static final int ifRoom = 2131296711;
        public static final int image = 2131296730;
        public static final int info = 2131296737;
        public static final int invisible = 2131296740;
        public static final int italic = 2131296747;
        public static final int item_touch_helper_previous_elevation = 2131296748;
        public static final int label = 2131296823;
        public static final int labeled = 2131296824;
        public static final int largeLabel = 2131296826;
        /**
         * The only blank final in IdRes. The static block gives it 2131296827, between largeLabel
         * (2131296826) and left (2131296829). Because it is not a constant variable, it cannot be
         * a switch case label, and a caller reads it at run time instead of keeping a compiled-in
         * copy.
         */
        public static final int last_click_time;
        public static final int left = 2131296829;
        public static final int line1 = 2131296836;
        /**
         * Holds 2131296838, two above line1. No field in this class uses 2131296837.
         */
        public static final int line3 = 2131296838;
        public static final int linear_buttons = 2131296839;
        public static final int linear_icons = 2131296840;
        public static final int listMode = 2131296841;
        public static final int list_item = 2131296843;
        public static final int masked = 2131296928;
        public static final int media_actions = 2131296939;
        public static final int message = 2131296943;
        public static final int middle = 2131296950;
        public static final int minMax = 2131296951;
        public static final int mini = 2131296953;
        public static final int mtrl_child_content_container = 2131296954;
        public static final int mtrl_internal_children_alpha_tag = 2131296955;
        public static final int multiply = 2131296956;
        public static final int name_layout = 2131296964;
        public static final int name_textview = 2131296965;
        public static final int navigation_header_container = 2131296966;
        public static final int never = 2131296968;
        public static final int none = 2131296979;
        public static final int normal = 2131296982;
        public static final int notification_background = 2131296988;
        public static final int notification_main_column = 2131296989;
        public static final int notification_main_column_container = 2131296990;
        public static final int outline = 2131296996;
        public static final int packed = 2131296999;
        public static final int parallax = 2131297004;
        public static final int parent = 2131297005;
        public static final int parentPanel = 2131297006;
        public static final int parent_matrix = 2131297007;
        public static final int percent = 2131297009;
        public static final int pin = 2131297017;
        public static final int progress_circular = 2131297034;
        public static final int progress_horizontal = 2131297035;
        public static final int quality = 2131297038;
        public static final int radio = 2131297039;
        public static final int right = 2131297073;
        public static final int right_btn = 2131297074;
        public static final int right_icon = 2131297075;
        public static final int right_side = 2131297077;
        public static final int root = 2131297145;
        public static final int save_image_matrix = 2131297158;
        public static final int save_non_transition_alpha = 2131297159;
        public static final int save_scale_type = 2131297160;
        public static final int screen = 2131297161;
        public static final int scrollIndicatorDown = 2131297163;
        public static final int scrollIndicatorUp = 2131297164;
        public static final int scrollView = 2131297165;
        public static final int scroll_layout = 2131297166;
        public static final int scrollable = 2131297167;
        public static final int search_badge = 2131297168;
        public static final int search_bar = 2131297169;
        public static final int search_button = 2131297170;
        public static final int search_close_btn = 2131297171;
        public static final int search_edit_frame = 2131297172;
        public static final int search_go_btn = 2131297173;
        public static final int search_mag_icon = 2131297174;
        public static final int search_plate = 2131297175;
        public static final int search_src_text = 2131297176;
        public static final int search_voice_btn = 2131297177;
        public static final int select_dialog_listview = 2131297194;
        public static final int selected = 2131297195;
        public static final int shortcut = 2131297218;
        public static final int showCustom = 2131297219;
        public static final int showHome = 2131297220;
        public static final int showTitle = 2131297221;
        public static final int size_layout = 2131297226;
        public static final int smallLabel = 2131297228;
        public static final int small_btn = 2131297229;
        public static final int smallicon = 2131297230;
        public static final int snackbar_action = 2131297231;
        public static final int snackbar_text = 2131297232;
        public static final int spacer = 2131297236;
        public static final int split_action_bar = 2131297237;
        public static final int spread = 2131297238;
        public static final int spread_inside = 2131297239;
        public static final int src_atop = 2131297240;
        public static final int src_in = 2131297241;
        public static final int src_over = 2131297242;
        public static final int start = 2131297244;
        public static final int status_bar_latest_event_content = 2131297253;
        public static final int stretch = 2131297254;
        public static final int submenuarrow = 2131297255;
        public static final int submit_area = 2131297256;
        public static final int tabMode = 2131297278;
        public static final int tag_transition_group = 2131297279;
        public static final int tag_unhandled_key_event_manager = 2131297280;
        public static final int tag_unhandled_key_listeners = 2131297281;
        public static final int text = 2131297290;
        public static final int text2 = 2131297291;
        public static final int textSpacerNoButtons = 2131297292;
        public static final int textSpacerNoTitle = 2131297293;
        public static final int text_input_password_toggle = 2131297295;
        public static final int textinput_counter = 2131297296;
        public static final int textinput_error = 2131297297;
        public static final int textinput_helper_text = 2131297298;
        public static final int third_app_dl_progress_text = 2131297302;
        public static final int third_app_dl_progressbar = 2131297303;
        public static final int third_app_warn_text = 2131297304;
        public static final int time = 2131297307;
        public static final int title = 2131297310;
        public static final int titleDividerNoCustom = 2131297311;
        public static final int titleFrame = 2131297312;
        public static final int title_template = 2131297313;
        public static final int top = 2131297316;
        public static final int topPanel = 2131297320;
        public static final int touch_outside = 2131297328;
        public static final int transition_current_scene = 2131297329;
        public static final int transition_layout_save = 2131297330;
        public static final int transition_position = 2131297331;
        public static final int transition_scene_layoutid_cache = 2131297332;
        public static final int transition_transform = 2131297333;
        /**
         * Values jump from transition_transform at 2131297333 to 2131297580, a gap of 247. The
         * fields from uniform to useLogo are consecutive again, up to 2131297583.
         */
        public static final int uniform = 2131297580;
        public static final int unlabeled = 2131297581;
        public static final int up = 2131297582;
        public static final int useLogo = 2131297583;
        public static final int version_layout = 2131297602;
        public static final int version_textview = 2131297603;
        public static final int view_offset_helper = 2131297610;
        public static final int visible = 2131297612;
        public static final int webview_container = 2131297652;
        public static final int webview_view = 2131297654;
        public static final int withText = 2131297670;
        public static final int wrap = 2131297672;
        /**
         * Largest value in IdRes, 2131297673, still well below the smallest StringRes value of
         * 2131689472.
         */
        public static final int wrap_content = 2131297673;

        // Not a compile-time constant; assigned when the class is initialized.
        static {
            // With only one assignment, this block exists solely to give last_click_time its
            // value. It runs on first initialization of IdRes and never again.
            last_click_time = 2131296827;
        }
    }

    /**
     * Drawable ids, with values from 2131230727 to 2131231550, above DimenRes and below IdRes.
     * Seven fields here are blank finals set in the static block at the end of the class. The rest
     * are constants copied into callers at compile time.
     */
    public static final class DrawableRes {

        /**
         * Starts the abc_ run. Its 84 fields hold strictly rising values from 2131230727 to
         * abc_vector_test at 2131230810, which is exactly 84 numbers, so the run has no holes.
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
         * Values jump from abc_vector_test at 2131230810 to 2131230818. The two avd_ ids that
         * follow are consecutive.
         */
        public static final int avd_hide_password = 2131230818;
        public static final int avd_show_password = 2131230819;
        /**
         * Starts an unbroken run from 2131230846 to commont_btn_main_white_selector_16 at
         * 2131230858, once the five blank finals inside it are counted in.
         */
        public static final int common_btn_green_outline_selector = 2131230846;
        /**
         * Blank final. The static block gives it 2131230847, between
         * common_btn_green_outline_selector (2131230846) and
         * common_btn_main_pink_selector_in_dialog (2131230848).
         */
        public static final int common_btn_main_pink_selector;
        public static final int common_btn_main_pink_selector_in_dialog = 2131230848;
        /**
         * Blank final set to 2131230849. Together with the next two blank finals, at 2131230850
         * and 2131230851, it fills the numbers around the constant at 2131230848, up to
         * common_btn_transparency_selector at 2131230852.
         */
        public static final int common_btn_outline_selector;
        public static final int common_btn_pink_gray_selector;
        public static final int common_btn_sub_pink_selector;
        public static final int common_btn_transparency_selector = 2131230852;
        public static final int common_none_data_icon = 2131230853;
        public static final int common_none_data_icon_gray = 2131230854;
        public static final int common_none_network_icon = 2131230855;
        public static final int common_none_network_icon_gray = 2131230856;
        /**
         * Blank final set to 2131230857, one below commont_btn_main_white_selector_16 at
         * 2131230858. Both names are spelled this way in the code, and a caller must use that
         * spelling.
         */
        public static final int commont_btn_main_white_selector;
        public static final int commont_btn_main_white_selector_16 = 2131230858;
        public static final int design_bottom_navigation_item_background = 2131230923;
        public static final int design_fab_background = 2131230924;
        public static final int design_ic_visibility = 2131230925;
        public static final int design_ic_visibility_off = 2131230926;
        public static final int design_password_eye = 2131230927;
        public static final int design_snackbar_background = 2131230928;
        public static final int gray_circle = 2131230992;
        public static final int gt_one_login_bg = 2131230996;
        public static final int gt_one_login_btn_normal = 2131230997;
        public static final int gt_one_login_checked = 2131230998;
        public static final int gt_one_login_ic_chevron_left_black = 2131231001;
        public static final int gt_one_login_logo = 2131231002;
        public static final int gt_one_login_unchecked = 2131231003;
        public static final int ic_back_gray = 2131231004;
        public static final int ic_close_gray = 2131231005;
        public static final int ic_mtrl_chip_checked_black = 2131231008;
        public static final int ic_mtrl_chip_checked_circle = 2131231009;
        public static final int ic_mtrl_chip_close_circle = 2131231010;
        /**
         * Same name as md_btn_selected in ColorRes, which holds 2131099917. The drawable id here
         * is 2131231228. The same holds for md_btn_selected_dark, at 2131231229 here against
         * 2131099918 there.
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
        public static final int notification_action_background = 2131231244;
        public static final int notification_bg = 2131231245;
        public static final int notification_bg_low = 2131231246;
        public static final int notification_bg_low_normal = 2131231247;
        public static final int notification_bg_low_pressed = 2131231248;
        public static final int notification_bg_normal = 2131231249;
        public static final int notification_bg_normal_pressed = 2131231250;
        /**
         * This field and notification_icon5 below are blank finals. The static block sets them to
         * 2131231251 and 2131231252, which lie between notification_bg_normal_pressed (2131231250)
         * and notification_icon_background (2131231253).
         */
        public static final int notification_icon;
        public static final int notification_icon5;
        public static final int notification_icon_background = 2131231253;
        public static final int notification_template_icon_bg = 2131231254;
        public static final int notification_template_icon_low_bg = 2131231255;
        public static final int notification_tile_bg = 2131231256;
        public static final int notify_panel_notification_icon_bg = 2131231257;
        /**
         * Values jump from notify_panel_notification_icon_bg at 2131231257 to 2131231455. The two
         * tooltip_frame_ ids are consecutive.
         */
        public static final int tooltip_frame_dark = 2131231455;
        public static final int tooltip_frame_light = 2131231456;
        public static final int umcsdk_load_dot_white = 2131231544;
        public static final int upsdk_btn_emphasis_normal_layer = 2131231545;
        public static final int upsdk_cancel_bg = 2131231546;
        public static final int upsdk_cancel_normal = 2131231547;
        public static final int upsdk_cancel_pressed_bg = 2131231548;
        public static final int upsdk_third_download_bg = 2131231549;
        /**
         * Largest value in DrawableRes, 2131231550. It closes the upsdk_ run that starts at
         * 2131231545.
         */
        public static final int upsdk_update_all_button = 2131231550;

        // Not compile-time constants; assigned when the class is initialized.
        static {
            // The seven assignments run once when DrawableRes is initialized. They are independent
            // of one another, and each value falls inside a gap left by the constants. For
            // example, 2131230847 sits between 2131230846 and 2131230848.
            common_btn_main_pink_selector = 2131230847;
            common_btn_outline_selector = 2131230849;
            common_btn_pink_gray_selector = 2131230850;
            common_btn_sub_pink_selector = 2131230851;
            commont_btn_main_white_selector = 2131230857;
            notification_icon = 2131231251;
            notification_icon5 = 2131231252;
        }
    }

    /**
     * Dimension ids, with values from 2131165188 to 2131165510, the second-lowest range in the
     * file after ColorRes. The only blank final is t3_text_size. Every other field is a constant
     * inlined into its callers.
     */
    public static final class DimenRes {

        /**
         * Starts the abc_ run. Its 75 fields hold strictly rising values ending at
         * abc_text_size_title_material_toolbar at 2131165262, which spans exactly 75 numbers, so
         * it is unbroken.
         */
        public static final int abc_action_bar_content_inset_material = 2131165188;
        public static final int abc_action_bar_content_inset_with_nav = 2131165189;
        public static final int abc_action_bar_default_height_material = 2131165190;
        public static final int abc_action_bar_default_padding_end_material = 2131165191;
        public static final int abc_action_bar_default_padding_start_material = 2131165192;
        public static final int abc_action_bar_elevation_material = 2131165193;
        public static final int abc_action_bar_icon_vertical_padding_material = 2131165194;
        public static final int abc_action_bar_overflow_padding_end_material = 2131165195;
        public static final int abc_action_bar_overflow_padding_start_material = 2131165196;
        public static final int abc_action_bar_stacked_max_height = 2131165197;
        public static final int abc_action_bar_stacked_tab_max_width = 2131165198;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165199;
        public static final int abc_action_bar_subtitle_top_margin_material = 2131165200;
        public static final int abc_action_button_min_height_material = 2131165201;
        public static final int abc_action_button_min_width_material = 2131165202;
        public static final int abc_action_button_min_width_overflow_material = 2131165203;
        public static final int abc_alert_dialog_button_bar_height = 2131165204;
        public static final int abc_alert_dialog_button_dimen = 2131165205;
        public static final int abc_button_inset_horizontal_material = 2131165206;
        public static final int abc_button_inset_vertical_material = 2131165207;
        public static final int abc_button_padding_horizontal_material = 2131165208;
        public static final int abc_button_padding_vertical_material = 2131165209;
        public static final int abc_cascading_menus_min_smallest_width = 2131165210;
        public static final int abc_config_prefDialogWidth = 2131165211;
        public static final int abc_control_corner_material = 2131165212;
        public static final int abc_control_inset_material = 2131165213;
        public static final int abc_control_padding_material = 2131165214;
        public static final int abc_dialog_corner_radius_material = 2131165215;
        public static final int abc_dialog_fixed_height_major = 2131165216;
        public static final int abc_dialog_fixed_height_minor = 2131165217;
        public static final int abc_dialog_fixed_width_major = 2131165218;
        public static final int abc_dialog_fixed_width_minor = 2131165219;
        public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165220;
        public static final int abc_dialog_list_padding_top_no_title = 2131165221;
        public static final int abc_dialog_min_width_major = 2131165222;
        public static final int abc_dialog_min_width_minor = 2131165223;
        public static final int abc_dialog_padding_material = 2131165224;
        public static final int abc_dialog_padding_top_material = 2131165225;
        public static final int abc_dialog_title_divider_material = 2131165226;
        public static final int abc_disabled_alpha_material_dark = 2131165227;
        public static final int abc_disabled_alpha_material_light = 2131165228;
        public static final int abc_dropdownitem_icon_width = 2131165229;
        public static final int abc_dropdownitem_text_padding_left = 2131165230;
        public static final int abc_dropdownitem_text_padding_right = 2131165231;
        public static final int abc_edit_text_inset_bottom_material = 2131165232;
        public static final int abc_edit_text_inset_horizontal_material = 2131165233;
        public static final int abc_edit_text_inset_top_material = 2131165234;
        public static final int abc_floating_window_z = 2131165235;
        public static final int abc_list_item_padding_horizontal_material = 2131165236;
        public static final int abc_panel_menu_list_width = 2131165237;
        public static final int abc_progress_bar_height_material = 2131165238;
        public static final int abc_search_view_preferred_height = 2131165239;
        public static final int abc_search_view_preferred_width = 2131165240;
        public static final int abc_seekbar_track_background_height_material = 2131165241;
        public static final int abc_seekbar_track_progress_height_material = 2131165242;
        public static final int abc_select_dialog_padding_start_material = 2131165243;
        public static final int abc_switch_padding = 2131165244;
        public static final int abc_text_size_body_1_material = 2131165245;
        public static final int abc_text_size_body_2_material = 2131165246;
        public static final int abc_text_size_button_material = 2131165247;
        public static final int abc_text_size_caption_material = 2131165248;
        public static final int abc_text_size_display_1_material = 2131165249;
        public static final int abc_text_size_display_2_material = 2131165250;
        public static final int abc_text_size_display_3_material = 2131165251;
        public static final int abc_text_size_display_4_material = 2131165252;
        public static final int abc_text_size_headline_material = 2131165253;
        public static final int abc_text_size_large_material = 2131165254;
        public static final int abc_text_size_medium_material = 2131165255;
        public static final int abc_text_size_menu_header_material = 2131165256;
        public static final int abc_text_size_menu_material = 2131165257;
        public static final int abc_text_size_small_material = 2131165258;
        public static final int abc_text_size_subhead_material = 2131165259;
        public static final int abc_text_size_subtitle_material_toolbar = 2131165260;
        public static final int abc_text_size_title_material = 2131165261;
        public static final int abc_text_size_title_material_toolbar = 2131165262;
        /**
         * Values resume at 2131165265 after abc_text_size_title_material_toolbar at 2131165262. No
         * field in this class uses 2131165263 or 2131165264.
         */
        public static final int cardview_compat_inset_shadow = 2131165265;
        public static final int cardview_default_elevation = 2131165266;
        public static final int cardview_default_radius = 2131165267;
        public static final int circular_progress_border = 2131165269;
        /**
         * This field and common_btn_radiu_16 hold 2131165270 and 2131165271. The next field,
         * common_stroke_width, jumps to 2131165287.
         */
        public static final int common_btn_radiu = 2131165270;
        public static final int common_btn_radiu_16 = 2131165271;
        public static final int common_stroke_width = 2131165287;
        public static final int compat_button_inset_horizontal_material = 2131165288;
        public static final int compat_button_inset_vertical_material = 2131165289;
        public static final int compat_button_padding_horizontal_material = 2131165290;
        public static final int compat_button_padding_vertical_material = 2131165291;
        public static final int compat_control_corner_material = 2131165292;
        public static final int compat_notification_large_icon_max_height = 2131165293;
        public static final int compat_notification_large_icon_max_width = 2131165294;
        public static final int design_appbar_elevation = 2131165295;
        public static final int design_bottom_navigation_active_item_max_width = 2131165296;
        public static final int design_bottom_navigation_active_item_min_width = 2131165297;
        public static final int design_bottom_navigation_active_text_size = 2131165298;
        public static final int design_bottom_navigation_elevation = 2131165299;
        public static final int design_bottom_navigation_height = 2131165300;
        public static final int design_bottom_navigation_icon_size = 2131165301;
        public static final int design_bottom_navigation_item_max_width = 2131165302;
        public static final int design_bottom_navigation_item_min_width = 2131165303;
        public static final int design_bottom_navigation_margin = 2131165304;
        public static final int design_bottom_navigation_shadow_height = 2131165305;
        public static final int design_bottom_navigation_text_size = 2131165306;
        public static final int design_bottom_sheet_modal_elevation = 2131165307;
        public static final int design_bottom_sheet_peek_height_min = 2131165308;
        public static final int design_fab_border_width = 2131165309;
        public static final int design_fab_elevation = 2131165310;
        public static final int design_fab_image_size = 2131165311;
        public static final int design_fab_size_mini = 2131165312;
        public static final int design_fab_size_normal = 2131165313;
        public static final int design_fab_translation_z_hovered_focused = 2131165314;
        public static final int design_fab_translation_z_pressed = 2131165315;
        public static final int design_navigation_elevation = 2131165316;
        public static final int design_navigation_icon_padding = 2131165317;
        public static final int design_navigation_icon_size = 2131165318;
        public static final int design_navigation_item_horizontal_padding = 2131165319;
        public static final int design_navigation_item_icon_padding = 2131165320;
        public static final int design_navigation_max_width = 2131165321;
        public static final int design_navigation_padding_bottom = 2131165322;
        public static final int design_navigation_separator_vertical_padding = 2131165323;
        public static final int design_snackbar_action_inline_max_width = 2131165324;
        public static final int design_snackbar_background_corner_radius = 2131165325;
        public static final int design_snackbar_elevation = 2131165326;
        public static final int design_snackbar_extra_spacing_horizontal = 2131165327;
        public static final int design_snackbar_max_width = 2131165328;
        public static final int design_snackbar_min_width = 2131165329;
        public static final int design_snackbar_padding_horizontal = 2131165330;
        public static final int design_snackbar_padding_vertical = 2131165331;
        public static final int design_snackbar_padding_vertical_2lines = 2131165332;
        public static final int design_snackbar_text_size = 2131165333;
        public static final int design_tab_max_width = 2131165334;
        public static final int design_tab_scrollable_min_width = 2131165335;
        public static final int design_tab_text_size = 2131165336;
        public static final int design_tab_text_size_2line = 2131165337;
        public static final int design_textinput_caption_translate_y = 2131165338;
        public static final int disabled_alpha_material_dark = 2131165339;
        public static final int disabled_alpha_material_light = 2131165340;
        public static final int emui_master_body_2 = 2131165341;
        public static final int emui_master_subtitle = 2131165342;
        public static final int fastscroll_default_thickness = 2131165343;
        public static final int fastscroll_margin = 2131165344;
        public static final int fastscroll_minimum_range = 2131165345;
        public static final int highlight_alpha_material_colored = 2131165346;
        public static final int highlight_alpha_material_dark = 2131165347;
        public static final int highlight_alpha_material_light = 2131165348;
        public static final int hint_alpha_material_dark = 2131165349;
        public static final int hint_alpha_material_light = 2131165350;
        public static final int hint_pressed_alpha_material_dark = 2131165351;
        public static final int hint_pressed_alpha_material_light = 2131165352;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165353;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165354;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165355;
        /**
         * Values jump from item_touch_helper_swipe_escape_velocity at 2131165355 to 2131165383.
         * The three margin_ ids are consecutive and lead straight into the md_ run at 2131165386.
         */
        public static final int margin_l = 2131165383;
        public static final int margin_m = 2131165384;
        public static final int margin_xs = 2131165385;
        public static final int md_action_corner_radius = 2131165386;
        public static final int md_bg_corner_radius = 2131165387;
        public static final int md_button_frame_vertical_padding = 2131165388;
        public static final int md_button_height = 2131165389;
        public static final int md_button_inset_horizontal = 2131165390;
        public static final int md_button_inset_vertical = 2131165391;
        public static final int md_button_min_width = 2131165392;
        public static final int md_button_padding_frame_side = 2131165393;
        public static final int md_button_padding_horizontal = 2131165394;
        public static final int md_button_padding_horizontal_internalexternal = 2131165395;
        public static final int md_button_padding_vertical = 2131165396;
        public static final int md_button_textpadding_horizontal = 2131165397;
        public static final int md_button_textsize = 2131165398;
        public static final int md_colorchooser_circlesize = 2131165399;
        public static final int md_content_padding_bottom = 2131165400;
        public static final int md_content_padding_top = 2131165401;
        public static final int md_content_textsize = 2131165402;
        public static final int md_dialog_frame_margin = 2131165403;
        public static final int md_divider_height = 2131165404;
        public static final int md_icon_margin = 2131165405;
        public static final int md_icon_max_size = 2131165406;
        public static final int md_listitem_control_margin = 2131165407;
        public static final int md_listitem_height = 2131165408;
        public static final int md_listitem_margin_left = 2131165409;
        public static final int md_listitem_textsize = 2131165410;
        public static final int md_listitem_vertical_margin = 2131165411;
        public static final int md_listitem_vertical_margin_choice = 2131165412;
        public static final int md_neutral_button_margin = 2131165413;
        public static final int md_notitle_vertical_padding = 2131165414;
        public static final int md_preference_content_inset = 2131165415;
        public static final int md_simpleitem_height = 2131165416;
        public static final int md_simplelist_icon = 2131165417;
        public static final int md_simplelist_icon_margin = 2131165418;
        public static final int md_simplelist_textsize = 2131165419;
        public static final int md_simplelistitem_padding_top = 2131165420;
        public static final int md_title_frame_margin_bottom = 2131165421;
        public static final int md_title_frame_margin_bottom_less = 2131165422;
        public static final int md_title_textsize = 2131165423;
        public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165424;
        public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165425;
        public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165426;
        public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165427;
        public static final int mtrl_bottomappbar_height = 2131165428;
        public static final int mtrl_btn_corner_radius = 2131165429;
        public static final int mtrl_btn_dialog_btn_min_width = 2131165430;
        public static final int mtrl_btn_disabled_elevation = 2131165431;
        public static final int mtrl_btn_disabled_z = 2131165432;
        public static final int mtrl_btn_elevation = 2131165433;
        public static final int mtrl_btn_focused_z = 2131165434;
        public static final int mtrl_btn_hovered_z = 2131165435;
        public static final int mtrl_btn_icon_btn_padding_left = 2131165436;
        public static final int mtrl_btn_icon_padding = 2131165437;
        public static final int mtrl_btn_inset = 2131165438;
        public static final int mtrl_btn_letter_spacing = 2131165439;
        public static final int mtrl_btn_padding_bottom = 2131165440;
        public static final int mtrl_btn_padding_left = 2131165441;
        public static final int mtrl_btn_padding_right = 2131165442;
        public static final int mtrl_btn_padding_top = 2131165443;
        public static final int mtrl_btn_pressed_z = 2131165444;
        public static final int mtrl_btn_stroke_size = 2131165445;
        public static final int mtrl_btn_text_btn_icon_padding = 2131165446;
        public static final int mtrl_btn_text_btn_padding_left = 2131165447;
        public static final int mtrl_btn_text_btn_padding_right = 2131165448;
        public static final int mtrl_btn_text_size = 2131165449;
        public static final int mtrl_btn_z = 2131165450;
        public static final int mtrl_card_elevation = 2131165451;
        public static final int mtrl_card_spacing = 2131165452;
        public static final int mtrl_chip_pressed_translation_z = 2131165453;
        public static final int mtrl_chip_text_size = 2131165454;
        public static final int mtrl_fab_elevation = 2131165455;
        public static final int mtrl_fab_translation_z_hovered_focused = 2131165456;
        public static final int mtrl_fab_translation_z_pressed = 2131165457;
        public static final int mtrl_navigation_elevation = 2131165458;
        public static final int mtrl_navigation_item_horizontal_padding = 2131165459;
        public static final int mtrl_navigation_item_icon_padding = 2131165460;
        public static final int mtrl_snackbar_background_corner_radius = 2131165461;
        public static final int mtrl_snackbar_margin = 2131165462;
        public static final int mtrl_textinput_box_bottom_offset = 2131165463;
        public static final int mtrl_textinput_box_corner_radius_medium = 2131165464;
        public static final int mtrl_textinput_box_corner_radius_small = 2131165465;
        public static final int mtrl_textinput_box_label_cutout_padding = 2131165466;
        public static final int mtrl_textinput_box_padding_end = 2131165467;
        public static final int mtrl_textinput_box_stroke_width_default = 2131165468;
        public static final int mtrl_textinput_box_stroke_width_focused = 2131165469;
        public static final int mtrl_textinput_outline_box_expanded_padding = 2131165470;
        public static final int mtrl_toolbar_default_height = 2131165471;
        public static final int notification_action_icon_size = 2131165472;
        public static final int notification_action_text_size = 2131165473;
        public static final int notification_big_circle_margin = 2131165474;
        public static final int notification_content_margin_start = 2131165475;
        public static final int notification_large_icon_height = 2131165476;
        public static final int notification_large_icon_width = 2131165477;
        public static final int notification_main_column_padding_top = 2131165478;
        public static final int notification_media_narrow_margin = 2131165479;
        public static final int notification_right_icon_size = 2131165480;
        public static final int notification_right_side_padding_top = 2131165481;
        public static final int notification_small_icon_background_padding = 2131165482;
        public static final int notification_small_icon_size_as_large = 2131165483;
        public static final int notification_subtext_size = 2131165484;
        public static final int notification_top_pad = 2131165485;
        public static final int notification_top_pad_large_text = 2131165486;
        public static final int subtitle_corner_radius = 2131165491;
        public static final int subtitle_outline_width = 2131165492;
        public static final int subtitle_shadow_offset = 2131165493;
        public static final int subtitle_shadow_radius = 2131165494;
        /**
         * t1_text_size through t6_text_size cover 2131165495 to 2131165500 without a gap. The
         * number for t3_text_size comes from the static block rather than from an initializer.
         */
        public static final int t1_text_size = 2131165495;
        public static final int t2_text_size = 2131165496;
        /**
         * Blank final. The static block sets it to 2131165497, between t2_text_size (2131165496)
         * and t4_text_size (2131165498). Because of this, it cannot be a switch case label and is
         * read at run time.
         */
        public static final int t3_text_size;
        public static final int t4_text_size = 2131165498;
        public static final int t5_text_size = 2131165499;
        public static final int t6_text_size = 2131165500;
        public static final int tooltip_corner_radius = 2131165503;
        public static final int tooltip_horizontal_padding = 2131165504;
        public static final int tooltip_margin = 2131165505;
        public static final int tooltip_precise_anchor_extra_offset = 2131165506;
        public static final int tooltip_precise_anchor_threshold = 2131165507;
        public static final int tooltip_vertical_padding = 2131165508;
        public static final int tooltip_y_offset_non_touch = 2131165509;
        /**
         * Largest value in DimenRes, 2131165510, far below the smallest DrawableRes value of
         * 2131230727.
         */
        public static final int tooltip_y_offset_touch = 2131165510;

        // Not a compile-time constant; assigned when the class is initialized.
        static {
            // Sole assignment of this class's static block. It runs when DimenRes is first
            // initialized and gives t3_text_size its value.
            t3_text_size = 2131165497;
        }
    }

    /**
     * Color ids, with values from 2131099649 to 2131100131, the lowest range in the file. Three
     * fields, c2_btn, tc4_text_white and tc5_text_gray, are blank finals set in the static block
     * at the end of the class.
     */
    public static final class ColorRes {

        public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
        public static final int abc_background_cache_hint_selector_material_light = 2131099650;
        public static final int abc_btn_colored_borderless_text_material = 2131099651;
        public static final int abc_btn_colored_text_material = 2131099652;
        public static final int abc_color_highlight_material = 2131099653;
        public static final int abc_hint_foreground_material_dark = 2131099654;
        public static final int abc_hint_foreground_material_light = 2131099655;
        public static final int abc_input_method_navigation_guard = 2131099656;
        public static final int abc_primary_text_disable_only_material_dark = 2131099657;
        public static final int abc_primary_text_disable_only_material_light = 2131099658;
        public static final int abc_primary_text_material_dark = 2131099659;
        public static final int abc_primary_text_material_light = 2131099660;
        public static final int abc_search_url_text = 2131099661;
        public static final int abc_search_url_text_normal = 2131099662;
        public static final int abc_search_url_text_pressed = 2131099663;
        public static final int abc_search_url_text_selected = 2131099664;
        public static final int abc_secondary_text_material_dark = 2131099665;
        public static final int abc_secondary_text_material_light = 2131099666;
        public static final int abc_tint_btn_checkable = 2131099667;
        public static final int abc_tint_default = 2131099668;
        public static final int abc_tint_edittext = 2131099669;
        public static final int abc_tint_seek_thumb = 2131099670;
        public static final int abc_tint_spinner = 2131099671;
        public static final int abc_tint_switch_track = 2131099672;
        public static final int accent_material_dark = 2131099673;
        public static final int accent_material_light = 2131099674;
        public static final int background_floating_material_dark = 2131099694;
        public static final int background_floating_material_light = 2131099695;
        public static final int background_material_dark = 2131099696;
        public static final int background_material_light = 2131099697;
        public static final int bc1_bg_dart = 2131099698;
        public static final int bright_foreground_disabled_material_dark = 2131099705;
        public static final int bright_foreground_disabled_material_light = 2131099706;
        public static final int bright_foreground_inverse_material_dark = 2131099707;
        public static final int bright_foreground_inverse_material_light = 2131099708;
        public static final int bright_foreground_material_dark = 2131099709;
        public static final int bright_foreground_material_light = 2131099710;
        public static final int button_material_dark = 2131099713;
        public static final int button_material_light = 2131099714;
        /**
         * Starts an unbroken run from 2131099715 to c8_btn at 2131099724, counting c2_btn from the
         * static block. c3_btn_in_dialog and c3_btn_special take 2131099718 and 2131099719, so
         * c4_btn lands at 2131099720.
         */
        public static final int c1_btn = 2131099715;
        /**
         * Blank final set to 2131099716, between c1_btn (2131099715) and c3_btn (2131099717).
         */
        public static final int c2_btn;
        public static final int c3_btn = 2131099717;
        public static final int c3_btn_in_dialog = 2131099718;
        public static final int c3_btn_special = 2131099719;
        public static final int c4_btn = 2131099720;
        public static final int c5_btn = 2131099721;
        public static final int c6_btn = 2131099722;
        public static final int c7_btn = 2131099723;
        public static final int c8_btn = 2131099724;
        public static final int cardview_dark_background = 2131099726;
        public static final int cardview_light_background = 2131099727;
        public static final int cardview_shadow_end_color = 2131099728;
        public static final int cardview_shadow_start_color = 2131099729;
        public static final int colorAccent = 2131099732;
        public static final int colorPrimary = 2131099733;
        public static final int colorPrimaryDark = 2131099734;
        /**
         * The dc ids are ordered by name as text, so dc10, dc11 and dc12 come before dc1 and take
         * the smaller values. dc10_green is 2131099772 while dc1_orange is 2131099775. A color's
         * number in its name therefore cannot be turned into its id by arithmetic.
         */
        public static final int dc10_green = 2131099772;
        public static final int dc11_purple = 2131099773;
        public static final int dc12_yellow = 2131099774;
        public static final int dc1_orange = 2131099775;
        public static final int dc2_blue = 2131099776;
        public static final int dc3_pink = 2131099777;
        public static final int dc4_green = 2131099778;
        public static final int dc5_purple = 2131099779;
        public static final int dc6_yellow = 2131099780;
        public static final int dc7_orange = 2131099781;
        public static final int dc8_blue = 2131099782;
        public static final int dc9_pink = 2131099783;
        public static final int design_bottom_navigation_shadow_color = 2131099786;
        public static final int design_default_color_primary = 2131099787;
        public static final int design_default_color_primary_dark = 2131099788;
        public static final int design_error = 2131099789;
        public static final int design_fab_shadow_end_color = 2131099790;
        public static final int design_fab_shadow_mid_color = 2131099791;
        public static final int design_fab_shadow_start_color = 2131099792;
        public static final int design_fab_stroke_end_inner_color = 2131099793;
        public static final int design_fab_stroke_end_outer_color = 2131099794;
        public static final int design_fab_stroke_top_inner_color = 2131099795;
        public static final int design_fab_stroke_top_outer_color = 2131099796;
        public static final int design_snackbar_background_color = 2131099797;
        public static final int design_tint_password_toggle = 2131099798;
        public static final int dim_foreground_disabled_material_dark = 2131099801;
        public static final int dim_foreground_disabled_material_light = 2131099802;
        public static final int dim_foreground_material_dark = 2131099803;
        public static final int dim_foreground_material_light = 2131099804;
        public static final int emui_color_gray_1 = 2131099808;
        public static final int emui_color_gray_10 = 2131099809;
        public static final int emui_color_gray_7 = 2131099810;
        public static final int error_color_material_dark = 2131099811;
        public static final int error_color_material_light = 2131099812;
        public static final int foreground_material_dark = 2131099817;
        public static final int foreground_material_light = 2131099818;
        /**
         * Each gc pair lists _end before _start, and _end holds the smaller value. For gc1 that is
         * 2131099822 against 2131099823. The fourteen fields cover 2131099822 to 2131099835
         * without a gap.
         */
        public static final int gc1_end = 2131099822;
        public static final int gc1_start = 2131099823;
        public static final int gc2_end = 2131099824;
        public static final int gc2_start = 2131099825;
        public static final int gc3_end = 2131099826;
        public static final int gc3_start = 2131099827;
        public static final int gc4_end = 2131099828;
        public static final int gc4_start = 2131099829;
        public static final int gc5_end = 2131099830;
        public static final int gc5_start = 2131099831;
        public static final int gc6_end = 2131099832;
        public static final int gc6_start = 2131099833;
        public static final int gc7_end = 2131099834;
        public static final int gc7_start = 2131099835;
        public static final int highlighted_text_material_dark = 2131099844;
        public static final int highlighted_text_material_light = 2131099845;
        public static final int lc1_line_grey = 2131099863;
        public static final int material_black = 2131099898;
        public static final int material_blue_grey_800 = 2131099899;
        public static final int material_blue_grey_900 = 2131099900;
        public static final int material_blue_grey_950 = 2131099901;
        public static final int material_deep_teal_200 = 2131099902;
        public static final int material_deep_teal_500 = 2131099903;
        public static final int material_grey_100 = 2131099904;
        public static final int material_grey_300 = 2131099905;
        public static final int material_grey_50 = 2131099906;
        public static final int material_grey_600 = 2131099907;
        public static final int material_grey_800 = 2131099908;
        public static final int material_grey_850 = 2131099909;
        public static final int material_grey_900 = 2131099910;
        /**
         * The six mc ids are consecutive, 2131099911 through 2131099916, and are followed directly
         * by md_btn_selected at 2131099917.
         */
        public static final int mc1_50 = 2131099911;
        public static final int mc2_70 = 2131099912;
        public static final int mc3_30 = 2131099913;
        public static final int mc4_15 = 2131099914;
        public static final int mc5_80 = 2131099915;
        public static final int mc6_100 = 2131099916;
        /**
         * Color id sharing its name with the drawable id md_btn_selected in DrawableRes. The
         * values differ, 2131099917 here against 2131231228 there.
         */
        public static final int md_btn_selected = 2131099917;
        public static final int md_btn_selected_dark = 2131099918;
        public static final int md_divider_black = 2131099919;
        public static final int md_divider_white = 2131099920;
        public static final int md_edittext_error = 2131099921;
        public static final int md_material_blue_600 = 2131099922;
        public static final int md_material_blue_800 = 2131099923;
        public static final int mtrl_bottom_nav_colored_item_tint = 2131099937;
        public static final int mtrl_bottom_nav_item_tint = 2131099938;
        public static final int mtrl_btn_bg_color_disabled = 2131099939;
        public static final int mtrl_btn_bg_color_selector = 2131099940;
        public static final int mtrl_btn_ripple_color = 2131099941;
        public static final int mtrl_btn_stroke_color_selector = 2131099942;
        public static final int mtrl_btn_text_btn_ripple_color = 2131099943;
        public static final int mtrl_btn_text_color_disabled = 2131099944;
        public static final int mtrl_btn_text_color_selector = 2131099945;
        public static final int mtrl_btn_transparent_bg_color = 2131099946;
        public static final int mtrl_chip_background_color = 2131099947;
        public static final int mtrl_chip_close_icon_tint = 2131099948;
        public static final int mtrl_chip_ripple_color = 2131099949;
        public static final int mtrl_chip_text_color = 2131099950;
        public static final int mtrl_fab_ripple_color = 2131099951;
        public static final int mtrl_scrim_color = 2131099952;
        public static final int mtrl_tabs_colored_ripple_color = 2131099953;
        public static final int mtrl_tabs_icon_color_selector = 2131099954;
        public static final int mtrl_tabs_icon_color_selector_colored = 2131099955;
        public static final int mtrl_tabs_legacy_text_color_selector = 2131099956;
        public static final int mtrl_tabs_ripple_color = 2131099957;
        public static final int mtrl_text_btn_text_color_selector = 2131099958;
        public static final int mtrl_textinput_default_box_stroke_color = 2131099959;
        public static final int mtrl_textinput_disabled_color = 2131099960;
        public static final int mtrl_textinput_filled_box_default_background_color = 2131099961;
        public static final int mtrl_textinput_hovered_box_stroke_color = 2131099962;
        public static final int notification_action_color_filter = 2131099965;
        public static final int notification_icon_bg_color = 2131099966;
        public static final int notification_material_background_media_default_color = 2131099967;
        public static final int pc1_100 = 2131099979;
        public static final int pc2_100 = 2131099980;
        public static final int primary_dark_material_dark = 2131099986;
        public static final int primary_dark_material_light = 2131099987;
        public static final int primary_material_dark = 2131099988;
        public static final int primary_material_light = 2131099989;
        public static final int primary_text_default_material_dark = 2131099990;
        public static final int primary_text_default_material_light = 2131099991;
        public static final int primary_text_disabled_material_dark = 2131099992;
        public static final int primary_text_disabled_material_light = 2131099993;
        public static final int rc1_red = 2131099995;
        public static final int ripple_material_dark = 2131099997;
        public static final int ripple_material_light = 2131099998;
        public static final int secondary_text_default_material_dark = 2131100043;
        public static final int secondary_text_default_material_light = 2131100044;
        public static final int secondary_text_disabled_material_dark = 2131100045;
        public static final int secondary_text_disabled_material_light = 2131100046;
        public static final int switch_thumb_disabled_material_dark = 2131100056;
        public static final int switch_thumb_disabled_material_light = 2131100057;
        public static final int switch_thumb_material_dark = 2131100058;
        public static final int switch_thumb_material_light = 2131100059;
        public static final int switch_thumb_normal_material_dark = 2131100060;
        public static final int switch_thumb_normal_material_light = 2131100061;
        public static final int tc1_text_dart = 2131100063;
        public static final int tc2_text_grey = 2131100064;
        public static final int tc3_text_light_grey = 2131100065;
        /**
         * This field and tc5_text_gray are blank finals. The static block sets them to 2131100066
         * and 2131100067, continuing the run after tc3_text_light_grey at 2131100065.
         */
        public static final int tc4_text_white;
        public static final int tc5_text_gray;
        public static final int tooltip_background_dark = 2131100071;
        public static final int tooltip_background_light = 2131100072;
        /**
         * Holds 2131100074. No field in this class uses 2131100073, the number between
         * tooltip_background_light and this field.
         */
        public static final int transparent = 2131100074;
        public static final int upsdk_blue_text_007dff = 2131100126;
        public static final int upsdk_category_button_select_pressed = 2131100127;
        public static final int upsdk_white = 2131100128;
        /**
         * Largest value in ColorRes, 2131100131, still below the smallest DimenRes value of
         * 2131165188. This is what keeps the five ranges apart.
         */
        public static final int white = 2131100131;

        // Not compile-time constants; assigned when the class is initialized.
        static {
            // Runs once when ColorRes is initialized. None of the three assignments reads another
            // field, so their order has no effect. They give c2_btn, tc4_text_white and
            // tc5_text_gray values that continue their neighbours' runs.
            c2_btn = 2131099716;
            tc4_text_white = 2131100066;
            tc5_text_gray = 2131100067;
        }
    }
}
