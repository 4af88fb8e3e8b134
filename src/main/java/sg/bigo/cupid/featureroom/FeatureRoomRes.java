package sg.bigo.cupid.featureroom;

/**
 * The room screens' resource ids under the names their files read (the code gives no numbers: each
 * is the generated R id).
 */
public final class FeatureRoomRes {
    public static final class StringRes {
        /** The recommend list's rows (part recommend). */
        public static final int room_recommend_room_item_age = R.string.room_recommend_room_item_age;
        public static final int room_recommend_room_switch_by_mic_user = R.string.room_recommend_room_switch_by_mic_user;
        /** The secret-type change, the lock-mic confirmation (part seatarea). */
        public static final int room_cancel = R.string.room_cancel;
        public static final int room_change_secret_dialog_sure_text = R.string.room_change_secret_dialog_sure_text;
        public static final int room_change_secret_normal_dialog_message = R.string.room_change_secret_normal_dialog_message;
        public static final int room_change_secret_secret_dialog_title = R.string.room_change_secret_secret_dialog_title;
        public static final int room_change_secret_secret_dialog_message = R.string.room_change_secret_secret_dialog_message;
        public static final int room_change_secret_cannot_man_noenough_rose = R.string.room_change_secret_cannot_man_noenough_rose;
        public static final int room_svc_mic_lock_confirm_tip = R.string.room_svc_mic_lock_confirm_tip;
        public static final int room_owner_lv = R.string.room_owner_lv;
        public static final int room_owner_ban_chatboard = R.string.room_owner_ban_chatboard;
        public static final int room_owner_remove_ban_chatboard = R.string.room_owner_remove_ban_chatboard;
        public static final int room_info_card_kick_room_tips = R.string.room_info_card_kick_room_tips;
        public static final int room_info_card_mute_tips = R.string.room_info_card_mute_tips;
        public static final int room_info_card_mute_off_tips = R.string.room_info_card_mute_off_tips;
        /** The person card's mic (part personcard). */
        public static final int room_info_not_in_mic_tip = R.string.room_info_not_in_mic_tip;
        public static final int room_info_card_mute_mic = R.string.room_info_card_mute_mic;
        public static final int room_info_card_unmute_mic = R.string.room_info_card_unmute_mic;
        public static final int room_info_card_mute_mic_tips = R.string.room_info_card_mute_mic_tips;
        public static final int room_info_card_mute_off_mic_tips = R.string.room_info_card_mute_off_mic_tips;
        public static final int room_info_card_kick_mic_tips = R.string.room_info_card_kick_mic_tips;
        public static final int room_gift_mic_matchmaker = R.string.room_gift_mic_matchmaker;
        public static final int room_date_prefix = R.string.room_date_prefix;
        public static final int room_friend_prefix = R.string.room_friend_prefix;
        public static final int cupid_mic_apply = R.string.cupid_mic_apply;
        public static final int cupid_mic_apply_second = R.string.cupid_mic_apply_second;
        public static final int room_first_mic_get_free = R.string.room_first_mic_get_free;
        public static final int room_man_mic_get_fee = R.string.room_man_mic_get_fee;
        public static final int room_svc_mic_kick_out_tip = R.string.room_svc_mic_kick_out_tip;
        /** The exclusive room's invite (part invite). */
        public static final int room_join_secret_mic_permission_message = R.string.room_join_secret_mic_permission_message;
        public static final int room_apply_mic_exclusive_msg = R.string.room_apply_mic_exclusive_msg;
        public static final int room_exclusive_maker_male = R.string.room_exclusive_maker_male;
        public static final int room_exclusive_maker_female = R.string.room_exclusive_maker_female;
        /** The match game (part matchgame). */
        public static final int room_match_game_heartbeat_value = R.string.room_match_game_heartbeat_value;
        public static final int room_match_game_match_success_title = R.string.room_match_game_match_success_title;
        public static final int room_match_game_match_success_content = R.string.room_match_game_match_success_content;
    }

