/*
 * Turns batches of HTTP stat units into event maps and reports them straight away as event
 * 050101130. The single instance is created by a nested holder class when getInstance is first
 * called.
 */
package sg.bigo.cupid.servicenetwork.http.stat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Map;

import sg.bigo.bigohttp.stat.HttpStatUnit;
import sg.bigo.bigohttp.stat.IReportHttpStat;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class HttpStatReporter implements IReportHttpStat {
    @Override
    public final void reportHttpStatList(ArrayList<HttpStatUnit> units) {
        AppMethodBeat.i(47487);
        sendStats(units);
        AppMethodBeat.o(47487);
    }

    public static HttpStatReporter getInstance() {
        AppMethodBeat.i(47488);
        HttpStatReporter instance = SingletonHolder.instance;
        AppMethodBeat.o(47488);
        return instance;
    }

    /**
     * The holder class is loaded, and the instance created, only on the first call to getInstance.
     */
    static final class SingletonHolder {
        private static HttpStatReporter instance;

        static {
            AppMethodBeat.i(47486);
            instance = new HttpStatReporter();
            AppMethodBeat.o(47486);
        }
    }

    private HttpStatReporter() {
    }

    /**
     * Drains the caller's list, so it is empty afterwards. Null units are skipped, and toEventsMap
     * is called twice per unit: once for printing and once for the report. An empty list still
     * sends an empty event list.
     */
    public static void sendStats(ArrayList<HttpStatUnit> units) {
        AppMethodBeat.i(47489);
        if (units == null) {
            AppMethodBeat.o(47489);
            return;
        }
        ArrayList<Map<String, String>> events = new ArrayList<>();
        while (units.size() > 0) {
            HttpStatUnit unit = units.remove(0);
            if (unit != null) {
                HttpStatUnit.printStatEvents(unit.toEventsMap());
                events.add(unit.toEventsMap());
            }
        }
        BLiveStatisSDK.instance().reportGeneralEventListImmediately("050101130", events);
        AppMethodBeat.o(47489);
    }
}
