/*
 * Adapts a config provider from this package to three library interfaces: the hash helper, the
 * scheme change helper and the stat reporter. Each method passes its call straight to env between
 * a matching pair of AppMethodBeat trace calls, and env is used without a null check, so it must
 * be non-null.
 */
package sg.bigo.framework.http2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;

import sg.bigo.bigohttp.helper.IBigoHashHelper;
import sg.bigo.bigohttp.helper.ISchemeChangeHelper;
import sg.bigo.bigohttp.stat.HttpStatUnit;
import sg.bigo.bigohttp.stat.IReportHttpStat;

public final class BigohashHelperAdapter implements IBigoHashHelper, ISchemeChangeHelper, IReportHttpStat {
    private final HttpConfigProvider env;
    public BigohashHelperAdapter(HttpConfigProvider env) {
        this.env = env;
    }

    /**
     * The hash is whatever user agent string the provider returns.
     */
    @Override
    public final String getBigohash() {
        AppMethodBeat.i(9987);
        String userAgent = env.getUserAgent();
        AppMethodBeat.o(9987);
        return userAgent;
    }

    @Override
    public final HashMap<String, Integer> getKnowHostPortMap() {
        AppMethodBeat.i(9988);
        HashMap<String, Integer> portMap = env.getPortMap();
        AppMethodBeat.o(9988);
        return portMap;
    }

    @Override
    public final void reportHttpStatList(ArrayList<HttpStatUnit> stats) {
        AppMethodBeat.i(9989);
        // The stat list goes to the provider as given.
        env.reportStats(stats);
        AppMethodBeat.o(9989);
    }
}
