/*
 * Maps the current ads environment to API endpoint URLs and checks whether a URL points at one of
 * the known hosts. getConfigUrl and getCallbackUrl choose test, gray or production by asking
 * AdsEnv, while the testMode flag is read by HandlerDispatcher's static initializer.
 */
package com.proxy.ad.endpoint;

import com.proxy.ad.net.AdsEnv;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ApiHosts {
    private static String[] hosts = new String[]{
            "api.ads-service.example",
            "gray-api.ads-service.example",
            "203.0.113.10:11098"
    };

    public static String getDefaultHost() {
        return "api.ads-service.example";
    }

    public static void setTestMode(boolean testMode) {
        ApiHosts.testMode = testMode;
    }

    /**
     * Read only once, when HandlerDispatcher is first initialized, so calling setTestMode after
     * that no longer adds the watchdog thread.
     */
    public static boolean testMode = false;

    /**
     * A null url throws NullPointerException, since contains is called on it; each return closes
     * the trace bracket with AppMethodBeat.o first.
     */
    public static boolean isKnownHost(String url) {
        AppMethodBeat.i(26705);
        for (int i = 0; i < hosts.length; i++)
            if (url.contains(hosts[i])) {
                AppMethodBeat.o(26705);
                return true;
            }
        AppMethodBeat.o(26705);
        return false;
    }

    public static String getConfigUrl() {
        AppMethodBeat.i(26703);
        String url = null;

        // Test is checked before gray, so if both report true the plain http test server wins.
        if (AdsEnv.isTestEnv()) {
            url = "http://203.0.113.10:11098/Ad/GetConfigCN";
        } else if (AdsEnv.isGrayEnv()) {
            url = "https://gray-api.ads-service.example/Ad/GetConfigCN";
        } else {
            url = "https://api.ads-service.example/Ad/GetConfigCN";
        }
        AppMethodBeat.o(26703);
        return url;
    }

    public static String getCallbackUrl() {
        AppMethodBeat.i(26704);
        String url = null;
        if (AdsEnv.isTestEnv()) {
            url = "http://203.0.113.10:11098/Ad/CallbackCN";
        } else if (AdsEnv.isGrayEnv()) {
            url = "https://gray-api.ads-service.example/Ad/CallbackCN";
        } else {
            url = "https://api.ads-service.example/Ad/CallbackCN";
        }
        AppMethodBeat.o(26704);
        return url;
    }
}
