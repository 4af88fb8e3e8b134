/*
 * Copies the IM screens' layout, view, string, colour and drawable ids from R into six static
 * nested holder classes, grouped by resource kind, so code can name them as
 * ImResources.IdRes.tv_title and the like. Layout ids sit in two holders, Layout2 for the
 * im_activity_ layouts and LayoutRes for the message layouts. The holders have no methods and no
 * state beyond these ints.
 */
package sg.bigo.cupid.featureim;

/**
 * The IM screens' resource ids under the names their files read (the code gives no numbers:
 * each is the generated R id). Only what the built screens read.
 */
public final class ImResources {
    /**
     * Layout2 holds the four im_activity_ layouts; each value can go wherever its R.layout id
     * goes, such as an inflate call.
     */
    public static final class Layout2 {
        /**
         * Java either inlines R's value here or reads it when this holder is first used; either
         * way the field equals the R id it names.
         */
        public static final int im_activity_ilike = R.layout.im_activity_ilike;
        public static final int im_activity_likei = R.layout.im_activity_likei;
        public static final int im_activity_newuser = R.layout.im_activity_newuser;
        public static final int im_activity_time_line = R.layout.im_activity_time_line;
    }

    /**
     * IdRes holds view ids for findViewById. An id is found only in a view tree that contains it;
     * a lookup in any other tree returns null.
     */
    public static final class IdRes {
        public static final int tv_unread_all = R.id.tv_unread_all;
        public static final int cl_friend_req = R.id.cl_friend_req;
        public static final int cl_im_gift = R.id.cl_im_gift;
        public static final int cl_user_in_room = R.id.cl_user_in_room;
        public static final int et_input = R.id.et_input;
        public static final int im_msg_root = R.id.im_msg_root;
        public static final int im_tv_message_text = R.id.im_tv_message_text;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_btn_gift = R.id.iv_btn_gift;
        public static final int iv_option = R.id.iv_option;
        public static final int iv_timeline_avatar = R.id.iv_timeline_avatar;
        public static final int ll_timeline_header_container = R.id.ll_timeline_header_container;
        public static final int rl_bottom_bar = R.id.rl_bottom_bar;
        public static final int timeline_fragment = R.id.timeline_fragment;
        public static final int tv_btn_send = R.id.tv_btn_send;
        public static final int tv_friend_req_submit = R.id.tv_friend_req_submit;
        public static final int tv_im_gift_submit = R.id.tv_im_gift_submit;
        public static final int tv_time_online_state = R.id.tv_time_online_state;
        public static final int tv_title = R.id.tv_title;
    }

