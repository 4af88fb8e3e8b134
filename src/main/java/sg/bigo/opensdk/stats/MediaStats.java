/*
 * Holds one session's media milestones, in milliseconds since the join call, together with the
 * role, the last error and the mic on/off events. StatsCollector writes these package fields, and
 * toMap turns them into strings. The milestone fields use 0 to mean not yet recorded.
 */
package sg.bigo.opensdk.stats;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaStats implements StatsSource {
    int connectMs;
    int error;
    int firstAudioDecodeMs;
    int firstAudioPktMs;
    int firstAudioPlayMs;
    int firstVideoDecodeMs;
    int firstVideoPktMs;
    int firstVideoPlayMs;
    int micStartMs;
    int micStopMs;
    /**
     * Grows by one entry for each addMicOn or addMicOff call, in call order. Nothing here removes
     * entries.
     */
    List<MicEvent> micEvents;
    int role;
    /**
     * Gains one byte each time setRole is called with a role different from the current one.
     */
    List<Byte> roleChanges;

    public MediaStats() {
        AppMethodBeat.i(29440);
        this.roleChanges = new ArrayList();
        this.micEvents = new ArrayList();
        // Because the role starts at 0, calling setRole(0) first adds nothing to roleChanges.
        this.role = 0;
        AppMethodBeat.o(29440);
    }

    private String micInfoText() {
        AppMethodBeat.i(29441);
        String text = "";
        for (MicEvent micEvent : this.micEvents) {
            // Events are concatenated with no separator; each one is already in parentheses, so
            // two events read like "(t,e,0)(t,e,1)".
            text = text + micEvent.toString();
        }
        AppMethodBeat.o(29441);
        return text;
    }

    public final Map<String, String> toMap() {
        AppMethodBeat.i(29442);
        HashMap hashMap = new HashMap();
        hashMap.put("role", String.valueOf(this.role));
        hashMap.put("error", String.valueOf(this.error));
        hashMap.put("connectTs", String.valueOf(this.connectMs));
        hashMap.put("firstAudioPkgTs", String.valueOf(this.firstAudioPktMs));
        hashMap.put("firstVideoPkgTs", String.valueOf(this.firstVideoPktMs));
        hashMap.put("firstAudioDecodeTs", String.valueOf(this.firstAudioDecodeMs));
        hashMap.put("firstVideoDecodeTs", String.valueOf(this.firstVideoDecodeMs));
        hashMap.put("firstAudioPlayTs", String.valueOf(this.firstAudioPlayMs));
        hashMap.put("firstVideoPlayTs", String.valueOf(this.firstVideoPlayMs));
        hashMap.put("micInfoMsg", String.valueOf(micInfoText()));
        AppMethodBeat.o(29442);
        return hashMap;
    }

    /**
     * An inner class rather than a static nested one, so callers create it with stats.new.
     * StatsCollector uses type 0 for mic on and 1 for mic off.
     */
    final class MicEvent {
        int elapsedMs;
        long timestamp;
        int type;

        public MicEvent(long timestamp, int type, int elapsedMs) {
            this.type = type;
            this.timestamp = timestamp;
            this.elapsedMs = elapsedMs;
        }

        public final String toString() {
            AppMethodBeat.i(29439);
            // The fields print in the order timestamp, elapsedMs, type, unlike the constructor's
            // argument order.
            String str = "(" + this.timestamp + "," + this.elapsedMs + "," + this.type + ")";
            AppMethodBeat.o(29439);
            return str;
        }
    }
}
