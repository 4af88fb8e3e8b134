/*
 * Gives Java callers plain static names for R entries of the settings screens, grouped by resource
 * kind.
 */
package sg.bigo.cupid.featuresetting;

/**
 * The settings screens' resource ids under the names their files read (the code gives no numbers:
 * each is the generated R id).
 */
public final class FeatureSettingIds {
    public static final class Layout2 {
        public static final int setting_activity_account_safety = R.layout.setting_activity_account_safety;
        public static final int setting_item_black_list_item = R.layout.setting_item_black_list_item;
    }

    /**
     * View ids, including cl_top_bar, which the settings activities also look up.
     */
    public static final class Id {
        public static final int cl_top_bar = R.id.cl_top_bar;
        public static final int sv_account_safety = R.id.sv_account_safety;
        public static final int sv_verified = R.id.sv_verified;
        public static final int ivAvatar = R.id.ivAvatar;
        public static final int tvName = R.id.tvName;
    }

    public static final class Strings {
        public static final int setting_have_verified = R.string.setting_have_verified;
        public static final int setting_not_verified = R.string.setting_not_verified;
    }

    /**
     * Each field only repeats its R value, so if a resource is renamed it must be renamed here
     * too, or the build fails.
     */
    public static final class Colors {
        public static final int tc2_text_grey = R.color.tc2_text_grey;
        public static final int rc1_red = R.color.rc1_red;
    }
}