    /**
     * StringRes mixes im_ strings with common_ and mainpage_ ones. They all resolve through this
     * module's R, so the common_ and mainpage_ entries compile only while the resources that
     * define them are merged into it.
     */
    public static final class StringRes {
        public static final int im_chat_unreadall_dialog_title = R.string.im_chat_unreadall_dialog_title;
        public static final int im_chat_unreadall_dialog_content = R.string.im_chat_unreadall_dialog_content;
        public static final int im_chat_delete_dialog_positive_btn = R.string.im_chat_delete_dialog_positive_btn;
        public static final int im_chat_delete_dialog_negative_btn = R.string.im_chat_delete_dialog_negative_btn;
        public static final int common_charge_net_error_tip = R.string.common_charge_net_error_tip;
        public static final int common_gift_add_friend_suc = R.string.common_gift_add_friend_suc;
        public static final int common_gift_send_fail_money_not_enough = R.string.common_gift_send_fail_money_not_enough;
        public static final int common_network_not_capable = R.string.common_network_not_capable;
        public static final int im_chat_move_into_black_list_fail = R.string.im_chat_move_into_black_list_fail;
        public static final int im_chat_move_into_black_list_success = R.string.im_chat_move_into_black_list_success;
        public static final int im_chat_move_outof_black_list_fail = R.string.im_chat_move_outof_black_list_fail;
        public static final int im_chat_move_outof_black_list_success = R.string.im_chat_move_outof_black_list_success;
        public static final int im_chat_option_move_into_black_list = R.string.im_chat_option_move_into_black_list;
        public static final int im_chat_option_move_into_black_list_dialog_conent = R.string.im_chat_option_move_into_black_list_dialog_conent;
        public static final int im_chat_option_move_into_black_list_dialog_negative_btn = R.string.im_chat_option_move_into_black_list_dialog_negative_btn;
        public static final int im_chat_option_move_into_black_list_dialog_positive_btn = R.string.im_chat_option_move_into_black_list_dialog_positive_btn;
        public static final int im_chat_option_move_into_black_list_dialog_title = R.string.im_chat_option_move_into_black_list_dialog_title;
        public static final int im_chat_option_move_outof_black_list = R.string.im_chat_option_move_outof_black_list;
        public static final int im_chat_option_report = R.string.im_chat_option_report;
        /**
         * A new string here needs both a resource entry and a field in this holder; a field whose
         * resource is absent does not compile.
         */
        public static final int im_timeline_already_in_this_room = R.string.im_timeline_already_in_this_room;
        public static final int im_timeline_in_black_list = R.string.im_timeline_in_black_list;
        public static final int im_timeline_in_self_black_list = R.string.im_timeline_in_self_black_list;
        public static final int im_timeline_input_limit = R.string.im_timeline_input_limit;
        public static final int im_timeline_not_on_mic = R.string.im_timeline_not_on_mic;
        public static final int im_timeline_owner_enter_self_room = R.string.im_timeline_owner_enter_self_room;
        public static final int im_timeline_self_already_on_mic = R.string.im_timeline_self_already_on_mic;
        public static final int im_timeline_top_im_gift_tip_btn = R.string.im_timeline_top_im_gift_tip_btn;
        public static final int mainpage_home_exclusive_dating = R.string.mainpage_home_exclusive_dating;
        public static final int mainpage_home_recommend_online = R.string.mainpage_home_recommend_online;
        public static final int mainpage_home_recommend_recent_online = R.string.mainpage_home_recommend_recent_online;
    }

    /**
     * ColorRes holds colour resource ids, not colour values; each must still be resolved, for
     * example through ContextCompat.getColor, before anything is painted with it.
     */
    public static final class ColorRes {
        public static final int c2_btn = R.color.c2_btn;
        public static final int im_timeline_text_in = R.color.im_timeline_text_in;
        public static final int im_timeline_text_int_url = R.color.im_timeline_text_int_url;
        public static final int im_timeline_text_out = R.color.im_timeline_text_out;
        public static final int im_timeline_text_out_url = R.color.im_timeline_text_out_url;
        public static final int lc1_line_grey = R.color.lc1_line_grey;
    }

    /**
     * DrawableRes, like ColorRes, gives ids rather than loaded drawables; each must be loaded, for
     * example with ContextCompat.getDrawable, before it can be drawn.
     */
    public static final class DrawableRes {
        public static final int im_timeline_in_bg = R.drawable.im_timeline_in_bg;
        public static final int im_timeline_out_bg = R.drawable.im_timeline_out_bg;
        public static final int mainpage_fragment_home_recommend_exclusive_dot = R.drawable.mainpage_fragment_home_recommend_exclusive_dot;
        public static final int mainpage_fragment_home_recommend_online_dot = R.drawable.mainpage_fragment_home_recommend_online_dot;
        public static final int mainpage_fragment_home_recommend_recent_online_dot = R.drawable.mainpage_fragment_home_recommend_recent_online_dot;
    }

    /**
     * LayoutRes holds the two message layouts; they are R.layout ids of the same kind as those in
     * Layout2, just kept in a separate holder.
     */
    public static final class LayoutRes {
        public static final int im_text_img_msg_layout = R.layout.im_text_img_msg_layout;
        public static final int im_text_msg_layout = R.layout.im_text_msg_layout;
    }
}
