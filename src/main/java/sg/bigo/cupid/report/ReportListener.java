/*
 * Callback interface receiving a named event with an untyped content object.
 */
package sg.bigo.cupid.report;

/**
 * Event监听器
 */

public interface ReportListener {

    void onEvent(String event, Object content);

}
