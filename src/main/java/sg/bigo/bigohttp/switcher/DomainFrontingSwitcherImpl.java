/*
 * Implements IDomainFrontingSwitcher by delegating both the single-host lookup and the whole-map
 * lookup to DomainFrontingHosts and returning their results unchanged. The switcher holds no state
 * of its own, so its answers change only when DomainFrontingHosts returns different data.
 */
package sg.bigo.bigohttp.switcher;

import android.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.bigohttp.domainfronting.DomainFrontingHosts;
import sg.bigo.bigohttp.domainfronting.IDomainFrontingSwitcher;

public final class DomainFrontingSwitcherImpl implements IDomainFrontingSwitcher {
    @Override
    public final Pair<String, String> getDomainFrontingHost(String host) {
        AppMethodBeat.i(10174);
        Pair<String, String> frontingPair = DomainFrontingHosts.getFrontingPair(host);
        AppMethodBeat.o(10174);
        return frontingPair;
    }

    @Override
    public final Map<String, Pair<String, String>> getDomainFrontingHostMap() {
        AppMethodBeat.i(10175);
        HashMap<String, Pair<String, String>> frontingMap = DomainFrontingHosts.getFrontingMap();
        AppMethodBeat.o(10175);
        return frontingMap;
    }
}