    public static final class IdRes {
        public static final int cupid_mic_container = R.id.cupid_mic_container;
        public static final int iv_user_image = R.id.iv_user_image;
        public static final int tv_nickname = R.id.tv_nickname;
        public static final int tv_gender_age = R.id.tv_gender_age;
        public static final int tv_level = R.id.tv_level;
        public static final int tv_address_height = R.id.tv_address_height;
        public static final int tv_intro = R.id.tv_intro;
        public static final int tv_forbid_chat = R.id.tv_forbid_chat;
        public static final int tv_forbid_mic = R.id.tv_forbid_mic;
        public static final int divider2 = R.id.divider2;
        public static final int guardianAvatar = R.id.guardianAvatar;
        public static final int userPortraint = R.id.userPortraint;
        public static final int userName = R.id.userName;
        public static final int selectBg = R.id.selectBg;
        public static final int gift_sender_avatar = R.id.gift_sender_avatar;
        public static final int id_normal_combine_gift_item = R.id.id_normal_combine_gift_item;
        public static final int iv_svga = R.id.iv_svga;
        public static final int ll_banner = R.id.ll_banner;
        public static final int tv_gift_name = R.id.tv_gift_name;
        public static final int tv_receiver_name = R.id.tv_receiver_name;
        public static final int tv_sender_name = R.id.tv_sender_name;
        public static final int applyMic1 = R.id.applyMic1;
        public static final int applyMic2 = R.id.applyMic2;
        public static final int mic_tip = R.id.mic_tip;
        public static final int apply_for_mic_container = R.id.apply_for_mic_container;
        public static final int room_guide_container = R.id.room_guide_container;
        public static final int chat_board_container = R.id.chat_board_container;
        public static final int chat_input_container = R.id.chat_input_container;
        public static final int join_room_loading = R.id.join_room_loading;
        public static final int room_living_ending_container = R.id.room_living_ending_container;
        public static final int top_bar_container = R.id.top_bar_container;
        public static final int topbarPortrait = R.id.topbarPortrait;
        public static final int room_id_cupid_portrait = R.id.room_id_cupid_portrait;
        public static final int room_id_cupid_nickname = R.id.room_id_cupid_nickname;
        public static final int room_id_cupid_mute_icon = R.id.room_id_cupid_mute_icon;
        public static final int room_id_cupid_user_name_barrier = R.id.room_id_cupid_user_name_barrier;
        /** The exclusive room's invite (part invite). */
        public static final int iv_ensure_action = R.id.iv_ensure_action;
        public static final int iv_cancel_action = R.id.iv_cancel_action;
        /** The match game (part matchgame). */
        public static final int matchGameRootView = R.id.matchGameRootView;
        public static final int gameMatchStatusContainer = R.id.gameMatchStatusContainer;
        public static final int room_match_game_heartbeat_value = R.id.room_match_game_heartbeat_value;
        /** The recommend list (part matchgame). */
        public static final int recommend_list_group = R.id.recommend_list_group;
        public static final int recommend_list_shrink_container = R.id.recommend_list_shrink_container;
        /** The recommend list's rows (part recommend). */
        public static final int avatar = R.id.avatar;
        public static final int name = R.id.name;
        public static final int age = R.id.age;
        public static final int room_status = R.id.room_status;
        /** The seats' decorations (part seatdeco). */
        public static final int room_id_cupid_send_gift_icon = R.id.room_id_cupid_send_gift_icon;
        /** The voice room's seats (part voiceseat). */
        public static final int room_id_cupid_mic_speaking_ripple = R.id.room_id_cupid_mic_speaking_ripple;
        public static final int animation_top_left = R.id.animation_top_left;
        public static final int animation_top_right = R.id.animation_top_right;
        public static final int leave_tip = R.id.leave_tip;
        /** The gift animations, guard and operator entrance (part giftanim). */
        public static final int guardEnterRoomFrameLayout = R.id.guardEnterRoomFrameLayout;
        public static final int guardEnterRoomItem = R.id.guardEnterRoomItem;
        public static final int vs_gift_combo = R.id.vs_gift_combo;
        public static final int room_guard_generate_container = R.id.room_guard_generate_container;
        public static final int room_guard_enter_room_container = R.id.room_guard_enter_room_container;
        public static final int operator_event_entrance = R.id.operator_event_entrance;
    }

    public static final class Layout {
        public static final int room_view_render_mic_leave = R.layout.room_view_render_mic_leave;
        public static final int room_fragment_guard_enter_room = R.layout.room_fragment_guard_enter_room;
        public static final int room_guard_enter_room_item = R.layout.room_guard_enter_room_item;
    }

