/*
 * Reports the start, success or failure of a batch of events, each a string paired with a long;
 * success also passes a status and a count.
 */
package sg.bigo.sdk.blivestat;

import android.util.Pair;

import java.util.List;

public interface IStatisSenderCallback {
    void onEventSendFailed(int type, List<Pair<String, Long>> events);

    void onEventSendSuccess(int type, List<Pair<String, Long>> events, int status, int count);

    void onStartSendEvent(int type, List<Pair<String, Long>> events);
}
