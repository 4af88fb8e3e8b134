/*
 * Callback identified by a name and a tag that receives errors with their source, named events
 * with string parameters, and a finish signal.
 */
package sg.bigo.web.callback;

import java.util.Map;

public interface WebCallback {
    String getName();

    String getTag();

    void onError(Object source, String message);

    void onEvent(String event, Map<String, String> params);

    void onFinish();
}
