/*
 * Answers attribute pushes arriving on the connection. For each AttributePush it records the
 * push's version under its key, collects attribute values from the shared AttributeStore, and
 * sends them back as an AttributeUpdate stamped with the push's sequence id and timestamp and the
 * local uid. A push with a null or empty key list gets every stored attribute; otherwise only the
 * listed keys that exist in the store are returned.
 */
package sg.bigo.opensdk.rtm.userattr.cache;

import android.util.Log;
import android.util.LruCache;

import java.util.Map;

import sg.bigo.opensdk.rtm.internal.PushCallback;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;
import sg.bigo.opensdk.rtm.internal.SessionInfo;
import sg.bigo.opensdk.rtm.userattr.proto.AttributePush;
import sg.bigo.opensdk.rtm.userattr.proto.AttributeUpdate;

public class AttributePushHandler {
    private final String tag = AttributePushHandler.class.getSimpleName();

    final RtmLinkdBase connection;
    AttributeStore store;
    private PushCallback pushCallback;

    private final int maxCacheSize = 500;
    /**
     * Holds at most 500 key-to-version entries and evicts the least recently used; it is written
     * on every push.
     */
    private LruCache<String, Long> versionCache = new LruCache<>(maxCacheSize);

    public AttributePushHandler(RtmLinkdBase connection, AttributeStore store) {
        this.connection = connection;
        this.store = store;

        pushCallback = new PushCallback<AttributePush>() {
            @Override
            public void onPush(AttributePush push) {
                Log.i(tag, "netWork : onPush: " + push.sender + push.toString());
                versionCache.put(push.key, push.version);
                Map<String, String> attributes;
                if (push.keys == null || push.keys.size() == 0) {
                    attributes = AttributePushHandler.this.store.getAllAttributes();
                } else {
                    attributes = AttributePushHandler.this.store.getAttributes(push.keys);
                }

                AttributeUpdate resp = new AttributeUpdate();
                SessionInfo sessionInfo = connection.getSessionInfo();
                // AttributeUpdate.getSeqId returns resCode, so copying seqId here is what makes
                // the reply carry the push's sequence id.
                resp.resCode = push.seqId;
                // extra carries the uid from the connection's current session info.
                resp.extra = sessionInfo.uid();
                resp.timestamp = push.timestamp;
                resp.attributes = attributes;

                connection.send(resp);
            }
        };

        connection.addListener(pushCallback);
    }
}
