/*
 * Decides whether a received push message string is kept. Null or empty strings and strings in the
 * static blocked set are rejected, and all others are accepted.
 */
package sg.bigo.sdk.push.filter;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

/**
 * String filter.
 */
public final class StringFilter {

    /**
     * Created empty in the static initializer; matching is exact, case-sensitive equality through
     * HashSet.contains.
     */
    private static HashSet<String> blocked;

    static {
        AppMethodBeat.i(25429);
        blocked = new HashSet<String>();
        AppMethodBeat.o(25429);
    }

    /**
     * 收到推送消息后判断是不是需要接收，不好则丢弃。
     * 返回true是需要接收
     */
    public static boolean accept(String pushMsg) {
        AppMethodBeat.i(25428);
        if (TextUtils.isEmpty(pushMsg)) {
            AppMethodBeat.o(25428);
            return false;
        }
        if (!blocked.contains(pushMsg)) {
            AppMethodBeat.o(25428);
            return true;
        }
        AppMethodBeat.o(25428);
        return false;
    }

    /**
     * Has no body, so calling it leaves the blocked set unchanged.
     */
    public static void reset() {
    }

    public static boolean isSupported() {
        return false;
    }

    public static String getName() {
        return "";
    }
}
