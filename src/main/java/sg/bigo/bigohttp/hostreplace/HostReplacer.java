/*
 * Replaces the host of a URL string with the one returned by the configured host switcher and
 * keeps every other character as written. The replacement is used only when its name part, with
 * any ':port' removed, matches Patterns.DOMAIN_NAME. On empty input, an empty or invalid
 * replacement, or any exception such as a malformed URI, the original string is returned.
 */
package sg.bigo.bigohttp.hostreplace;

import android.text.TextUtils;
import android.util.Patterns;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.URI;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.GlobalConfig;

public final class HostReplacer {
    public static String replaceHost(String url) {
        AppMethodBeat.i(10172);
        try {
            if (TextUtils.isEmpty(url)) {
                AppMethodBeat.o(10172);
                return url;
            }
            String host = new URI(url).getHost();
            ClientConfig config = GlobalConfig.getConfig();
            // With no config or no switcher the new host is empty, so the URL is returned as
            // given.
            String newHost = (config == null || config.hostSwitcher == null) ? "" : config.hostSwitcher.getNewHost(host);
            if (!TextUtils.isEmpty(newHost)) {
                // Strip an optional port before validating the host name
                String hostName = newHost;
                int indexOf = newHost.indexOf(":");
                if (indexOf != -1) {
                    hostName = newHost.substring(0, indexOf);
                }
                if (Patterns.DOMAIN_NAME.matcher(hostName).matches()) {
                    int start = url.indexOf(host, url.indexOf("//") + 2);
                    String replace = url.substring(0, start) + newHost + url.substring(start + host.length());
                    AppMethodBeat.o(10172);
                    return replace;
                }
            }
            AppMethodBeat.o(10172);
            return url;
        } catch (Exception e) {
            AppMethodBeat.o(10172);
            return url;
        }
    }
}
