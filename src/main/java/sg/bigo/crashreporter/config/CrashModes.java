/*
 * Global crash switches plus a mode number: 2 is normal and the default, 1 is debug and 3 is
 * silent; any other value matches none of the checks.
 */
package sg.bigo.crashreporter.config;

public final class CrashModes {
    public static boolean enabled = true;
    public static boolean debugEnabled;
    public static boolean silentEnabled;
    public static boolean verboseEnabled;
    public static int mode = 2;

    public static boolean isNormalMode() {
        return mode == 2;
    }

    public static boolean isDebugMode() {
        return mode == 1;
    }

    public static boolean isSilentMode() {
        return mode == 3;
    }
}
