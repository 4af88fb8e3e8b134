/*
 * Holds a static mode flag that is 2 by default and becomes 1 once enterFallbackMode runs, until
 * exitFallbackMode restores 2.
 */
package sg.bigo.sdk.antisdk;

public final class AntiSdkState {
    private static int mode = 2;

    public static void enterFallbackMode() {
        mode = 1;
    }

    public static void exitFallbackMode() {
        mode = 2;
    }
}
