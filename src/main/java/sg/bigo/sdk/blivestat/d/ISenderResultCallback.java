/*
 * Callback for senders: one method receives a reported byte payload with its metadata, the other a
 * result string.
 */
package sg.bigo.sdk.blivestat.d;

import android.util.Pair;

import java.util.List;

public interface ISenderResultCallback {
    void onReportBytes(int event, byte[] data, int priority, List<Pair<String, Long>> pairList);

    void onReportResult(String result);
}
