/*
 * Wraps a string-to-string parameter map as an ad statistics event. Equality and the hash code
 * depend only on the map's contents, so two events with equal maps are interchangeable as set or
 * map keys.
 */
package sg.bigo.cupid.statis.adstat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public final class AdStatEvent {
    /**
     * Package-visible so AdStatJson can read it directly. The map given to the constructor is
     * stored by reference, so later changes to that map show up in the event and its hash.
     */
    Map<String, String> params;

    public AdStatEvent(Map<String, String> map) {
        this.params = map;
    }

    public AdStatEvent() {
        AppMethodBeat.i(49163);
        this.params = new HashMap();
        AppMethodBeat.o(49163);
    }

    @Override
    public final boolean equals(Object other) {
        AppMethodBeat.i(49164);
        if (other == null || getClass() != other.getClass()) {
            AppMethodBeat.o(49164);
            return false;
        }
        AdStatEvent adStatEvent = (AdStatEvent) other;
        // The key sets must match first, then each value is compared by key. A null value matches
        // only a null value on the other side, so {a=null} equals {a=null} but not {a="1"}.
        if (this.params.keySet().equals(adStatEvent.params.keySet())) {
            for (Map.Entry entry : this.params.entrySet()) {
                if (entry != null) {
                    String key = (String) entry.getKey();
                    if (entry.getValue() == null ? adStatEvent.params.get(key) != null : !((String) entry.getValue()).equals(adStatEvent.params.get(key))) {
                        AppMethodBeat.o(49164);
                        return false;
                    }
                } else {
                    continue;
                }
            }
            AppMethodBeat.o(49164);
            return true;
        }
        AppMethodBeat.o(49164);
        return false;
    }

    @Override
    public final int hashCode() {
        AppMethodBeat.i(49165);
        // Delegates to the map's hash, which agrees with the content-based equals above.
        int hashCode = this.params.hashCode();
        AppMethodBeat.o(49165);
        return hashCode;
    }
}
