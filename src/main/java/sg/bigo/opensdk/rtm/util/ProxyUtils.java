package sg.bigo.opensdk.rtm.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.rtm.internal.proxy.ProxyInfo;
import sg.bigo.opensdk.util.NetworkUtils;

/**
 * Helpers of ProxyManager: the key under which it remembers proxies per place, and the pick of
 * proxies from its lists in order of preference.
 */
public final class ProxyUtils {
    private ProxyUtils() {
    }

    /**
     * The place the device is in, as far as proxies go: its network operator and network type, so
     * a proxy that failed on one network is still tried on another.
     */
    public static String getUserLocationMagic(Context context) {
        String operator = NetworkUtils.getNetworkOperator4(context);
        return (operator == null ? "" : operator) + "_" + NetworkUtils.getNetworkType(context);
    }

    /**
     * Takes up to maxWant proxies from the lists, the first list first. Without dup, a proxy that
     * is already picked is skipped; null lists count as empty.
     */
    public static List<ProxyInfo> pickProxies(List<ProxyInfo>[] lists, int maxWant, boolean dup) {
        List<ProxyInfo> res = new ArrayList<>();
        if (lists == null) {
            return res;
        }
        for (List<ProxyInfo> list : lists) {
            if (list == null) {
                continue;
            }
            for (ProxyInfo info : list) {
                if (res.size() >= maxWant) {
                    return res;
                }
                if (dup || !res.contains(info)) {
                    res.add(info);
                }
            }
        }
        return res;
    }
}
