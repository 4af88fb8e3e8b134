package sg.bigo.cupid.featurelikeelite;

/**
 * The short-video module's resources under the names its files read them by; the ids come from the
 * resource table (R).
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class string {
        public static final int likeelite_network_not_available = R.string.likeelite_network_not_available;
        public static final int likeelite_nonetwork = R.string.likeelite_nonetwork;
        public static final int likeelite_str_device_black_user = R.string.likeelite_str_device_black_user;
        public static final int likeelite_str_device_has_bind_other_accounts = R.string.likeelite_str_device_has_bind_other_accounts;
        public static final int likeelite_str_get_reward_exceed_limit = R.string.likeelite_str_get_reward_exceed_limit;
        public static final int likeelite_str_partial_coin_functions_offline = R.string.likeelite_str_partial_coin_functions_offline;
    }

    public static final class layout {
        public static final int likeelite_activity_developer = R.layout.likeelite_activity_developer;
        public static final int likeelite_layout_red_toast = R.layout.likeelite_layout_red_toast;
        public static final int likeelite_sdk_video_player_view = R.layout.likeelite_sdk_video_player_view;
    }

    public static final class xml {
        public static final int likeelite_preference_developer = R.xml.likeelite_preference_developer;
    }

    public static final class DrawableIds {
        public static final int likeelite_default_contact_avatar = R.drawable.likeelite_default_contact_avatar;
        public static final int likeelite_selector_like_checkbox = R.drawable.likeelite_selector_like_checkbox;
        public static final int md_transparent = R.drawable.md_transparent;
    }

    public static final class Ids {
        public static final int checkbox_like = R.id.checkbox_like;
        public static final int develop_option_toolbar = R.id.develop_option_toolbar;
        public static final int fragment_container = R.id.fragment_container;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_error = R.id.iv_error;
        public static final int iv_video_thumb = R.id.iv_video_thumb;
        public static final int pb_loading = R.id.pb_loading;
        public static final int postid_copy_btn = R.id.postid_copy_btn;
        public static final int right_layout = R.id.right_layout;
        public static final int texture_view = R.id.texture_view;
        public static final int tid_copy_btn = R.id.tid_copy_btn;
        public static final int tv_message = R.id.tv_message;
        public static final int tv_video_debug_info = R.id.tv_video_debug_info;
        public static final int tx_desc_topic = R.id.tx_desc_topic;
        public static final int tx_like_count = R.id.tx_like_count;
        public static final int tx_userName = R.id.tx_userName;
        public static final int video_debug_info = R.id.video_debug_info;
        public static final int video_full_screen_pause_icon = R.id.video_full_screen_pause_icon;
        public static final int video_info = R.id.video_info;
        public static final int video_info_container = R.id.video_info_container;
        public static final int video_show = R.id.video_show;
        public static final int view_stub_video_debug_entry = R.id.view_stub_video_debug_entry;
        public static final int vs_swipe_hint = R.id.vs_swipe_hint;
        public static final int vsb_bottom_cover = R.id.vsb_bottom_cover;
    }

    public static final class Styleable {
        public static final int[] likeelite_AlphaAttrsHandler = R.styleable.likeelite_AlphaAttrsHandler;
        public static final int likeelite_AlphaAttrsHandler_likeelite_normalAlpha = R.styleable.likeelite_AlphaAttrsHandler_likeelite_normalAlpha;
        public static final int likeelite_AlphaAttrsHandler_likeelite_pressAlpha = R.styleable.likeelite_AlphaAttrsHandler_likeelite_pressAlpha;
        public static final int likeelite_AlphaAttrsHandler_likeelite_selfAlpha = R.styleable.likeelite_AlphaAttrsHandler_likeelite_selfAlpha;
        public static final int[] likeelite_YYAvatar = R.styleable.likeelite_YYAvatar;
        public static final int likeelite_YYAvatar_likeelite_default_img = R.styleable.likeelite_YYAvatar_likeelite_default_img;
        public static final int[] likeelite_YYImageView = R.styleable.likeelite_YYImageView;
        public static final int likeelite_YYImageView_likeelite_autoSetSize = R.styleable.likeelite_YYImageView_likeelite_autoSetSize;
        public static final int likeelite_YYImageView_likeelite_defImg = R.styleable.likeelite_YYImageView_likeelite_defImg;
        public static final int likeelite_YYImageView_likeelite_errImg = R.styleable.likeelite_YYImageView_likeelite_errImg;
        public static final int likeelite_YYImageView_likeelite_preViewSize = R.styleable.likeelite_YYImageView_likeelite_preViewSize;
        public static final int[] likeelite_AroundCircleView = R.styleable.likeelite_AroundCircleView;
        public static final int likeelite_AroundCircleView_likeelite_acv_borderSize = R.styleable.likeelite_AroundCircleView_likeelite_acv_borderSize;
        public static final int likeelite_AroundCircleView_likeelite_acv_borderProgressColor = R.styleable.likeelite_AroundCircleView_likeelite_acv_borderProgressColor;
        public static final int likeelite_AroundCircleView_likeelite_acv_borderNormalColor = R.styleable.likeelite_AroundCircleView_likeelite_acv_borderNormalColor;
        public static final int likeelite_AroundCircleView_likeelite_acv_backgroundColor = R.styleable.likeelite_AroundCircleView_likeelite_acv_backgroundColor;
    }
}
