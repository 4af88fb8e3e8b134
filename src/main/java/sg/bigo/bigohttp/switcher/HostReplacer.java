/*
 * Rewrites hosts using a static lookup map installed by setHostMap. replaceHost swaps the host
 * inside a full url string, and mapHost maps a bare host. Both return the input when the map is
 * unset, the input is empty, the mapped value fails isValidHost, or any exception occurs.
 * setHostMap stores the caller's map itself, so later changes to that map affect later lookups.
 */
package sg.bigo.bigohttp.switcher;

import android.text.TextUtils;
import android.util.Patterns;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.URI;
import java.util.HashMap;

public final class HostReplacer {
    private static HashMap<String, String> hostMap;

    public static String replaceHost(String url) {
        AppMethodBeat.i(10177);
        try {
            if (hostMap != null && !TextUtils.isEmpty(url)) {
                String host = new URI(url).getHost();
                String newHost = hostMap.get(host);
                if (isValidHost(newHost)) {
                    int start = url.indexOf(host, url.indexOf("//") + 2);
                    url = url.substring(0, start) + newHost + url.substring(start + host.length());
                }
            }
        } catch (Exception ignored) {
            // Any failure leaves the url unchanged.
        }
        AppMethodBeat.o(10177);
        return url;
    }

    static String mapHost(String host) {
        AppMethodBeat.i(10178);
        try {
            if (hostMap != null && !TextUtils.isEmpty(host)) {
                String newHost = hostMap.get(host);
                if (isValidHost(newHost)) {
                    host = newHost;
                }
            }
        } catch (Exception ignored) {
            // Any failure leaves the host unchanged.
        }
        AppMethodBeat.o(10178);
        return host;
    }

    private static boolean isValidHost(String host) {
        AppMethodBeat.i(10179);
        if (!TextUtils.isEmpty(host)) {
            // A port suffix is cut off before matching, so b.com:8080 is accepted whenever b.com
            // matches the domain-name pattern.
            int indexOf = host.indexOf(":");
            if (indexOf != -1) {
                host = host.substring(0, indexOf);
            }
            if (Patterns.DOMAIN_NAME.matcher(host).matches()) {
                AppMethodBeat.o(10179);
                return true;
            }
        }
        AppMethodBeat.o(10179);
        return false;
    }

    public static void setHostMap(HashMap<String, String> map) {
        if (map != null) {
            hostMap = map;
        } else {
            hostMap = null;
        }
    }
}
