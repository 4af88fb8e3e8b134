/*
 * Holds one process-wide map of HTTP stat units keyed by string, plus an enabled flag and a posted
 * flag. A flush task, run on a handler, computes every unit and then empties the map.
 */
package live.sg.bigo.sdk.network.stat.http;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import live.sg.bigo.svcapi.stat.httpstat.HttpStatMarker;
import live.sg.bigo.svcapi.stat.httpstat.HttpStatUnit;

final class HttpStatBuffer {

    /*package*/ boolean enabled;
    /*package*/ boolean posted = false;
    /*package*/ Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // Cleared first, so a later disable can queue a new flush.
            posted = false;
            if (units.size() > 0) {
                Set<String> keys = units.keySet();
                for (String key : keys) {
                    HttpStatUnit unit = units.get(key);
                    // Each unit is finalised before the map is cleared.
                    unit.calculate();
                }

                if (callback != null) {
                    new ArrayList<>(units.values());
                }

                units.clear();
            }
        }
    };

    private HttpStatMarker callback;
    /*package*/ ConcurrentHashMap<String, HttpStatUnit> units = new ConcurrentHashMap<>();

    private HttpStatBuffer() {
    }

    /**
     * The buffer is created when Holder is first used, as one shared instance.
     */
    static final class Holder {
        static HttpStatBuffer instance = new HttpStatBuffer();
    }
}
