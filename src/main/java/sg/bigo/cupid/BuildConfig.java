package sg.bigo.cupid;

/** The build's constants that the code reads (the Android build wrote this class): the app's package. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "sg.bigo.cupid";

    private BuildConfig() {
    }
}
