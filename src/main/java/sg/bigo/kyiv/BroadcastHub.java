/*
 * Routes broadcasts by uri between native code and Dart. KyivPlugin matches the callbacks kept in
 * listeners when Dart sends handleBroadcast, and dispatchEvent pushes the same uri and data to the
 * event sink of every listening plugin.
 */
package sg.bigo.kyiv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BroadcastHub {

    List<BroadcastRegistration> listeners = new ArrayList();
    List<KyivPlugin> plugins = new ArrayList();

    private BroadcastHub() {
    }

    public final BroadcastRegistration register(String uri, ValueCallback2 callback) {
        BroadcastRegistration registration = new BroadcastRegistration();
        registration.uri = uri;
        registration.callback = callback;
        listeners.add(registration);
        return registration;
    }

    public final void dispatchEvent(String uri, Object content) {
        for (int i = 0; i < plugins.size(); i++) {
            KyivPlugin plugin = plugins.get(i);
            // Plugins without an activity, or whose sink onCancel cleared, stay in the list but
            // receive nothing.
            if (plugin.activity == null || plugin.eventSink == null) {
                continue;
            }
            Map event = new HashMap();
            event.put("uri", uri);
            event.put("data", content);
            plugin.eventSink.success(event);
        }
    }

    static BroadcastHub instance = new BroadcastHub();
}
