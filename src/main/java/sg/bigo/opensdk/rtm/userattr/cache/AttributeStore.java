/*
 * Caches user attributes by name and serves snapshots of their string values. Every method
 * synchronizes on the store, so clearing and reading never interleave. Each reader builds and
 * returns a new HashMap, so callers can change the result without touching the cache.
 */
package sg.bigo.opensdk.rtm.userattr.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.opensdk.rtm.RtmAttribute;
import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;

public class AttributeStore {
    private final String tag = AttributeStore.class.getSimpleName();
    private HashMap<String, RtmAttribute> attributes = new HashMap<>();
    private final RtmLinkdBase connection;

    public AttributeStore(RtmLinkdBase connection) {
        this.connection = connection;
    }

    public final synchronized void clear(RtmCallback<Void> callback) {
        attributes.clear();
        // A null callback is allowed; when given, it runs on the calling thread while the store's
        // lock is still held.
        if (callback != null)
            callback.onSuccess(null);
    }

    public final synchronized Map<String, String> getAllAttributes() {
        Map<String, String> attrs = new HashMap<>();
        for (Map.Entry<String, RtmAttribute> entry : attributes.entrySet()) {
            attrs.put(entry.getKey(), entry.getValue().value);
        }
        return attrs;
    }

    public final synchronized Map<String, String> getAttributes(List<String> keys) {
        Map<String, String> attrs = new HashMap<>();
        // A null list throws NullPointerException; keys absent from the cache are skipped and
        // duplicates collapse, so ["a","a","x"] with only "a" cached yields one entry.
        for (String key : keys) {
            if (attributes.containsKey(key)) {
                attrs.put(key, attributes.get(key).value);
            }
        }
        return attrs;
    }
}
