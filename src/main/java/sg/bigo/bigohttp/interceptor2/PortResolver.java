/*
 * Looks up a configured port for a scheme and host pair in the scheme-change helper's map,
 * returning -1 when no port is known.
 */
package sg.bigo.bigohttp.interceptor2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.helper.ISchemeChangeHelper;

final class PortResolver {
    static int getPort(String scheme, String host) {
        AppMethodBeat.i(10200);
        String key = scheme + "://" + host;
        Integer port = getKnownHostPortMap().get(key);
        if (port == null) {
            port = -1;
        }
        HttpLogger.debug("bigo-http", "getPort, " + key + ", port=" + port);
        int intValue = port.intValue();
        AppMethodBeat.o(10200);
        return intValue;
    }

    /**
     * Falls back to a new empty map when the config or its schemeChangeHelper is absent, so
     * getPort returns -1 rather than failing.
     */
    private static HashMap<String, Integer> getKnownHostPortMap() {
        AppMethodBeat.i(10201);
        ClientConfig config = GlobalConfig.getConfig();
        if (config != null) {
            ISchemeChangeHelper schemeChangeHelper = config.schemeChangeHelper;
            if (schemeChangeHelper != null) {
                HashMap<String, Integer> knowHostPortMap = schemeChangeHelper.getKnowHostPortMap();
                AppMethodBeat.o(10201);
                return knowHostPortMap;
            }
        }
        HashMap<String, Integer> hashMap = new HashMap<>();
        AppMethodBeat.o(10201);
        return hashMap;
    }
}
