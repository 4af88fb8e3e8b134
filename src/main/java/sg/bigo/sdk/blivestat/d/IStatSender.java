/*
 * Common interface for stat senders. Data arrives as raw bytes, a key plus a string map, or an
 * IInfo object, each tagged with an event id, a priority and string-long pairs. A result callback
 * can be attached, and triggerSend is called to send.
 */
package sg.bigo.sdk.blivestat.d;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;

import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;

public interface IStatSender {
    void reportBytes(int event, byte[] data, int priority, List<Pair<String, Long>> pairList);

    void reportEventData(int event, String key, HashMap<String, String> keyValueParams, int priority, List<Pair<String, Long>> pairList);

    void reportInfo(int event, IInfo info, int priority, List<Pair<String, Long>> pairList);

    void setResultCallback(ISenderResultCallback callback);

    void triggerSend();
}
