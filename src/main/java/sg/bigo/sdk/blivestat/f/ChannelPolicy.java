/*
 * A singleton channel policy that decides whether a uri, optionally with an event id, may go out
 * on the channel. State -1 counts as disabled and is the starting value. State 0 blocks
 * everything, and state 3 allows everything. States 1 and 2 allow only uris that have an entry in
 * allowedUris, and only event ids found in that uri's set. Any other state blocks everything.
 */
package sg.bigo.sdk.blivestat.f;

import android.util.SparseArray;

import java.util.Set;

/**
 * 通道管理
 */
public final class ChannelPolicy {

    /**
     * Volatile so a state written on one thread is seen by readers on others; -1 is what
     * isDisabled tests for.
     */
    private volatile int state = -1;    //状态
    private SparseArray<Set<String>> allowedUris = null; // 仅 state = 1/2 时采用

    static class ChannelPolicyHolder {
        static ChannelPolicy INSTANCE = new ChannelPolicy();
    }

    private ChannelPolicy() {

    }

    public static ChannelPolicy getInstance() {
        return ChannelPolicyHolder.INSTANCE;
    }

    private boolean isStateValid() {
        return state >= 0 && state <= 3;
    }


    final boolean isUriAllowed(int uri) {
        return isAllowed(uri, null);
    }

    /**
     * Example: in state 1, with allowedUris mapping uri 7 to {"e1"}, (7, "e1") and (7, null) are
     * allowed, while (7, "e2") and (8, null) are rejected.
     */
    final boolean isAllowed(int uri, String eventId) {
        if (!isStateValid()) {
            return false;
        }
        if (state == 0) {
            return false;
        } else if (state == 1 || state == 2) {
            // A null or empty map, or no set for this uri, rejects; a null eventId skips the
            // event-id check and only requires the uri entry.
            if (allowedUris != null && allowedUris.size() > 0 && allowedUris.get(uri) != null) {
                if (eventId == null || allowedUris.get(uri).contains(eventId)) {

                    return true;
                } else {

                    return false;
                }
            } else {
                return false;
            }

        } else if (state == 3) {
            return true;
        }

        return false;
    }

    /**
     * Only -1 counts as disabled; an out-of-range state such as 5 is not disabled, but isAllowed
     * still rejects everything in that state.
     */
    final boolean isDisabled() {
        return state == -1;
    }
}
