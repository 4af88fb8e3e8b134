package sg.bigo.cupid.featureim;

/**
 * The IM screens' resource ids under the names their files read (the code gives no numbers:
 * each is the generated R id). Only what the built screens read.
 */
public final class ImResources {
    public static final class Layout2 {
        public static final int im_activity_ilike = R.layout.im_activity_ilike;
        public static final int im_activity_likei = R.layout.im_activity_likei;
        public static final int im_activity_newuser = R.layout.im_activity_newuser;
    }

    public static final class IdRes {
        public static final int tv_unread_all = R.id.tv_unread_all;
    }

    public static final class StringRes {
        public static final int im_chat_unreadall_dialog_title = R.string.im_chat_unreadall_dialog_title;
        public static final int im_chat_unreadall_dialog_content = R.string.im_chat_unreadall_dialog_content;
        public static final int im_chat_delete_dialog_positive_btn = R.string.im_chat_delete_dialog_positive_btn;
        public static final int im_chat_delete_dialog_negative_btn = R.string.im_chat_delete_dialog_negative_btn;
    }
}
