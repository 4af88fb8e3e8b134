/*
 * Holds a static enabled flag and a last uid starting at -1.
 */
package sg.bigo.cupid;

public final class CupidState {

    private static boolean enabled;

    private static long lastUid = -1L;

    public static void reset() {
    }
}
