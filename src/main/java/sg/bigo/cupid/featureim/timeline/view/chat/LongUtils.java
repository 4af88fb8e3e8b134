/*
 * Returns its long argument unchanged, with no conversion or check.
 */
package sg.bigo.cupid.featureim.timeline.view.chat;

public final class LongUtils {
    public static long identity(long j) {
        return j;
    }
}
