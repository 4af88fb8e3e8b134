/*
 * Accepts a push message for a uid, with local and broadcast-fallback flags.
 */
package sg.bigo.sdk.push.downstream;

import sg.bigo.sdk.push.UidWrapper;

public interface MessageSink {
    void dispatch(UidWrapper uidWrapper, PushMessage pushMessage, boolean local, boolean sendByBroadcastIfNecessary);
}
