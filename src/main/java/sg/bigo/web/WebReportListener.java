/*
 * Receives each web report event name together with its parameter map.
 */
package sg.bigo.web;

import java.util.Map;

public interface WebReportListener {
    void onReport(String event, Map<String, String> params);
}
