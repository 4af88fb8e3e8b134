/*
 * Holds process-wide JavaScript bridge state: a lazily created singleton, a set of event
 * listeners, and a set of trusted host suffixes that page urls are checked against. isTrustedHost
 * parses the url's host with android.net.Uri, lowercases it, and accepts it if any non-empty
 * suffix matches, unless allHostsAllowed bypasses the check. The two static register methods pass
 * reporting setup on to other classes.
 */
package sg.bigo.web.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.log.Log;
import sg.bigo.web.WebReportListener;
import sg.bigo.web.WebReportParams;
import sg.bigo.web.WebReporter;
import sg.bigo.web.report.ReportSender2;

public final class JsBridgeManager {
    public static boolean debugEnabled = false;
    /**
     * When true, isTrustedHost accepts any non-null url without parsing it.
     */
    public boolean allHostsAllowed = false;
    public boolean enabled;
    public final Set<JsBridgeListener> listeners = new HashSet<>();
    /**
     * Backed by a ConcurrentHashMap, so suffixes can be added while isTrustedHost iterates over
     * them.
     */
    public final Set<String> trustedHostSuffixes = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public interface JsBridgeListener {
        void onEvent(String event, String data);
    }

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call, and class
     * initialization runs this only once.
     */
    static final class SingletonHolder {
        private static final JsBridgeManager instance;

        static {
            AppMethodBeat.i(16588);
            instance = new JsBridgeManager((byte) 0);
            AppMethodBeat.o(16588);
        }
    }

    JsBridgeManager(byte unused) {
        this();
    }

    private JsBridgeManager() {
        AppMethodBeat.i(16589);
        AppMethodBeat.o(16589);
    }

    public static JsBridgeManager getInstance() {
        AppMethodBeat.i(16590);
        JsBridgeManager jsBridgeManager = SingletonHolder.instance;
        AppMethodBeat.o(16590);
        return jsBridgeManager;
    }

    public static void registerWebHook(WebReportParams webReportParams) {
        AppMethodBeat.i(16591);
        ReportSender2.initCommonParams(webReportParams);
        AppMethodBeat.o(16591);
    }

    public static void registerJsHook(WebReportListener webReportListener) {
        AppMethodBeat.i(16592);
        WebReporter.setReportListener(webReportListener);
        AppMethodBeat.o(16592);
    }

    public final void dispatchEvent(String event, String data) {
        AppMethodBeat.i(16593);
        // Iterates over a snapshot, so a listener may register or unregister during dispatch
        // without a ConcurrentModificationException.
        Iterator it = new ArrayList<>(this.listeners).iterator();
        while (it.hasNext()) {
            ((JsBridgeListener) it.next()).onEvent(event, data);
        }
        AppMethodBeat.o(16593);
    }

    public final boolean isTrustedHost(String url) {
        String host;
        AppMethodBeat.i(16594);
        if (url == null) {
            AppMethodBeat.o(16594);
            return false;
        } else if (this.allHostsAllowed) {
            AppMethodBeat.o(16594);
            return true;
        } else {
            try {
                host = Uri.parse(url).getHost();
            } catch (Throwable throwable) {
                Log.e("JSBridgeManager", "parse host failed:" + throwable.getMessage());
                host = null;
            }
            // A url with no host, such as a relative url, is never trusted.
            if (host == null || host.length() == 0) {
                AppMethodBeat.o(16594);
                return false;
            }
            String lowerHost = host.toLowerCase();
            Iterator it = this.trustedHostSuffixes.iterator();
            while (true) {
                if (it.hasNext()) {
                    String suffix = (String) it.next();
                    if (!TextUtils.isEmpty(suffix) && matchesHostSuffix(lowerHost, suffix)) {
                        AppMethodBeat.o(16594);
                        return true;
                    }
                } else {
                    AppMethodBeat.o(16594);
                    break;
                }
            }
        }
        return false;
    }

    /**
     * The host arrives lowercased and the suffix is lowercased here. A leading dot means the
     * domain or any subdomain: '.example.com' matches 'a.example.com' and 'example.com'. Without
     * the dot, 'example.com' matches itself and 'a.example.com' but not 'badexample.com', because
     * a subdomain must end with a dot followed by the suffix.
     */
    private static boolean matchesHostSuffix(String host, String suffix) {
        String lowerSuffix = suffix.toLowerCase();
        if (lowerSuffix.startsWith(".")) {
            return host.endsWith(lowerSuffix) || host.equals(lowerSuffix.substring(1));
        }
        return host.equals(lowerSuffix) || host.endsWith("." + lowerSuffix);
    }
}
