/*
 * Collects click-report parameters in a lazily created shared instance. Each value is stored as
 * its String.valueOf text, and put returns the instance so calls can be chained. clear() empties
 * both maps and drops the singleton, so the next getInstance builds a fresh one.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ClickStat {
    public Map<String, String> params;
    private static ClickStat INSTANCE;
    private static String defaultValue = "";
    private static String TAG = "VideoDetailClickStat--";
    private Map<String, String> pendingParams;

    public static ClickStat getInstance() {
        if (INSTANCE == null) {
            synchronized (ClickStat.class) {
                // The second check inside the lock stops a thread that waited on the lock from
                // replacing an instance that another thread has just created.
                if (INSTANCE == null) {
                    INSTANCE = new ClickStat();
                }
            }
        }
        return INSTANCE;
    }

    public final ClickStat put(String key, Object value) {
        if (params == null) {
            params = new HashMap<>(2);
        }

        try {
            // String.valueOf turns a null value into the text "null", so a null is stored as that
            // string and not as a missing entry.
            params.put(key, String.valueOf(value));
        } catch (Exception e) {
            new StringBuilder().append(key).append(" with error type ").append(value);
        }

        return this;
    }

    public static void clear() {
        ClickStat stat = ClickStat.getInstance();
        if (stat != null) {
            if (stat.pendingParams != null) {
                stat.pendingParams.clear();
            }
        }
        if (stat.params != null) {
            stat.params.clear();
        }
        INSTANCE = null;
    }
}
