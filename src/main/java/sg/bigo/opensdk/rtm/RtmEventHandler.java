/*
 * Receives named events with string parameters in a HashMap.
 */
package sg.bigo.opensdk.rtm;

import java.util.HashMap;

public interface RtmEventHandler {
    void onEvent(String event, HashMap<String, String> params);
}
