package sg.bigo.cupid.servicelogin;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.serviceloginapi.bean.LoginType;

/**
 * The developer keys of each third-party sign-in platform (e.g. "app_id"), which the login
 * handlers read.
 */
public final class LoginConfiguration {
    private final Map<LoginType, Map<String, Object>> platformDevInfo = new HashMap<>();

    public final void addPlatformDevInfo(LoginType loginType, String key, Object value) {
        Map<String, Object> info = platformDevInfo.get(loginType);
        if (info == null) {
            info = new HashMap<>();
            platformDevInfo.put(loginType, info);
        }
        info.put(key, value);
    }

    /** An empty map for a platform without keys. */
    public final Map<String, Object> getPlatformDevInfo(LoginType loginType) {
        Map<String, Object> info = platformDevInfo.get(loginType);
        return info != null ? info : new HashMap<>();
    }
}
