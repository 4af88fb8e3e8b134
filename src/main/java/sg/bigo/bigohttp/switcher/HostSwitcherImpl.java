/*
 * Implements IHostSwitcher through HostReplacer.mapHost, returning the mapped host, or the given
 * host when no valid mapping exists.
 */
package sg.bigo.bigohttp.switcher;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.bigohttp.hostreplace.IHostSwitcher;

public final class HostSwitcherImpl implements IHostSwitcher {
    @Override
    public final String getNewHost(String host) {
        AppMethodBeat.i(10176);
        host = HostReplacer.mapHost(host);
        AppMethodBeat.o(10176);
        return host;
    }
}