    public static final class LayoutRes {
        public static final int cupid_fragment_mic_apply = R.layout.cupid_fragment_mic_apply;
    }

    public static final class DrawableRes {
        public static final int cupid_shape_apply_mic_red_point = R.drawable.cupid_shape_apply_mic_red_point;
    }

    public static final class ColorRes {
        public static final int c1_btn = R.color.c1_btn;
        public static final int white = R.color.white;
        public static final int room_gift_combo_number_white_color = R.color.room_gift_combo_number_white_color;
        public static final int room_gift_combo_number_yellow_color = R.color.room_gift_combo_number_yellow_color;
        public static final int room_gift_color = R.color.room_gift_color;
        /** The match game's blasts (part matchgame). */
        public static final int room_color99ffffff = R.color.room_color99ffffff;
        public static final int tc4_text_white = R.color.tc4_text_white;
        public static final int room_contribution_rose_num_bg = R.color.room_contribution_rose_num_bg;
    }

    public static final class Layout2 {
        public static final int room_fragment_voiceroom_mic_area = R.layout.room_fragment_voiceroom_mic_area;
        public static final int room_content_seven_room_normal = R.layout.room_content_seven_room_normal;
        public static final int room_item_topbar_member = R.layout.room_item_topbar_member;
        /** The exclusive room's invite (part invite). */
        public static final int room_dialog_invite_onmic_exclusive = R.layout.room_dialog_invite_onmic_exclusive;
        /** The match game (part matchgame). */
        public static final int room_fragment_match_game = R.layout.room_fragment_match_game;
        public static final int room_fragment_recommend_room = R.layout.room_fragment_recommend_room;
    }

    public static final class Drawable2 {
        public static final int room_bg_seven_normal_room = R.drawable.room_bg_seven_normal_room;
        public static final int room_icon_mute = R.drawable.room_icon_mute;
        /** The voice room's seats (part voiceseat). */
        public static final int room_manager_icon = R.drawable.room_manager_icon;
        public static final int room_voice_room_self_mic_close = R.drawable.room_voice_room_self_mic_close;
        public static final int room_voice_room_self_mic_open = R.drawable.room_voice_room_self_mic_open;
        public static final int room_voice_room_self_mic_mute = R.drawable.room_voice_room_self_mic_mute;
        public static final int room_mic_send_gift_icon = R.drawable.room_mic_send_gift_icon;
        /** The gift panel's and person card's drawables (part gift). */
        public static final int room_icon_man = R.drawable.room_icon_man;
        public static final int room_icon_girl = R.drawable.room_icon_girl;
        public static final int room_sex_and_age_man_bg = R.drawable.room_sex_and_age_man_bg;
        public static final int room_sex_and_age_girl_bg = R.drawable.room_sex_and_age_girl_bg;
        public static final int room_gift_mic_num_select = R.drawable.room_gift_mic_num_select;
        public static final int room_gift_mic_num_unselect = R.drawable.room_gift_mic_num_unselect;
    }

    /** The gift animations (part gift). */
    public static final class Anim {
        public static final int room_gift_blast_banner_fade_in = R.anim.room_gift_blast_banner_fade_in;
        public static final int room_gift_blast_fade_out = R.anim.room_gift_blast_fade_out;
        public static final int room_gift_item_push_in = R.anim.room_gift_item_push_in;
        public static final int room_gift_item_push_out = R.anim.room_gift_item_push_out;
        /** The match game's steps (part matchgame). */
        public static final int room_match_game_state_fade_in = R.anim.room_match_game_state_fade_in;
        public static final int room_match_game_state_fade_out = R.anim.room_match_game_state_fade_out;
        public static final int room_match_game_state_fade_in_offset_1000 = R.anim.room_match_game_state_fade_in_offset_1000;
        public static final int room_match_game_state_fade_out_offset_1000 = R.anim.room_match_game_state_fade_out_offset_1000;
        public static final int room_match_game_state_fade_in_offset_6000 = R.anim.room_match_game_state_fade_in_offset_6000;
        public static final int room_match_game_state_fade_out_offset_6000 = R.anim.room_match_game_state_fade_out_offset_6000;
    }
}
