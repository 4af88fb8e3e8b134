/*
 * Hands each MMKV IReporter event to BLiveStatisSDK's deferred general-event reporting, passing
 * the event name and parameter map through unchanged.
 */
package sg.bigo.cupid.logging;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.IReporter;

import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class ReporterAdapter implements IReporter {

    @Override
    public final void report(String s, Map<String, String> map) {
        AppMethodBeat.i(47298);
        BLiveStatisSDK.instance().reportGeneralEventDefer(s, map);
        AppMethodBeat.o(47298);
    }
}
