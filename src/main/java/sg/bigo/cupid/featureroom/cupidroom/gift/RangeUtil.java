/*
 * Inclusive range check: both min and max count as inside.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift;

public final class RangeUtil {
    public static boolean inRange(int target, int min, int max) {
        return target >= min && target <= max;
    }
}
