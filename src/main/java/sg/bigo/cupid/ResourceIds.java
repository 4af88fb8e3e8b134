/*
 * Defines a table of named int identifiers, all inside the nested Id class, with no logic, no
 * methods and no mutable state. Each identifier is a public static final int, and the values climb
 * by exactly one per field from ALT at 2131296256 to zhifubao at 2131297674, so the 1419 fields
 * carry 1419 distinct numbers. Fields are ordered by the character codes of their names: names
 * that start with an uppercase letter come first, and digits and underscores sort by their codes
 * rather than by meaning. Every field except et_weburl is a compile-time constant that the Java
 * compiler copies into any class that reads it. et_weburl gets its value in the static block at
 * the end, so it is read from this class at run time, and the first such read runs that block.
 */
package sg.bigo.cupid;

/**
 * Final, and holding nothing but the nested Id class, so it cannot be subclassed and has no fields
 * of its own. Every value is reached statically as ResourceIds.Id followed by the field name. An
 * instance of this class would carry no state, so nothing here depends on one being created.
 */
public final class ResourceIds {
    /**
     * Static nested and final, so it needs no ResourceIds instance and cannot be extended. All
     * 1419 of its fields are public, static and final, so none can change once the class is
     * initialized. That initialization has work to do only for et_weburl, whose value comes from
     * the static block at the bottom. The rest are constant expressions fixed when the class is
     * compiled.
     */
    public static final class Id {
        /**
         * First and lowest value in the table. Each later field is one greater than the field
         * before it, so subtracting 2131296256 from any field gives its zero-based position. For
         * example, pageIndex is 2131297000, which puts it 744 places after this field. zhifubao,
         * at 2131297674, gives 1418, the last position, which is how the count of 1419 fields is
         * reached.
         */
        public static final int ALT = 2131296256;
        public static final int Backward = 2131296257;
        public static final int CTRL = 2131296258;
        public static final int FUNCTION = 2131296259;
        /**
         * FUNCTION sorts before Forward because the order follows character codes. Their second
         * letters are 'U' (0x55) and 'o' (0x6F), and every uppercase letter has a lower code than
         * any lowercase one. For the same reason, the eight names from ALT to SYM, holding
         * 2131296256 through 2131296263, all come before the first lowercase-led name.
         */
        public static final int Forward = 2131296260;
        public static final int META = 2131296261;
        public static final int SHIFT = 2131296262;
        public static final int SYM = 2131296263;
        /**
         * The sixteen abface_ fields occupy one unbroken run, from 2131296264 here to 2131296279
         * at abface_title_bar_top_ll. The run starts right after SYM because 'a' sorts after every
         * uppercase letter. Any field added with this prefix and placed in order would push every
         * later value in the table up by one if the one-step pattern is kept.
         */
        public static final int abface_camera_surfaceview = 2131296264;
        public static final int abface_camera_surfaceview_framelayout = 2131296265;
        public static final int abface_coverimage = 2131296266;
        public static final int abface_dialog_button_container = 2131296267;
        public static final int abface_dialog_cancel = 2131296268;
        public static final int abface_dialog_cancel_text = 2131296269;
        public static final int abface_dialog_msg = 2131296270;
        public static final int abface_dialog_msg_2 = 2131296271;
        public static final int abface_dialog_msg_icons = 2131296272;
        public static final int abface_dialog_ok = 2131296273;
        public static final int abface_dialog_ok_text = 2131296274;
        public static final int abface_dialog_split = 2131296275;
        public static final int abface_facedetect_pattern = 2131296276;
        public static final int abface_title_bar_title = 2131296277;
        public static final int abface_title_bar_title_second = 2131296278;
        public static final int abface_title_bar_top_ll = 2131296279;
        public static final int action = 2131296280;
        /**
         * action0 sits between action and action_bar because '0' (0x30) sorts below '_' (0x5F). A
         * bare name always precedes its longer forms, which is why action (2131296280) comes
         * before action0 (2131296281), and action0 comes before action_bar (2131296282).
         */
        public static final int action0 = 2131296281;
        public static final int action_bar = 2131296282;
        public static final int action_bar_activity_content = 2131296283;
        public static final int action_bar_back_btn = 2131296284;
        public static final int action_bar_back_sub_title = 2131296285;
        public static final int action_bar_back_title = 2131296286;
        public static final int action_bar_container = 2131296287;
        public static final int action_bar_more_func = 2131296288;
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
        /**
         * actions follows action_text (2131296302) instead of standing next to action, because 's'
         * sorts above '_'. That gives it 2131296303, well away from action's 2131296280, so
         * related-looking names do not imply neighbouring values.
         */
        public static final int actions = 2131296303;
        public static final int activity_chooser_view_content = 2131296304;
        public static final int adRoot = 2131296305;
        public static final int add = 2131296306;
        public static final int age = 2131296307;
        public static final int agePickLayout = 2131296308;
        public static final int agePicker = 2131296309;
        public static final int ageText = 2131296310;
        public static final int ageTitle = 2131296311;
        public static final int agree_tv = 2131296312;
        public static final int alertTitle = 2131296313;
        public static final int all = 2131296314;
        public static final int allsize_textview = 2131296315;
        public static final int always = 2131296316;
        public static final int animation_top_left = 2131296317;
        public static final int animation_top_right = 2131296318;
        public static final int app_bar = 2131296319;
        /**
         * The appdownloader_ prefix covers eleven consecutive fields, from 2131296320 here to
         * 2131296330 at appdownloader_root. The fields keep this order because each shares the
         * prefix and then sorts by its remaining characters.
         */
        public static final int appdownloader_action = 2131296320;
        public static final int appdownloader_desc = 2131296321;
        public static final int appdownloader_download_progress = 2131296322;
        public static final int appdownloader_download_size = 2131296323;
        public static final int appdownloader_download_status = 2131296324;
        public static final int appdownloader_download_success = 2131296325;
        public static final int appdownloader_download_success_size = 2131296326;
        public static final int appdownloader_download_success_status = 2131296327;
        public static final int appdownloader_download_text = 2131296328;
        public static final int appdownloader_icon = 2131296329;
        public static final int appdownloader_root = 2131296330;
        public static final int applyLst = 2131296331;
        public static final int applyMic = 2131296332;
        /**
         * applyMic (2131296332), applyMic1 (2131296333) and applyMic2 (2131296334) are three
         * separate identifiers. The digit suffixes sort below the uppercase 'B' of applyMicBg
         * (2131296335), so the numbered forms come first in this run. Passing one where another is
         * expected picks a different value.
         */
        public static final int applyMic1 = 2131296333;
        public static final int applyMic2 = 2131296334;
        public static final int applyMicBg = 2131296335;
        public static final int applyMicIcon = 2131296336;
        public static final int applyMicIconBg = 2131296337;
        public static final int applyMicList = 2131296338;
        public static final int applyMicListTitle = 2131296339;
        public static final int applyMicText = 2131296340;
        public static final int applyMicView = 2131296341;
        public static final int applyNumLayout = 2131296342;
        /**
         * apply_for_mic_container comes after applyNumLayout (2131296342) and takes 2131296343
         * because '_' (0x5F) sorts above 'N' (0x4E). So an underscore-joined name lands after
         * every camel-case name that shares its prefix.
         */
        public static final int apply_for_mic_container = 2131296343;
        public static final int appsize_textview = 2131296344;
        public static final int arrowIcon = 2131296345;
        public static final int async = 2131296346;
        public static final int auto = 2131296347;
        public static final int avatar = 2131296348;
        public static final int avatarExample = 2131296349;
        public static final int avatarFrame = 2131296350;
        public static final int avatarSelectIv = 2131296351;
        public static final int avatarStatus = 2131296352;
        public static final int avatarTitle = 2131296353;
        public static final int avatar_layout = 2131296354;
        public static final int background = 2131296355;
        public static final int banner = 2131296356;
        public static final int barrier = 2131296357;
        public static final int baseinfo_layout = 2131296358;
        public static final int baseline = 2131296359;
        public static final int batchSelect = 2131296360;
        public static final int batchSelectHint = 2131296361;
        public static final int batchSelectIcon = 2131296362;
        public static final int batchSelectLayout = 2131296363;
        public static final int beginning = 2131296364;
        public static final int big = 2131296365;
        public static final int big_pic = 2131296366;
        public static final int bigoRendererView = 2131296367;
        public static final int bindPhoneBack = 2131296368;
        public static final int bindPhoneButton = 2131296369;
        public static final int bindPhoneClose = 2131296370;
        public static final int bindPhoneTip = 2131296371;
        public static final int bindPhoneTitle = 2131296372;
        public static final int blast_panel = 2131296373;
        public static final int blocking = 2131296374;
        public static final int bottom = 2131296375;
        public static final int bottomAvatarMask = 2131296376;
        public static final int bottom_cover = 2131296377;
        public static final int bottom_layout = 2131296378;
        public static final int bottom_shape_layout = 2131296379;
        public static final int browser_fragment_layout = 2131296380;
        public static final int bt_change_room_type = 2131296381;
        public static final int bt_go_webpage = 2131296382;
        public static final int bt_gotowebpage = 2131296383;
        public static final int btn = 2131296384;
        public static final int btnGetPinCode = 2131296385;
        public static final int btnWebTool = 2131296386;
        /**
         * btn_cancel (2131296387), cancel (2131296398), tvCancel (2131297451) and tv_cancel
         * (2131297487) are four distinct values spread far apart by sorting. Code that checks an
         * incoming int against one of them will not match the others.
         */
        public static final int btn_cancel = 2131296387;
        public static final int btn_ok = 2131296388;
        public static final int btn_send_gift = 2131296389;
        public static final int buttonDefaultNegative = 2131296390;
        public static final int buttonDefaultNeutral = 2131296391;
        public static final int buttonDefaultPositive = 2131296392;
        public static final int buttonPanel = 2131296393;
        public static final int bv_dot_view = 2131296394;
        public static final int bv_number_view = 2131296395;
        public static final int bv_view = 2131296396;
        public static final int cab_title_bar = 2131296397;
        public static final int cancel = 2131296398;
        public static final int cancel_action = 2131296399;
        public static final int cancel_bg = 2131296400;
        public static final int cancel_imageview = 2131296401;
        public static final int cancel_text = 2131296402;
        public static final int card_box = 2131296403;
        /**
         * cb_checkbox (2131296404), checkbox (2131296418), clCheckBox (2131296422), ll_checkbox
         * (2131296858) and tv_checkbox (2131297490) are five unrelated values. Each has to be
         * referenced by its exact spelling.
         */
        public static final int cb_checkbox = 2131296404;
        public static final int center = 2131296405;
        /**
         * centerCrop (2131296406) and center_crop (2131296408) are different values, and so are
         * centerInside (2131296407) and center_inside (2131296410). The camel-case pair sorts
         * first because 'C' and 'I' have lower codes than '_'. A comparison against one spelling
         * will never match the other.
         */
        public static final int centerCrop = 2131296406;
        public static final int centerInside = 2131296407;
        public static final int center_crop = 2131296408;
        public static final int center_horizontal = 2131296409;
        public static final int center_inside = 2131296410;
        public static final int center_vertical = 2131296411;
        public static final int certification = 2131296412;
        public static final int chains = 2131296413;
        public static final int chargeArrow = 2131296414;
        public static final int chargeTip = 2131296415;
        public static final int chat_board_container = 2131296416;
        public static final int chat_input_container = 2131296417;
        public static final int checkbox = 2131296418;
        public static final int checkbox_like = 2131296419;
        public static final int chronometer = 2131296420;
        public static final int circular = 2131296421;
        public static final int clCheckBox = 2131296422;
        public static final int clNoData = 2131296423;
        public static final int cl_blast_gift = 2131296424;
        public static final int cl_empty_view = 2131296425;
        public static final int cl_friend_req = 2131296426;
        public static final int cl_im_gift = 2131296427;
        public static final int cl_inputting = 2131296428;
        public static final int cl_top_bar = 2131296429;
        public static final int cl_user_in_room = 2131296430;
        public static final int cl_user_title = 2131296431;
        public static final int clip_horizontal = 2131296432;
        public static final int clip_image_layout = 2131296433;
        public static final int clip_vertical = 2131296434;
        public static final int close = 2131296435;
        public static final int closeRoom = 2131296436;
        public static final int close_icon = 2131296437;
        public static final int collapseActionView = 2131296438;
        /**
         * The colour fields run from colorA at 2131296439 to colorRValue at 2131296452, fourteen
         * values in all. colorChooserCustomFrame (2131296445) falls between the B and G groups,
         * and colorIndicator (2131296449) between the G and R groups, because names are sorted by
         * their full text and not by the channel letter alone.
         */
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
        public static final int combo_send_parent = 2131296453;
        public static final int commonTopBar = 2131296454;
        public static final int common_dialog_item_text = 2131296455;
        public static final int confirm = 2131296456;
        public static final int contactInfoClickRefresh = 2131296457;
        public static final int contactinfo_clip_image_discard = 2131296458;
        public static final int contactinfo_clip_image_save = 2131296459;
        public static final int contactinfo_gift_layout = 2131296460;
        public static final int contactinfo_guide_upload_dialog_like_icon = 2131296461;
        public static final int contactinfo_like_layout = 2131296462;
        public static final int contactinfo_msg_layout = 2131296463;
        public static final int contactinfo_tv_select_from_album = 2131296464;
        public static final int contactinfo_tv_take_photo = 2131296465;
        public static final int contactinfo_tv_title_alert = 2131296466;
        public static final int container = 2131296467;
        public static final int content = 2131296468;
        public static final int contentListView = 2131296469;
        public static final int contentListViewFrame = 2131296470;
        public static final int contentPanel = 2131296471;
        public static final int contentScrollView = 2131296472;
        public static final int content_layout = 2131296473;
        public static final int content_scrollview = 2131296474;
        public static final int content_textview = 2131296475;
        public static final int contriList = 2131296476;
        public static final int contriListRefresh = 2131296477;
        public static final int contriListTitle = 2131296478;
        public static final int contriRoseNum = 2131296479;
        public static final int contri_list_container = 2131296480;
        public static final int contributionTopThree = 2131296481;
        public static final int control = 2131296482;
        public static final int coordinator = 2131296483;
        public static final int copy = 2131296484;
        public static final int copy_iv = 2131296485;
        public static final int countDownText = 2131296486;
        /**
         * The three counterExample fields take 2131296487, 2131296488 and 2131296489, in the
         * alphabetical order of their suffixes.
         */
        public static final int counterExampleIndistinct = 2131296487;
        public static final int counterExampleNetwork = 2131296488;
        public static final int counterExampleNonPerson = 2131296489;
        public static final int country = 2131296490;
        public static final int cover = 2131296491;
        public static final int coverTv = 2131296492;
        public static final int create_room = 2131296493;
        public static final int cupid_match_game_container = 2131296494;
        public static final int cupid_mic_container = 2131296495;
        public static final int curApplyNum = 2131296496;
        public static final int currentServerAddressTv = 2131296497;
        public static final int custom = 2131296498;
        public static final int customBtn = 2131296499;
        public static final int customCl = 2131296500;
        public static final int customEnvTitle = 2131296501;
        public static final int customIpTitle = 2131296502;
        public static final int customIpTv = 2131296503;
        public static final int customPanel = 2131296504;
        public static final int customPortTitle = 2131296505;
        public static final int customPortTv = 2131296506;
        public static final int customViewFrame = 2131296507;
        public static final int dailySignTip = 2131296508;
        public static final int date_btn = 2131296509;
        public static final int date_pager = 2131296510;
        public static final int date_tabs = 2131296511;
        public static final int debug_container = 2131296512;
        public static final int decor_content_parent = 2131296513;
        public static final int default_activity_button = 2131296514;
        public static final int design_bottom_sheet = 2131296515;
        public static final int design_menu_item_action_area = 2131296516;
        public static final int design_menu_item_action_area_stub = 2131296517;
        public static final int design_menu_item_text = 2131296518;
        public static final int design_navigation_view = 2131296519;
        public static final int detail_slide = 2131296520;
        public static final int detile_parent = 2131296521;
        public static final int developRb = 2131296522;
        public static final int develop_option_toolbar = 2131296523;
        public static final int dimensions = 2131296524;
        public static final int direct = 2131296525;
        public static final int disableHome = 2131296526;
        public static final int divider = 2131296527;
        public static final int divider1 = 2131296528;
        public static final int divider2 = 2131296529;
        public static final int divider3 = 2131296530;
        public static final int divider4 = 2131296531;
        public static final int download_info_progress = 2131296532;
        public static final int dynamic_version = 2131296533;
        public static final int edit_query = 2131296534;
        public static final int emptyView = 2131296535;
        public static final int end = 2131296536;
        public static final int end_padder = 2131296537;
        public static final int endingRoot = 2131296538;
        public static final int enoughMoneyIcon = 2131296539;
        public static final int ensureMic = 2131296540;
        public static final int enterAlways = 2131296541;
        public static final int enterAlwaysCollapsed = 2131296542;
        public static final int enterRoom = 2131296543;
        public static final int enterRoomLoveAnim = 2131296544;
        public static final int enterRoomMsgCl = 2131296545;
        public static final int entranceView = 2131296546;
        public static final int envRadioGroup = 2131296547;
        /**
         * errorStatusIv (2131296548) and errorStatusTv (2131296549) differ from error_status_iv
         * (2131296550) and error_status_tv (2131296551). The four are adjacent but distinct, with
         * both camel-case names first because 'S' sorts below '_'. Swapping one spelling for the
         * other changes the value by two.
         */
        public static final int errorStatusIv = 2131296548;
        public static final int errorStatusTv = 2131296549;
        public static final int error_status_iv = 2131296550;
        public static final int error_status_tv = 2131296551;
        public static final int et_input = 2131296552;
        public static final int et_input_chat = 2131296553;
        public static final int et_phone_number = 2131296554;
        public static final int et_search = 2131296555;
        /**
         * A blank final with no initializer, assigned once in the static block at the end. Its
         * value, 2131296556, fits the one-step pattern between et_search (2131296555) and
         * exclusive_pannel_container (2131296557). Because it is not a constant variable, the
         * compiler does not copy it into callers, and it cannot serve as a switch case label.
         * Reading it causes Id to be initialized first.
         */
        public static final int et_weburl;
        public static final int exclusive_pannel_container = 2131296557;
        public static final int exitButton = 2131296558;
        public static final int exitUntilCollapsed = 2131296559;
        public static final int expand_activities_button = 2131296560;
        public static final int expanded_menu = 2131296561;
        public static final int extra_info_group = 2131296562;
        public static final int extrainfo = 2131296563;
        public static final int extrainfo_layout = 2131296564;
        public static final int extrainfo_recyclerview = 2131296565;
        /**
         * The face_ prefix covers thirty-one consecutive fields, from 2131296566 here to
         * 2131296596 at face_result_icon_ok. Within the run, the shared second words (action,
         * circle, nav, result) keep related names together only because they sort together.
         */
        public static final int face_action_close = 2131296566;
        public static final int face_action_mask = 2131296567;
        public static final int face_action_mask_bottom = 2131296568;
        public static final int face_action_mask_top = 2131296569;
        public static final int face_action_sound_switch = 2131296570;
        public static final int face_action_tips_imageview = 2131296571;
        public static final int face_action_tips_layout = 2131296572;
        public static final int face_action_tips_textview = 2131296573;
        public static final int face_auth_announce_text = 2131296574;
        public static final int face_circle_inner_background = 2131296575;
        public static final int face_circle_inner_foreground = 2131296576;
        public static final int face_circle_outer_background = 2131296577;
        public static final int face_circle_outer_foreground = 2131296578;
        public static final int face_detect_action = 2131296579;
        public static final int face_error_prompt = 2131296580;
        public static final int face_error_prompt_button = 2131296581;
        public static final int face_error_prompt_button_back = 2131296582;
        public static final int face_error_prompt_content_text = 2131296583;
        public static final int face_error_prompt_title_text = 2131296584;
        public static final int face_frameinfo_textview = 2131296585;
        public static final int face_liveness_title_bar = 2131296586;
        public static final int face_nav_button = 2131296587;
        public static final int face_nav_button_back = 2131296588;
        public static final int face_nav_dialog = 2131296589;
        public static final int face_nav_dialog_layout = 2131296590;
        public static final int face_nav_dialog_text = 2131296591;
        public static final int face_nav_title_bar_back_button = 2131296592;
        public static final int face_nav_title_bar_sound_button = 2131296593;
        public static final int face_result_icon_backgroud = 2131296594;
        public static final int face_result_icon_fail = 2131296595;
        public static final int face_result_icon_ok = 2131296596;
        public static final int fast = 2131296597;
        public static final int femaleAvatarDefault = 2131296598;
        public static final int femaleText = 2131296599;
        public static final int fill = 2131296600;
        public static final int fill_horizontal = 2131296601;
        public static final int fill_vertical = 2131296602;
        public static final int filled = 2131296603;
        public static final int findfriend = 2131296604;
        public static final int findfriend_condition_layout = 2131296605;
        public static final int findfriend_declaration = 2131296606;
        public static final int findfriend_declaration_layout = 2131296607;
        public static final int firstDivider = 2131296608;
        /**
         * The ten fit fields run from fit (2131296609) to fit_xy (2131296618). Every camel-case
         * variant comes before every underscore variant, so fitCenter is 2131296611 while
         * fit_center is 2131296615, and fitXY is 2131296614 while fit_xy is 2131296618. Each pair
         * has two different values.
         */
        public static final int fit = 2131296609;
        public static final int fitBottomStart = 2131296610;
        public static final int fitCenter = 2131296611;
        public static final int fitEnd = 2131296612;
        public static final int fitStart = 2131296613;
        public static final int fitXY = 2131296614;
        public static final int fit_center = 2131296615;
        public static final int fit_end = 2131296616;
        public static final int fit_start = 2131296617;
        public static final int fit_xy = 2131296618;
        public static final int fixed = 2131296619;
        public static final int fl_coin_root = 2131296620;
        public static final int fl_timeline_top = 2131296621;
        public static final int flutter_fragment = 2131296622;
        public static final int focusCrop = 2131296623;
        public static final int followTag = 2131296624;
        public static final int forbidMicSeat = 2131296625;
        public static final int forever = 2131296626;
        public static final int fragment_container = 2131296627;
        public static final int frame_home_recommend_live_state_container = 2131296628;
        public static final int friendRoomPager = 2131296629;
        public static final int friendRoomTab = 2131296630;
        public static final int friendTag = 2131296631;
        public static final int fromBottom = 2131296632;
        public static final int gameMatchStatusContainer = 2131296633;
        public static final int game_match_tip_container = 2131296634;
        public static final int genderHint = 2131296635;
        public static final int genderPickLayout = 2131296636;
        public static final int genderTitle = 2131296637;
        public static final int generateGuardContainer = 2131296638;
        public static final int generateGuardFrameLayout = 2131296639;
        public static final int generateGuardView = 2131296640;
        public static final int getPinCodeButton = 2131296641;
        public static final int ghost_view = 2131296642;
        public static final int giftTitleFl = 2131296643;
        public static final int gift_1 = 2131296644;
        public static final int gift_2 = 2131296645;
        public static final int gift_default_background = 2131296646;
        public static final int gift_item_root = 2131296647;
        public static final int gift_sender_avatar = 2131296648;
        public static final int girl_seat_container = 2131296649;
        public static final int girl_seat_container1 = 2131296650;
        public static final int goInviteGuest = 2131296651;
        public static final int goldCoinClickView = 2131296652;
        public static final int goldCoinDailySignIcon = 2131296653;
        public static final int goldCoinDivider = 2131296654;
        public static final int goldCoinIcon = 2131296655;
        public static final int gone = 2131296656;
        public static final int grabGuardTitleCsl = 2131296657;
        public static final int grayRb = 2131296658;
        public static final int grayText = 2131296659;
        public static final int group_divider = 2131296660;
        public static final int groups = 2131296661;
        /**
         * The gt_one_login_ prefix covers seventeen consecutive fields, from 2131296662 here to
         * 2131296678 at gt_one_login_web_bg_layout.
         */
        public static final int gt_one_login_bg_layout = 2131296662;
        public static final int gt_one_login_check = 2131296663;
        public static final int gt_one_login_login_tv = 2131296664;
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
        public static final int gt_one_login_switch_tv = 2131296676;
        public static final int gt_one_login_web = 2131296677;
        public static final int gt_one_login_web_bg_layout = 2131296678;
        public static final int guardEnterRoomFrameLayout = 2131296679;
        public static final int guardEnterRoomItem = 2131296680;
        public static final int guardianAvatar = 2131296681;
        public static final int guardianListCsl = 2131296682;
        public static final int guardianPendant = 2131296683;
        public static final int guardianText = 2131296684;
        public static final int guide_message = 2131296685;
        public static final int guide_message_content = 2131296686;
        public static final int headerImage = 2131296687;
        public static final int headerLayout = 2131296688;
        public static final int heartbeatIcon = 2131296689;
        public static final int height = 2131296690;
        public static final int hexInput = 2131296691;
        public static final int hi_chat_history_headicon = 2131296692;
        public static final int higher = 2131296693;
        public static final int hms_message_text = 2131296694;
        public static final int hms_progress_bar = 2131296695;
        public static final int hms_progress_text = 2131296696;
        public static final int home = 2131296697;
        public static final int homeAsUp = 2131296698;
        public static final int hookClickView = 2131296699;
        public static final int horizontal = 2131296700;
        public static final int horizontalDivider = 2131296701;
        public static final int horn = 2131296702;
        public static final int icon = 2131296703;
        public static final int iconGroup = 2131296704;
        public static final int icon_group = 2131296705;
        public static final int id_normal_combine_gift_item = 2131296706;
        public static final int id_tv = 2131296707;
        public static final int identification = 2131296708;
        public static final int identification_icon = 2131296709;
        public static final int idleIcon = 2131296710;
        public static final int ifRoom = 2131296711;
        public static final int imNetworkactionbar = 2131296712;
        /**
         * The im_ prefix covers seventeen fields, from 2131296713 to 2131296729. Each _in name
         * sorts directly before its _out twin because 'i' (0x69) is below 'o' (0x6F). For example,
         * im_iv_avatar_in is 2131296715 and im_iv_avatar_out is 2131296716, so each pair differs
         * by one.
         */
        public static final int im_content_container_in = 2131296713;
        public static final int im_content_container_out = 2131296714;
        public static final int im_iv_avatar_in = 2131296715;
        public static final int im_iv_avatar_out = 2131296716;
        public static final int im_iv_msg_red_point = 2131296717;
        public static final int im_iv_msg_state = 2131296718;
        public static final int im_iv_owner_flag_in = 2131296719;
        public static final int im_iv_owner_flag_out = 2131296720;
        public static final int im_msg_root = 2131296721;
        public static final int im_refresh_layout = 2131296722;
        public static final int im_rv_list = 2131296723;
        public static final int im_tv_in_message_notice = 2131296724;
        public static final int im_tv_message_text = 2131296725;
        public static final int im_tv_message_time = 2131296726;
        public static final int im_tv_nickname_in = 2131296727;
        public static final int im_tv_nickname_out = 2131296728;
        public static final int im_tv_out_message_tips = 2131296729;
        public static final int image = 2131296730;
        public static final int image_varify_status = 2131296731;
        public static final int img_call_states = 2131296732;
        public static final int img_no_message_notice = 2131296733;
        public static final int income = 2131296734;
        public static final int income_divider = 2131296735;
        public static final int indicator_holder = 2131296736;
        public static final int info = 2131296737;
        public static final int info_split = 2131296738;
        public static final int intercept_frame = 2131296739;
        public static final int invisible = 2131296740;
        public static final int inviteDialogSwitch = 2131296741;
        public static final int inviteGuestLayout = 2131296742;
        public static final int inviteGuestRoom = 2131296743;
        public static final int inviteMic = 2131296744;
        public static final int inviteUserMic = 2131296745;
        public static final int invitedStatus = 2131296746;
        public static final int italic = 2131296747;
        public static final int item_touch_helper_previous_elevation = 2131296748;
        public static final int ivAgreementSelect = 2131296749;
        public static final int ivAvatar = 2131296750;
        /**
         * ivBack (2131296751) and iv_back (2131296769) are separate values 18 apart. The gap is
         * the camel-case iv names from ivBack onward plus the underscore names that sort ahead of
         * iv_back.
         */
        public static final int ivBack = 2131296751;
        public static final int ivGirlAvatar = 2131296752;
        public static final int ivLoverBind = 2131296753;
        public static final int ivLoverMenu = 2131296754;
        public static final int ivLoverMyAvatar = 2131296755;
        public static final int ivLoverOtherHalfAvatar = 2131296756;
        public static final int ivManAvatar = 2131296757;
        public static final int ivNoData = 2131296758;
        public static final int ivProtectorAvatar = 2131296759;
        public static final int ivRechargeType = 2131296760;
        public static final int ivRechargeTypeName = 2131296761;
        public static final int ivRight_1 = 2131296762;
        public static final int ivRight_2 = 2131296763;
        public static final int ivRose = 2131296764;
        public static final int ivSelect = 2131296765;
        /**
         * The iv_ prefix covers fifty-five fields, from 2131296766 here to 2131296820 at
         * iv_withdraw. It follows all camel-case iv names, the last being ivSelect at 2131296765,
         * since '_' sorts above every uppercase letter.
         */
        public static final int iv_arrow = 2131296766;
        public static final int iv_arrow_right = 2131296767;
        public static final int iv_avatar = 2131296768;
        public static final int iv_back = 2131296769;
        public static final int iv_beauty_switch = 2131296770;
        public static final int iv_btn_gift = 2131296771;
        public static final int iv_cancel_action = 2131296772;
        public static final int iv_clear = 2131296773;
        public static final int iv_close = 2131296774;
        public static final int iv_close_icon = 2131296775;
        public static final int iv_coin = 2131296776;
        public static final int iv_container = 2131296777;
        public static final int iv_cover = 2131296778;
        public static final int iv_ensure_action = 2131296779;
        public static final int iv_error = 2131296780;
        public static final int iv_friend = 2131296781;
        public static final int iv_friend_red_star = 2131296782;
        public static final int iv_gift_img = 2131296783;
        public static final int iv_gift_receiver = 2131296784;
        public static final int iv_guide_arrow = 2131296785;
        public static final int iv_home_entrance_exclusive = 2131296786;
        public static final int iv_home_entrance_multi = 2131296787;
        public static final int iv_home_entrance_normal = 2131296788;
        public static final int iv_home_recommend_avatar = 2131296789;
        public static final int iv_home_region_arrow = 2131296790;
        public static final int iv_home_select_region_tips_arrow = 2131296791;
        public static final int iv_icon = 2131296792;
        public static final int iv_im = 2131296793;
        public static final int iv_left = 2131296794;
        public static final int iv_left_back_icon = 2131296795;
        public static final int iv_left_parent = 2131296796;
        public static final int iv_loading = 2131296797;
        public static final int iv_matchmaker = 2131296798;
        public static final int iv_more = 2131296799;
        public static final int iv_option = 2131296800;
        public static final int iv_panel_gift_img = 2131296801;
        public static final int iv_price_icon = 2131296802;
        public static final int iv_red_star = 2131296803;
        public static final int iv_right_more_fun_icon = 2131296804;
        public static final int iv_right_parent = 2131296805;
        public static final int iv_right_rss = 2131296806;
        public static final int iv_right_rss_parent = 2131296807;
        public static final int iv_rose = 2131296808;
        public static final int iv_send_gift = 2131296809;
        public static final int iv_share = 2131296810;
        public static final int iv_share_tips = 2131296811;
        public static final int iv_svga = 2131296812;
        public static final int iv_switch = 2131296813;
        public static final int iv_switch_camera = 2131296814;
        public static final int iv_tab_icon = 2131296815;
        public static final int iv_tag = 2131296816;
        public static final int iv_timeline_avatar = 2131296817;
        public static final int iv_user_image = 2131296818;
        public static final int iv_video_thumb = 2131296819;
        public static final int iv_withdraw = 2131296820;
        public static final int joinRoomTest = 2131296821;
        public static final int join_room_loading = 2131296822;
        public static final int label = 2131296823;
        public static final int labeled = 2131296824;
        public static final int large = 2131296825;
        public static final int largeLabel = 2131296826;
        public static final int last_click_time = 2131296827;
        public static final int leave_tip = 2131296828;
        public static final int left = 2131296829;
        public static final int left_layout = 2131296830;
        public static final int level = 2131296831;
        public static final int lightRatingImage = 2131296832;
        public static final int lightRatingText = 2131296833;
        public static final int likeelite_id_double_click_anim_view = 2131296834;
        public static final int line = 2131296835;
        public static final int line1 = 2131296836;
        public static final int line2 = 2131296837;
        public static final int line3 = 2131296838;
        public static final int linear_buttons = 2131296839;
        public static final int linear_icons = 2131296840;
        public static final int listMode = 2131296841;
        public static final int list_container = 2131296842;
        public static final int list_item = 2131296843;
        public static final int list_line = 2131296844;
        public static final int list_pager = 2131296845;
        public static final int list_tabs = 2131296846;
        public static final int liveness_action_prompt = 2131296847;
        public static final int liveness_action_prompt_image = 2131296848;
        public static final int liveness_action_prompt_image_bg = 2131296849;
        public static final int livingEndingDescText = 2131296850;
        public static final int livingEndingText = 2131296851;
        /**
         * The ll_ prefix covers twenty-two consecutive fields, from 2131296852 here to 2131296873
         * at ll_tips.
         */
        public static final int ll_banner = 2131296852;
        public static final int ll_base_info = 2131296853;
        public static final int ll_beauty_switch_panel = 2131296854;
        public static final int ll_before_input = 2131296855;
        public static final int ll_bottom_container = 2131296856;
        public static final int ll_center = 2131296857;
        public static final int ll_checkbox = 2131296858;
        public static final int ll_combo_send = 2131296859;
        public static final int ll_combo_send_bg = 2131296860;
        public static final int ll_content = 2131296861;
        public static final int ll_gift_recv = 2131296862;
        public static final int ll_home_select_region = 2131296863;
        public static final int ll_home_select_region_tips = 2131296864;
        public static final int ll_manager_bar = 2131296865;
        public static final int ll_province_top = 2131296866;
        public static final int ll_rose_area = 2131296867;
        public static final int ll_send_gift_friend = 2131296868;
        public static final int ll_share_wechat = 2131296869;
        public static final int ll_share_wechat_moment = 2131296870;
        public static final int ll_status = 2131296871;
        public static final int ll_timeline_header_container = 2131296872;
        public static final int ll_tips = 2131296873;
        public static final int loading_stub = 2131296874;
        public static final int location = 2131296875;
        /**
         * The login names split into two runs. The twenty-three camel-case ones go from 2131296876
         * here to 2131296898 at loginUploadAvatarTitleBar. The fourteen login_ ones follow, from
         * 2131296899 to 2131296912, because uppercase letters sort below '_'.
         */
        public static final int loginByOtherAccountTips = 2131296876;
        public static final int loginFeedBack = 2131296877;
        public static final int loginHeadAvatar = 2131296878;
        public static final int loginIvUploadAvatarExample = 2131296879;
        public static final int loginMainBgAnimationIvPost = 2131296880;
        public static final int loginMainBgAnimationIvPre = 2131296881;
        public static final int loginMatchNumberTv = 2131296882;
        public static final int loginPhoneTopBar = 2131296883;
        public static final int loginProfileGenderIv = 2131296884;
        public static final int loginProfileGenderLine = 2131296885;
        public static final int loginProfileMaleTv = 2131296886;
        public static final int loginTopBarBackIcon = 2131296887;
        public static final int loginTopBarRightText = 2131296888;
        public static final int loginTvUploadAvatarTips = 2131296889;
        public static final int loginUploadAvatarAlbumButton = 2131296890;
        public static final int loginUploadAvatarCameraButton = 2131296891;
        public static final int loginUploadAvatarDialog = 2131296892;
        public static final int loginUploadAvatarJump = 2131296893;
        public static final int loginUploadAvatarLayout = 2131296894;
        public static final int loginUploadAvatarLocalPhoto = 2131296895;
        public static final int loginUploadAvatarTakePhoto = 2131296896;
        public static final int loginUploadAvatarTitle = 2131296897;
        public static final int loginUploadAvatarTitleBar = 2131296898;
        public static final int login_bottom_line = 2131296899;
        public static final int login_button_login = 2131296900;
        public static final int login_button_main_phone_login = 2131296901;
        public static final int login_et_pincode = 2131296902;
        public static final int login_iv_qq_login = 2131296903;
        public static final int login_iv_wechat_login = 2131296904;
        public static final int login_main_iv_qq_login = 2131296905;
        public static final int login_main_iv_wechat_login = 2131296906;
        /**
         * login_phone_edit (2131296907) is a different value from phoneEdit (2131297012) and
         * phone_edit (2131297013). Those two are themselves adjacent but distinct, because 'E'
         * sorts below '_'.
         */
        public static final int login_phone_edit = 2131296907;
        /**
         * login_pincode_edit (2131296908) differs from pincode_edit (2131297024) and from
         * pinEntryEditText (2131297023). The last two are neighbours only because "pinE" sorts
         * just below "pinc".
         */
        public static final int login_pincode_edit = 2131296908;
        public static final int login_tv_get_pincode_tips = 2131296909;
        public static final int login_tv_main_greetings = 2131296910;
        public static final int login_tv_phone_prefix = 2131296911;
        public static final int login_tv_user_agreement = 2131296912;
        public static final int lv_history = 2131296913;
        /**
         * mPhonePanel, mPinCodePanel and mRootView (2131296914 to 2131296916) come before mainRoot
         * (2131296917) because their second characters are uppercase and sort below 'a'.
         */
        public static final int mPhonePanel = 2131296914;
        public static final int mPinCodePanel = 2131296915;
        public static final int mRootView = 2131296916;
        public static final int mainRoot = 2131296917;
        public static final int mainpageGuideline3 = 2131296918;
        public static final int mainpageGuideline4 = 2131296919;
        public static final int mainpageGuideline5 = 2131296920;
        public static final int mainpageTextview4 = 2131296921;
        public static final int maleAvatarDefault = 2131296922;
        public static final int maleText = 2131296923;
        public static final int manApplyLst = 2131296924;
        public static final int man_seat_container = 2131296925;
        public static final int man_seat_container1 = 2131296926;
        public static final int mask_view = 2131296927;
        public static final int masked = 2131296928;
        public static final int matchGameRootView = 2131296929;
        public static final int matchGameStateTip = 2131296930;
        public static final int matchMakerSeat = 2131296931;
        public static final int matchmakerAvatar = 2131296932;
        public static final int matchmakerFollowBtn = 2131296933;
        public static final int matchmakerIcon = 2131296934;
        public static final int matchmakerName = 2131296935;
        public static final int matchmaker_seat_container = 2131296936;
        public static final int matchmaker_seat_container1 = 2131296937;
        public static final int matrix = 2131296938;
        public static final int media_actions = 2131296939;
        public static final int memberList = 2131296940;
        public static final int memberListClickHook = 2131296941;
        public static final int merry_required_info = 2131296942;
        public static final int message = 2131296943;
        public static final int micActionLayout = 2131296944;
        public static final int micManUserDesc = 2131296945;
        public static final int micManUserName = 2131296946;
        public static final int micManUserPortrait = 2131296947;
        public static final int micSeatAddFriend = 2131296948;
        public static final int mic_tip = 2131296949;
        public static final int middle = 2131296950;
        public static final int minMax = 2131296951;
        public static final int mineBasicInfoView = 2131296952;
        public static final int mini = 2131296953;
        public static final int mtrl_child_content_container = 2131296954;
        public static final int mtrl_internal_children_alpha_tag = 2131296955;
        public static final int multiply = 2131296956;
        public static final int myGoldCoinBarrier = 2131296957;
        public static final int myGoldCoinNum = 2131296958;
        public static final int myGoldCoinTitle = 2131296959;
        public static final int myTodayEarnGoldCoinNum = 2131296960;
        public static final int myTodayEarnGoldCoinTitle = 2131296961;
        public static final int my_surfaceView = 2131296962;
        /**
         * name (2131296963), tvName (2131297463) and tv_name (2131297536) are three distinct
         * values, each placed by its own spelling.
         */
        public static final int name = 2131296963;
        public static final int name_layout = 2131296964;
        public static final int name_textview = 2131296965;
        public static final int navigation_header_container = 2131296966;
        public static final int network_bar = 2131296967;
        public static final int never = 2131296968;
        public static final int newApplyNum = 2131296969;
        public static final int nextStep = 2131296970;
        public static final int next_button = 2131296971;
        public static final int nickname = 2131296972;
        public static final int noMicUser = 2131296973;
        public static final int noUserBackground = 2131296974;
        public static final int noUserHint = 2131296975;
        public static final int no_content_layout = 2131296976;
        public static final int no_content_msg = 2131296977;
        /**
         * nomarl (2131296978) sorts before none (2131296979), none_content_layout, none_msg and
         * normal (2131296982) because 'm' is below 'n'. nomarl and normal hold different values
         * four apart.
         */
        public static final int nomarl = 2131296978;
        public static final int none = 2131296979;
        public static final int none_content_layout = 2131296980;
        public static final int none_msg = 2131296981;
        public static final int normal = 2131296982;
        public static final int normalRatingImage = 2131296983;
        public static final int normalRatingText = 2131296984;
        public static final int notLightRatingImage = 2131296985;
        public static final int notLightRatingText = 2131296986;
        public static final int notice_container = 2131296987;
        public static final int notification_background = 2131296988;
        public static final int notification_main_column = 2131296989;
        public static final int notification_main_column_container = 2131296990;
        public static final int notifyText = 2131296991;
        public static final int onlineListRefresh = 2131296992;
        public static final int onlineUserList = 2131296993;
        public static final int onmic_info_layout = 2131296994;
        public static final int operator_event_entrance = 2131296995;
        public static final int outline = 2131296996;
        public static final int owner_avatar = 2131296997;
        public static final int owner_name = 2131296998;
        public static final int packed = 2131296999;
        /**
         * pageIndex is 2131297000, so it sits 744 places after ALT, which shows how any value here
         * can be checked against its position.
         */
        public static final int pageIndex = 2131297000;
        public static final int panelTip = 2131297001;
        public static final int panelTipCount = 2131297002;
        public static final int panelTipIv = 2131297003;
        public static final int parallax = 2131297004;
        public static final int parent = 2131297005;
        public static final int parentPanel = 2131297006;
        public static final int parent_matrix = 2131297007;
        public static final int pb_loading = 2131297008;
        public static final int percent = 2131297009;
        public static final int personal = 2131297010;
        public static final int phone = 2131297011;
        public static final int phoneEdit = 2131297012;
        public static final int phone_edit = 2131297013;
        public static final int phone_identification = 2131297014;
        public static final int phone_identification_status_iv = 2131297015;
        public static final int picture = 2131297016;
        public static final int pin = 2131297017;
        public static final int pinCodeBackButton = 2131297018;
        public static final int pinCodeClose = 2131297019;
        public static final int pinCodeDesc = 2131297020;
        public static final int pinCodeMainGreetings = 2131297021;
        public static final int pinCodeTips = 2131297022;
        public static final int pinEntryEditText = 2131297023;
        public static final int pincode_edit = 2131297024;
        public static final int placePickLayout = 2131297025;
        public static final int placePicker = 2131297026;
        public static final int placeTitle = 2131297027;
        public static final int popIn = 2131297028;
        public static final int popupTip = 2131297029;
        public static final int popuplayout = 2131297030;
        public static final int postid_copy_btn = 2131297031;
        public static final int prodRb = 2131297032;
        public static final int profileBg = 2131297033;
        public static final int progress_circular = 2131297034;
        public static final int progress_horizontal = 2131297035;
        public static final int protector = 2131297036;
        public static final int qqLoginBtn = 2131297037;
        public static final int quality = 2131297038;
        public static final int radio = 2131297039;
        public static final int rankAfterThird = 2131297040;
        public static final int rankFirstHead = 2131297041;
        public static final int rankFirstPortrait = 2131297042;
        public static final int rankImage = 2131297043;
        public static final int rankSecondPortrait = 2131297044;
        public static final int rankThirdPortrait = 2131297045;
        public static final int ratingArrow = 2131297046;
        public static final int ratingLeftIcon = 2131297047;
        public static final int ratingPopup = 2131297048;
        public static final int ratingRightIcon = 2131297049;
        public static final int ratingView = 2131297050;
        public static final int real_identification = 2131297051;
        public static final int real_identification_status_iv = 2131297052;
        public static final int real_identification_status_tv = 2131297053;
        public static final int recommend_list = 2131297054;
        public static final int recommend_list_content_container = 2131297055;
        public static final int recommend_list_group = 2131297056;
        public static final int recommend_list_shrink_container = 2131297057;
        public static final int recommend_list_shrink_iv = 2131297058;
        public static final int recommend_list_title = 2131297059;
        public static final int recommend_room_list_container = 2131297060;
        public static final int recordVideoIcon = 2131297061;
        public static final int recycler_view = 2131297062;
        public static final int redPoint = 2131297063;
        /**
         * refreshLayout (2131297064) and refresh_layout (2131297065) are neighbours with different
         * values. A swap between the two spellings changes the value by one and produces no
         * compile error.
         */
        public static final int refreshLayout = 2131297064;
        public static final int refresh_layout = 2131297065;
        public static final int reget_button = 2131297066;
        public static final int remainCount = 2131297067;
        public static final int remainIv = 2131297068;
        public static final int remainText = 2131297069;
        public static final int remainTextContainer = 2131297070;
        public static final int renderCanvas = 2131297071;
        public static final int renderFilter = 2131297072;
        public static final int right = 2131297073;
        public static final int right_btn = 2131297074;
        public static final int right_icon = 2131297075;
        public static final int right_layout = 2131297076;
        public static final int right_side = 2131297077;
        public static final int rlLayout = 2131297078;
        public static final int rlLoverState = 2131297079;
        public static final int rl_bottom_bar = 2131297080;
        public static final int rl_btn = 2131297081;
        public static final int rl_dialog_content = 2131297082;
        public static final int rl_switch_camera_layout = 2131297083;
        public static final int rl_timeline_fragment_container = 2131297084;
        public static final int rl_top_bar = 2131297085;
        public static final int roomDynamicLabel = 2131297086;
        public static final int roomListContainer = 2131297087;
        public static final int roomMemberListMore = 2131297088;
        public static final int roomMicUserAvatar = 2131297089;
        public static final int roomMicUserList = 2131297090;
        public static final int roomName = 2131297091;
        public static final int roomNameIcon = 2131297092;
        public static final int roomOwnerSeat = 2131297093;
        public static final int roomStatus = 2131297094;
        public static final int roomStatusCl = 2131297095;
        public static final int roomStatusText = 2131297096;
        public static final int room_debug = 2131297097;
        public static final int room_debug_content = 2131297098;
        public static final int room_debug_mute = 2131297099;
        public static final int room_debug_uid = 2131297100;
        public static final int room_guard_enter_room_container = 2131297101;
        public static final int room_guard_generate_container = 2131297102;
        public static final int room_guide_container = 2131297103;
        /**
         * The room_id_cupid_ prefix covers twenty-three consecutive fields, from 2131297104 here
         * to 2131297126 at room_id_cupid_user_name_barrier.
         */
        public static final int room_id_cupid_add_friend_btn = 2131297104;
        public static final int room_id_cupid_beauty_apply_mic_view = 2131297105;
        public static final int room_id_cupid_beauty_empty_icon = 2131297106;
        public static final int room_id_cupid_beauty_switch_btn = 2131297107;
        public static final int room_id_cupid_beauty_switch_pannel = 2131297108;
        public static final int room_id_cupid_beauty_switch_pannel_inflate_id = 2131297109;
        public static final int room_id_cupid_contribution_top_three = 2131297110;
        public static final int room_id_cupid_follow_owner_button = 2131297111;
        public static final int room_id_cupid_invite_guest_button = 2131297112;
        public static final int room_id_cupid_mic_num = 2131297113;
        public static final int room_id_cupid_mic_speaking_ripple = 2131297114;
        public static final int room_id_cupid_mic_switch = 2131297115;
        public static final int room_id_cupid_mute_icon = 2131297116;
        public static final int room_id_cupid_nickname = 2131297117;
        public static final int room_id_cupid_portrait = 2131297118;
        public static final int room_id_cupid_profile_icon = 2131297119;
        public static final int room_id_cupid_receive_rose_num = 2131297120;
        public static final int room_id_cupid_render_filter = 2131297121;
        public static final int room_id_cupid_renercanvas = 2131297122;
        public static final int room_id_cupid_room_owner_tag = 2131297123;
        public static final int room_id_cupid_send_gift_icon = 2131297124;
        public static final int room_id_cupid_user_desc = 2131297125;
        public static final int room_id_cupid_user_name_barrier = 2131297126;
        public static final int room_id_voice_room_empty_portrait = 2131297127;
        public static final int room_id_voice_room_empty_view = 2131297128;
        public static final int room_label = 2131297129;
        public static final int room_living_ending_container = 2131297130;
        public static final int room_match_game_end = 2131297131;
        public static final int room_match_game_hand_wave = 2131297132;
        public static final int room_match_game_heartbeat_value = 2131297133;
        public static final int room_match_game_match_wave = 2131297134;
        public static final int room_match_game_value = 2131297135;
        public static final int room_match_game_wave = 2131297136;
        public static final int room_mute = 2131297137;
        public static final int room_status = 2131297138;
        public static final int room_status_bg = 2131297139;
        public static final int room_status_text = 2131297140;
        public static final int room_tob_info = 2131297141;
        public static final int room_type_tips = 2131297142;
        public static final int roomname = 2131297143;
        public static final int roomname_et = 2131297144;
        /**
         * root (2131297145), rootView (2131297146) and root_view (2131297147) are three
         * consecutive, distinct values, in the order bare name, camel case, underscore.
         */
        public static final int root = 2131297145;
        public static final int rootView = 2131297146;
        public static final int root_view = 2131297147;
        public static final int roseCount = 2131297148;
        public static final int roseNum = 2131297149;
        public static final int roundCornerLayout = 2131297150;
        public static final int rp_preview_layout = 2131297151;
        public static final int rp_take_photo_layout = 2131297152;
        public static final int rvBackList = 2131297153;
        public static final int rvRoseShoppingList = 2131297154;
        public static final int rv_home = 2131297155;
        public static final int rv_message_list = 2131297156;
        public static final int rv_mic_user = 2131297157;
        public static final int save_image_matrix = 2131297158;
        public static final int save_non_transition_alpha = 2131297159;
        public static final int save_scale_type = 2131297160;
        public static final int screen = 2131297161;
        public static final int scroll = 2131297162;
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
        /**
         * The twelve seatDivider fields sort as text, not as numbers. seatDivider1 is 2131297178,
         * then seatDivider12 is 2131297179, and only then does seatDivider2 come at 2131297180.
         * The two Horizontal names end the run at 2131297188 and 2131297189 because 'H' sorts
         * above every digit.
         */
        public static final int seatDivider1 = 2131297178;
        public static final int seatDivider12 = 2131297179;
        public static final int seatDivider2 = 2131297180;
        public static final int seatDivider23 = 2131297181;
        public static final int seatDivider3 = 2131297182;
        public static final int seatDivider4 = 2131297183;
        public static final int seatDivider45 = 2131297184;
        public static final int seatDivider56 = 2131297185;
        public static final int seatDivider78 = 2131297186;
        public static final int seatDivider89 = 2131297187;
        public static final int seatDividerHorizontal1 = 2131297188;
        public static final int seatDividerHorizontal2 = 2131297189;
        public static final int seatRoot = 2131297190;
        public static final int secondDivider = 2131297191;
        public static final int selectBg = 2131297192;
        public static final int selectIcon = 2131297193;
        public static final int select_dialog_listview = 2131297194;
        public static final int selected = 2131297195;
        public static final int sendGiftIcon = 2131297196;
        public static final int send_info_layout = 2131297197;
        public static final int settle = 2131297198;
        public static final int sevenRoomLabel = 2131297199;
        public static final int sevenRoomMicUserAvatar = 2131297200;
        public static final int sevenRoomMicUserList = 2131297201;
        public static final int sevenRoomName = 2131297202;
        public static final int sevenRoomOwnerAvatar = 2131297203;
        public static final int sevenRoomOwnerName = 2131297204;
        /**
         * sevenRoomSeat1 through sevenRoomSeat6 hold 2131297205 through 2131297210. Within this
         * run, seat n equals 2131297204 plus n; for example, seat 4 gives 2131297208. This holds
         * only while no name sorts between them.
         */
        public static final int sevenRoomSeat1 = 2131297205;
        public static final int sevenRoomSeat2 = 2131297206;
        public static final int sevenRoomSeat3 = 2131297207;
        public static final int sevenRoomSeat4 = 2131297208;
        public static final int sevenRoomSeat5 = 2131297209;
        public static final int sevenRoomSeat6 = 2131297210;
        public static final int sevenRoomUserCount = 2131297211;
        public static final int sevenRoomingState = 2131297212;
        public static final int seven_room_btn = 2131297213;
        public static final int sex = 2131297214;
        public static final int sexAndAgeBg = 2131297215;
        public static final int sexIcon = 2131297216;
        public static final int sex_layout = 2131297217;
        public static final int shortcut = 2131297218;
        public static final int showCustom = 2131297219;
        public static final int showHome = 2131297220;
        public static final int showTitle = 2131297221;
        public static final int simple_close_area = 2131297222;
        public static final int simple_mine = 2131297223;
        public static final int simple_sound_switch_area = 2131297224;
        public static final int simple_time = 2131297225;
        public static final int size_layout = 2131297226;
        public static final int small = 2131297227;
        public static final int smallLabel = 2131297228;
        public static final int small_btn = 2131297229;
        public static final int smallicon = 2131297230;
        public static final int snackbar_action = 2131297231;
        public static final int snackbar_text = 2131297232;
        public static final int snap = 2131297233;
        public static final int snapMargins = 2131297234;
        public static final int space = 2131297235;
        public static final int spacer = 2131297236;
        public static final int split_action_bar = 2131297237;
        public static final int spread = 2131297238;
        public static final int spread_inside = 2131297239;
        public static final int src_atop = 2131297240;
        public static final int src_in = 2131297241;
        public static final int src_over = 2131297242;
        public static final int standard = 2131297243;
        public static final int start = 2131297244;
        public static final int startLivingSwitch = 2131297245;
        public static final int startliving_btn = 2131297246;
        public static final int stateName = 2131297247;
        public static final int statusBackground = 2131297248;
        public static final int statusIcon = 2131297249;
        public static final int statusImageIcon = 2131297250;
        public static final int statusText = 2131297251;
        public static final int status_bar = 2131297252;
        public static final int status_bar_latest_event_content = 2131297253;
        public static final int stretch = 2131297254;
        public static final int submenuarrow = 2131297255;
        public static final int submit_area = 2131297256;
        /**
         * The sv_ prefix covers eleven consecutive fields, from 2131297257 here to 2131297267 at
         * sv_verified.
         */
        public static final int sv_account_safety = 2131297257;
        public static final int sv_black_list = 2131297258;
        public static final int sv_check_update = 2131297259;
        public static final int sv_debug = 2131297260;
        public static final int sv_no_disturb = 2131297261;
        public static final int sv_privacy = 2131297262;
        public static final int sv_privacy_guide = 2131297263;
        public static final int sv_privacy_proto = 2131297264;
        public static final int sv_privacy_service = 2131297265;
        public static final int sv_safety_guide = 2131297266;
        public static final int sv_verified = 2131297267;
        public static final int svg_home_recommend_live_state = 2131297268;
        public static final int svg_status = 2131297269;
        public static final int svga_gift_background = 2131297270;
        public static final int svga_gift_explore = 2131297271;
        public static final int swipe_hint = 2131297272;
        public static final int switchEnvTitle = 2131297273;
        public static final int switchIcon = 2131297274;
        public static final int switchTobEnv = 2131297275;
        public static final int switchVideoDebugPage = 2131297276;
        public static final int swl_home = 2131297277;
        public static final int tabMode = 2131297278;
        public static final int tag_transition_group = 2131297279;
        public static final int tag_unhandled_key_event_manager = 2131297280;
        public static final int tag_unhandled_key_listeners = 2131297281;
        public static final int takePhoto = 2131297282;
        public static final int take_modle_parent = 2131297283;
        public static final int take_photo = 2131297284;
        public static final int take_photo_background_img = 2131297285;
        public static final int tall_divider = 2131297286;
        public static final int tbTrans = 2131297287;
        public static final int tbWhite = 2131297288;
        public static final int testRb = 2131297289;
        public static final int text = 2131297290;
        public static final int text2 = 2131297291;
        public static final int textSpacerNoButtons = 2131297292;
        public static final int textSpacerNoTitle = 2131297293;
        public static final int textStart = 2131297294;
        public static final int text_input_password_toggle = 2131297295;
        public static final int textinput_counter = 2131297296;
        public static final int textinput_error = 2131297297;
        public static final int textinput_helper_text = 2131297298;
        public static final int texture_view = 2131297299;
        public static final int thePersonIGuard = 2131297300;
        public static final int thirdPartyLoginGroup = 2131297301;
        public static final int third_app_dl_progress_text = 2131297302;
        public static final int third_app_dl_progressbar = 2131297303;
        public static final int third_app_warn_text = 2131297304;
        public static final int third_login_container = 2131297305;
        public static final int tid_copy_btn = 2131297306;
        public static final int time = 2131297307;
        public static final int timeText = 2131297308;
        public static final int timeline_fragment = 2131297309;
        /**
         * title (2131297310), title_tv (2131297314), tvTitle (2131297475) and tv_title
         * (2131297572) are four separate values.
         */
        public static final int title = 2131297310;
        public static final int titleDividerNoCustom = 2131297311;
        public static final int titleFrame = 2131297312;
        public static final int title_template = 2131297313;
        public static final int title_tv = 2131297314;
        public static final int tl_tab = 2131297315;
        public static final int top = 2131297316;
        /**
         * topBar (2131297317), top_bar (2131297321) and topbar (2131297324) are distinct and not
         * adjacent. topBarMask, topOneAvatar and topPanel sort between the first two, and
         * top_bar_container, top_cover and a gap of sort order separate top_bar from topbar.
         */
        public static final int topBar = 2131297317;
        public static final int topBarMask = 2131297318;
        public static final int topOneAvatar = 2131297319;
        public static final int topPanel = 2131297320;
        public static final int top_bar = 2131297321;
        public static final int top_bar_container = 2131297322;
        public static final int top_cover = 2131297323;
        public static final int topbar = 2131297324;
        public static final int topbarPortrait = 2131297325;
        public static final int topbar_line = 2131297326;
        public static final int touch_auto_view = 2131297327;
        public static final int touch_outside = 2131297328;
        public static final int transition_current_scene = 2131297329;
        public static final int transition_layout_save = 2131297330;
        public static final int transition_position = 2131297331;
        public static final int transition_scene_layoutid_cache = 2131297332;
        public static final int transition_transform = 2131297333;
        public static final int triangleIcon = 2131297334;
        /**
         * The tt_ prefix is the largest run in the table: 114 consecutive fields, from 2131297335
         * here to 2131297448 at tt_video_traffic_tip_tv.
         */
        public static final int tt_ad_logo = 2131297335;
        public static final int tt_battery_time_layout = 2131297336;
        public static final int tt_browser_download_btn = 2131297337;
        public static final int tt_browser_download_btn_stub = 2131297338;
        public static final int tt_browser_progress = 2131297339;
        public static final int tt_browser_titlebar_dark_view_stub = 2131297340;
        public static final int tt_browser_titlebar_view_stub = 2131297341;
        public static final int tt_browser_webview = 2131297342;
        public static final int tt_browser_webview_loading = 2131297343;
        public static final int tt_click_lower_non_content_layout = 2131297344;
        public static final int tt_click_upper_non_content_layout = 2131297345;
        public static final int tt_column_line = 2131297346;
        public static final int tt_comment_backup = 2131297347;
        public static final int tt_comment_vertical = 2131297348;
        public static final int tt_dislike_header_back = 2131297349;
        public static final int tt_dislike_header_tv = 2131297350;
        public static final int tt_dislike_line1 = 2131297351;
        public static final int tt_dislike_title_content = 2131297352;
        public static final int tt_filer_words_lv = 2131297353;
        public static final int tt_filer_words_lv_second = 2131297354;
        public static final int tt_image = 2131297355;
        public static final int tt_insert_ad_img = 2131297356;
        public static final int tt_insert_ad_logo = 2131297357;
        public static final int tt_insert_ad_text = 2131297358;
        public static final int tt_insert_dislike_icon_img = 2131297359;
        public static final int tt_insert_express_ad_fl = 2131297360;
        public static final int tt_install_btn_no = 2131297361;
        public static final int tt_install_btn_yes = 2131297362;
        public static final int tt_install_content = 2131297363;
        public static final int tt_install_title = 2131297364;
        public static final int tt_item_arrow = 2131297365;
        public static final int tt_item_tv = 2131297366;
        public static final int tt_message = 2131297367;
        public static final int tt_native_video_container = 2131297368;
        public static final int tt_native_video_frame = 2131297369;
        public static final int tt_native_video_img_cover = 2131297370;
        public static final int tt_native_video_img_cover_viewStub = 2131297371;
        public static final int tt_native_video_img_id = 2131297372;
        public static final int tt_native_video_layout = 2131297373;
        public static final int tt_native_video_play = 2131297374;
        public static final int tt_native_video_titlebar = 2131297375;
        public static final int tt_negtive = 2131297376;
        public static final int tt_playable_ad_close = 2131297377;
        public static final int tt_playable_ad_close_layout = 2131297378;
        public static final int tt_positive = 2131297379;
        public static final int tt_rb_score = 2131297380;
        public static final int tt_rb_score_backup = 2131297381;
        public static final int tt_reward_ad_appname = 2131297382;
        public static final int tt_reward_ad_appname_backup = 2131297383;
        public static final int tt_reward_ad_download = 2131297384;
        public static final int tt_reward_ad_download_backup = 2131297385;
        public static final int tt_reward_ad_download_layout = 2131297386;
        public static final int tt_reward_ad_icon = 2131297387;
        public static final int tt_reward_ad_icon_backup = 2131297388;
        public static final int tt_reward_browser_webview = 2131297389;
        public static final int tt_reward_full_endcard_backup = 2131297390;
        public static final int tt_reward_root = 2131297391;
        public static final int tt_rl_download = 2131297392;
        public static final int tt_root_view = 2131297393;
        public static final int tt_splash_ad_gif = 2131297394;
        public static final int tt_splash_express_container = 2131297395;
        public static final int tt_splash_skip_btn = 2131297396;
        public static final int tt_splash_video_ad_mute = 2131297397;
        public static final int tt_splash_video_container = 2131297398;
        public static final int tt_title = 2131297399;
        public static final int tt_titlebar_back = 2131297400;
        public static final int tt_titlebar_close = 2131297401;
        public static final int tt_titlebar_title = 2131297402;
        public static final int tt_top_countdown = 2131297403;
        public static final int tt_top_dislike = 2131297404;
        public static final int tt_top_layout_proxy = 2131297405;
        public static final int tt_top_mute = 2131297406;
        public static final int tt_top_skip = 2131297407;
        public static final int tt_video_ad_bottom_layout = 2131297408;
        public static final int tt_video_ad_button = 2131297409;
        public static final int tt_video_ad_button_draw = 2131297410;
        public static final int tt_video_ad_close = 2131297411;
        public static final int tt_video_ad_close_layout = 2131297412;
        public static final int tt_video_ad_cover = 2131297413;
        public static final int tt_video_ad_cover_center_layout = 2131297414;
        public static final int tt_video_ad_cover_center_layout_draw = 2131297415;
        public static final int tt_video_ad_covers = 2131297416;
        public static final int tt_video_ad_finish_cover_image = 2131297417;
        public static final int tt_video_ad_full_screen = 2131297418;
        public static final int tt_video_ad_logo_image = 2131297419;
        public static final int tt_video_ad_name = 2131297420;
        public static final int tt_video_ad_replay = 2131297421;
        public static final int tt_video_back = 2131297422;
        public static final int tt_video_btn_ad_image_tv = 2131297423;
        public static final int tt_video_close = 2131297424;
        public static final int tt_video_current_time = 2131297425;
        public static final int tt_video_draw_layout_viewStub = 2131297426;
        public static final int tt_video_fullscreen_back = 2131297427;
        public static final int tt_video_loading_cover_image = 2131297428;
        public static final int tt_video_loading_progress = 2131297429;
        public static final int tt_video_loading_retry = 2131297430;
        public static final int tt_video_loading_retry_layout = 2131297431;
        public static final int tt_video_play = 2131297432;
        public static final int tt_video_progress = 2131297433;
        public static final int tt_video_retry = 2131297434;
        public static final int tt_video_retry_des = 2131297435;
        public static final int tt_video_reward_bar = 2131297436;
        public static final int tt_video_reward_container = 2131297437;
        public static final int tt_video_seekbar = 2131297438;
        public static final int tt_video_time_left_time = 2131297439;
        public static final int tt_video_time_play = 2131297440;
        public static final int tt_video_title = 2131297441;
        public static final int tt_video_top_layout = 2131297442;
        public static final int tt_video_top_title = 2131297443;
        public static final int tt_video_traffic_continue_play_btn = 2131297444;
        public static final int tt_video_traffic_continue_play_tv = 2131297445;
        public static final int tt_video_traffic_tip_layout = 2131297446;
        public static final int tt_video_traffic_tip_layout_viewStub = 2131297447;
        public static final int tt_video_traffic_tip_tv = 2131297448;
        /**
         * The twenty-seven camel-case tv names run from 2131297449 here to 2131297475 at tvTitle.
         * The tv_ run follows because uppercase letters sort below '_'.
         */
        public static final int tvBind = 2131297449;
        public static final int tvBoundLovers = 2131297450;
        public static final int tvCancel = 2131297451;
        public static final int tvChargeHint = 2131297452;
        public static final int tvConfirmBindingLoversTip = 2131297453;
        public static final int tvDebugLogin = 2131297454;
        public static final int tvGrabGuardNeedRoseNum = 2131297455;
        public static final int tvGrabGuardTitle = 2131297456;
        public static final int tvIKnown = 2131297457;
        public static final int tvLoginOrOutAccount = 2131297458;
        public static final int tvLoverHint = 2131297459;
        public static final int tvLoversBinding = 2131297460;
        public static final int tvMyUid = 2131297461;
        public static final int tvMyUidHint = 2131297462;
        public static final int tvName = 2131297463;
        public static final int tvNoData = 2131297464;
        public static final int tvRechargeAgreement = 2131297465;
        public static final int tvRechargeNow = 2131297466;
        public static final int tvRechargeRose = 2131297467;
        public static final int tvRechargeType = 2131297468;
        public static final int tvRechargeTypeName = 2131297469;
        public static final int tvRechargeTypeSelectHint = 2131297470;
        public static final int tvRoseBalance = 2131297471;
        public static final int tvRoseCount = 2131297472;
        public static final int tvRosePrise = 2131297473;
        public static final int tvRoseUnit = 2131297474;
        public static final int tvTitle = 2131297475;
        /**
         * The tv_ prefix covers 101 consecutive fields, from 2131297476 here to 2131297576 at
         * tv_video_switch_tip.
         */
        public static final int tv_action = 2131297476;
        public static final int tv_address = 2131297477;
        public static final int tv_address_height = 2131297478;
        public static final int tv_age = 2131297479;
        public static final int tv_age_and_region = 2131297480;
        public static final int tv_ban_mic = 2131297481;
        public static final int tv_beauty_switch = 2131297482;
        public static final int tv_beauty_switch_tip = 2131297483;
        public static final int tv_bind_title = 2131297484;
        public static final int tv_btn = 2131297485;
        public static final int tv_btn_send = 2131297486;
        public static final int tv_cancel = 2131297487;
        public static final int tv_card_tips = 2131297488;
        public static final int tv_chat_message = 2131297489;
        public static final int tv_checkbox = 2131297490;
        public static final int tv_close_examples = 2131297491;
        public static final int tv_coin = 2131297492;
        public static final int tv_combo_send_count_down = 2131297493;
        public static final int tv_comfirm_cost_text = 2131297494;
        public static final int tv_comfirm_text = 2131297495;
        public static final int tv_confirm = 2131297496;
        public static final int tv_contact_info = 2131297497;
        public static final int tv_content = 2131297498;
        public static final int tv_event_time = 2131297499;
        public static final int tv_forbid_chat = 2131297500;
        public static final int tv_forbid_mic = 2131297501;
        public static final int tv_friend_req_submit = 2131297502;
        public static final int tv_gender_age = 2131297503;
        public static final int tv_generate_guard_message = 2131297504;
        public static final int tv_gift = 2131297505;
        public static final int tv_gift_message = 2131297506;
        public static final int tv_gift_name = 2131297507;
        public static final int tv_gift_num = 2131297508;
        public static final int tv_gift_price = 2131297509;
        public static final int tv_gift_total_count = 2131297510;
        public static final int tv_hint = 2131297511;
        public static final int tv_home_appname = 2131297512;
        public static final int tv_home_recommend_age_and_region = 2131297513;
        public static final int tv_home_recommend_avatar_bg = 2131297514;
        public static final int tv_home_recommend_like = 2131297515;
        public static final int tv_home_recommend_like_signature = 2131297516;
        public static final int tv_home_recommend_like_state = 2131297517;
        public static final int tv_home_recommend_live_state = 2131297518;
        public static final int tv_home_recommend_nick = 2131297519;
        public static final int tv_home_recommend_online_state = 2131297520;
        public static final int tv_home_recommend_send_message = 2131297521;
        public static final int tv_home_region = 2131297522;
        public static final int tv_im_gift_submit = 2131297523;
        public static final int tv_im_recommend_like = 2131297524;
        public static final int tv_im_recommend_send_message = 2131297525;
        public static final int tv_input_area = 2131297526;
        public static final int tv_intro = 2131297527;
        public static final int tv_invite_onmic = 2131297528;
        public static final int tv_invite_title = 2131297529;
        public static final int tv_kick_out = 2131297530;
        public static final int tv_left_back = 2131297531;
        public static final int tv_level = 2131297532;
        public static final int tv_main_greetings = 2131297533;
        public static final int tv_message = 2131297534;
        public static final int tv_message_tips = 2131297535;
        public static final int tv_name = 2131297536;
        public static final int tv_newuser = 2131297537;
        public static final int tv_nickname = 2131297538;
        public static final int tv_notify_message = 2131297539;
        public static final int tv_ok = 2131297540;
        public static final int tv_one_bt = 2131297541;
        public static final int tv_receiver_name = 2131297542;
        public static final int tv_recommend_reason = 2131297543;
        public static final int tv_red_star = 2131297544;
        public static final int tv_report_user = 2131297545;
        public static final int tv_right = 2131297546;
        public static final int tv_right_content = 2131297547;
        public static final int tv_right_parent = 2131297548;
        public static final int tv_right_search_parent = 2131297549;
        public static final int tv_rose_num = 2131297550;
        public static final int tv_search = 2131297551;
        public static final int tv_send = 2131297552;
        public static final int tv_send_gift = 2131297553;
        public static final int tv_sender_name = 2131297554;
        public static final int tv_setting_privacy_agree = 2131297555;
        public static final int tv_setting_privacy_content = 2131297556;
        public static final int tv_setting_privacy_not_now = 2131297557;
        public static final int tv_setting_privacy_title = 2131297558;
        public static final int tv_share_title = 2131297559;
        public static final int tv_slide_top_hint = 2131297560;
        public static final int tv_status = 2131297561;
        public static final int tv_subtitle = 2131297562;
        public static final int tv_swipe_up = 2131297563;
        public static final int tv_switch_gesture = 2131297564;
        public static final int tv_tab_text = 2131297565;
        public static final int tv_take_photo_hint = 2131297566;
        public static final int tv_text = 2131297567;
        public static final int tv_time_online_state = 2131297568;
        public static final int tv_timeline_secure_tips = 2131297569;
        public static final int tv_tip = 2131297570;
        public static final int tv_tips = 2131297571;
        public static final int tv_title = 2131297572;
        public static final int tv_unread_all = 2131297573;
        public static final int tv_video_debug_info = 2131297574;
        public static final int tv_video_switch = 2131297575;
        public static final int tv_video_switch_tip = 2131297576;
        public static final int tx_desc_topic = 2131297577;
        public static final int tx_like_count = 2131297578;
        public static final int tx_userName = 2131297579;
        public static final int uniform = 2131297580;
        public static final int unlabeled = 2131297581;
        public static final int up = 2131297582;
        public static final int useLogo = 2131297583;
        public static final int userAvatar = 2131297584;
        public static final int userCount = 2131297585;
        public static final int userEnterRoomMsg = 2131297586;
        public static final int userInRoomStatusBar = 2131297587;
        public static final int userInfoGroup = 2131297588;
        public static final int userName = 2131297589;
        public static final int userPortraint = 2131297590;
        public static final int user_list_container = 2131297591;
        public static final int vBgTop = 2131297592;
        public static final int vChargeAgreement = 2131297593;
        public static final int vRecharge = 2131297594;
        public static final int vRedPoint = 2131297595;
        public static final int vSepLine = 2131297596;
        public static final int vTitleLine = 2131297597;
        public static final int vWeChat = 2131297598;
        /**
         * vZhiFuBao (2131297599) and zhifubao (2131297674) differ in case and spelling and hold
         * different values, 75 apart.
         */
        public static final int vZhiFuBao = 2131297599;
        public static final int v_empty_logo = 2131297600;
        public static final int v_web_component = 2131297601;
        public static final int version_layout = 2131297602;
        public static final int version_textview = 2131297603;
        public static final int video_debug_info = 2131297604;
        public static final int video_full_screen_pause_icon = 2131297605;
        public static final int video_info = 2131297606;
        public static final int video_info_container = 2131297607;
        public static final int video_show = 2131297608;
        public static final int view_container = 2131297609;
        public static final int view_offset_helper = 2131297610;
        public static final int view_stub_video_debug_entry = 2131297611;
        public static final int visible = 2131297612;
        public static final int visitorAvatar = 2131297613;
        public static final int vlogGlod = 2131297614;
        public static final int vlogGuideArrow = 2131297615;
        public static final int vlogGuideContainer = 2131297616;
        public static final int vlogGuideText = 2131297617;
        public static final int vlogList = 2131297618;
        public static final int vlogListRefresh = 2131297619;
        /**
         * voiceRoomSeat2 through voiceRoomSeat9 hold 2131297620 through 2131297627. Within this
         * run, seat n equals 2131297618 plus n; for example, seat 9 gives 2131297627. The
         * single-digit suffixes keep text order and numeric order the same here.
         */
        public static final int voiceRoomSeat2 = 2131297620;
        public static final int voiceRoomSeat3 = 2131297621;
        public static final int voiceRoomSeat4 = 2131297622;
        public static final int voiceRoomSeat5 = 2131297623;
        public static final int voiceRoomSeat6 = 2131297624;
        public static final int voiceRoomSeat7 = 2131297625;
        public static final int voiceRoomSeat8 = 2131297626;
        public static final int voiceRoomSeat9 = 2131297627;
        public static final int voice_room_btn = 2131297628;
        public static final int vp_content = 2131297629;
        public static final int vp_gift_panel = 2131297630;
        /**
         * The vs_ prefix covers eight consecutive fields, from 2131297631 here to 2131297638 at
         * vs_withdraw_view.
         */
        public static final int vs_back = 2131297631;
        public static final int vs_beauty_switch_panel = 2131297632;
        public static final int vs_blast_gift_panel = 2131297633;
        public static final int vs_gift_combo = 2131297634;
        public static final int vs_slide_guide = 2131297635;
        public static final int vs_swipe_hint = 2131297636;
        public static final int vs_video_coin_view = 2131297637;
        public static final int vs_withdraw_view = 2131297638;
        public static final int vsb_bottom_cover = 2131297639;
        public static final int vsb_top_cover = 2131297640;
        public static final int waveIcon = 2131297641;
        public static final int weChatLoginBtn = 2131297642;
        /**
         * webViewContainer (2131297643) and webview_container (2131297652) are distinct values
         * nine apart, separated by the web_ names that sort between them.
         */
        public static final int webViewContainer = 2131297643;
        public static final int web_load_failed_image = 2131297644;
        public static final int web_view_load_failed_root = 2131297645;
        public static final int web_view_loading_bar = 2131297646;
        public static final int web_view_loading_root = 2131297647;
        public static final int webcompnent_top_progressbar = 2131297648;
        public static final int webcomponent_center_loading = 2131297649;
        public static final int webcomponent_hellowebview = 2131297650;
        public static final int webcomponent_loadstatusview = 2131297651;
        public static final int webview_container = 2131297652;
        public static final int webview_reload_btn = 2131297653;
        public static final int webview_view = 2131297654;
        public static final int wechat = 2131297655;
        public static final int wheel_province = 2131297656;
        public static final int widgetAvatar = 2131297657;
        public static final int widgetAvatarConfirm = 2131297658;
        public static final int widgetAvatarMessage = 2131297659;
        public static final int widgetAvatarTitle = 2131297660;
        /**
         * The widget_banner_ prefix covers eight consecutive fields, from 2131297661 here to
         * 2131297668 at widget_banner_viewPager.
         */
        public static final int widget_banner_circleIndicator = 2131297661;
        public static final int widget_banner_container = 2131297662;
        public static final int widget_banner_indicatorInside = 2131297663;
        public static final int widget_banner_numIndicator = 2131297664;
        public static final int widget_banner_numIndicatorInside = 2131297665;
        public static final int widget_banner_title = 2131297666;
        public static final int widget_banner_titleView = 2131297667;
        public static final int widget_banner_viewPager = 2131297668;
        public static final int widget_clip_image_view = 2131297669;
        public static final int withText = 2131297670;
        public static final int womanApplyLst = 2131297671;
        public static final int wrap = 2131297672;
        public static final int wrap_content = 2131297673;
        /**
         * Last and highest value, 1418 above ALT. It is still 16185973 below Integer.MAX_VALUE
         * (2147483647), so every value in the table is a positive int.
         */
        public static final int zhifubao = 2131297674;

        static {
            // Gives et_weburl its value when Id is initialized. A blank static final must be
            // assigned exactly once before initialization ends, so removing or duplicating this
            // line stops the class from compiling. The other fields are constant variables, so
            // reading them does not trigger this block.
            et_weburl = 2131296556;
        }
    }

}
