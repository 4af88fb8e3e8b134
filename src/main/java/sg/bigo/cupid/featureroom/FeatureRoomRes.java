package sg.bigo.cupid.featureroom;

/**
 * The room screens' resource ids under the names their files read (the code gives no numbers: each
 * is the generated R id).
 */
public final class FeatureRoomRes {
    public static final class StringRes {
        public static final int room_date_prefix = R.string.room_date_prefix;
        public static final int room_friend_prefix = R.string.room_friend_prefix;
    }

    public static final class ColorRes {
        public static final int room_gift_color = R.color.room_gift_color;
    }
}
