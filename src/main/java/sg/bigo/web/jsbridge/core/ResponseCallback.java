/*
 * Reply path to a page; observables call onSuccess once per event.
 */
package sg.bigo.web.jsbridge.core;

import org.json.JSONObject;

public interface ResponseCallback {
    void onSuccess(JSONObject data);
    void onError(BridgeError error);
}
