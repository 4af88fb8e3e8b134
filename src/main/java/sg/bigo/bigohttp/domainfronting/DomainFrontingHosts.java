package sg.bigo.bigohttp.domainfronting;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.GlobalConfig;

public final class DomainFrontingHosts {
    private static HashMap<String, Pair<String, String>> hostFrontingMap = null;

    /**
     * Returns null for an empty host name or when no map is set.
     */
    public static Pair<String, String> getFrontingPair(@Nullable String hostName) {
        return (hostFrontingMap == null || TextUtils.isEmpty(hostName)) ? null : hostFrontingMap.get(hostName);
    }

    public static HashMap<String, Pair<String, String>> getFrontingMap() {
        return hostFrontingMap;
    }

    /**
     * Does nothing when there is no config or no listener; the arguments are passed through
     * unchanged.
     */
    public static void notifyFrontingHappened(@NonNull String url, @NonNull String originHost, @NonNull String frontHost) {
        ClientConfig config = GlobalConfig.getConfig();
        if (config == null) {
            return;
        }

        DomainFrontingEventListener domainFrontingListener = config.domainFrontingListener;
        if (domainFrontingListener == null) {
            return;
        }

        domainFrontingListener.onDomainFrontingHappen(url, originHost, frontHost);
    }
}
