package sg.bigo.cupid.featuremainpage;

/**
 * The main page's resources as its callers name them; the ids are the generated R's.
 */
public final class MainPageResources {
    public static final class FeatureMainPageStringKeys {
        public static final int common_wordwide = R.string.common_wordwide;
        public static final int mainpage_startliving_error_tip_over_word = R.string.mainpage_startliving_error_tip_over_word;
    }
}
