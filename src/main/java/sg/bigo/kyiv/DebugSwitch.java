/*
 * Debug mode reads as off until KyivManager.appContext is set, whatever enabled holds.
 */
package sg.bigo.kyiv;

public final class DebugSwitch {

    static boolean enabled;

    static boolean isDebugEnabled() {
        if (KyivManager.appContext == null) {
            return false;
        }

        return enabled;
    }
}
