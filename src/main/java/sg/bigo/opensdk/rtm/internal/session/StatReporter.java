/*
 * Reporting sink that takes an event name and a string-to-string parameter map.
 */
package sg.bigo.opensdk.rtm.internal.session;

import java.util.HashMap;

public interface StatReporter {

    void report(String event, HashMap<String, String> params);
}
