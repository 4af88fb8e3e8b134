/*
 * Base for event streams that pages subscribe to: JsBridge fills the handler maps and flips
 * enabled and active, and subclasses push each event through notifyHandlers to every subscribed
 * page callback.
 */
package sg.bigo.web.jsbridge.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class EventSource implements Observable2 {
    boolean enabled;
    boolean active;

    Map<String, ResponseCallback> handlersByName = new HashMap<>();
    protected Map<JSONObject, ResponseCallback> handlersByRequest = new HashMap<>();

    /**
     * Sends the data to every registered handler.
     */
    protected final void notifyHandlers(JSONObject data) {
        for (ResponseCallback callback : handlersByName.values()) {
            callback.onSuccess(data);
        }
    }
}
