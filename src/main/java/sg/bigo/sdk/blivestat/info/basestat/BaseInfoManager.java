package sg.bigo.sdk.blivestat.info.basestat;

import android.content.Context;

import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.utils.SdkUtils;

/**
 * The base (device) info of the current session: read on the first resume of a session, dropped
 * when the session ends so the next one reads it afresh.
 */
public final class BaseInfoManager {
    private static final BaseInfoManager instance = new BaseInfoManager();
    private volatile boolean initialized;
    private volatile String deviceId;

    private BaseInfoManager() {
    }

    public static BaseInfoManager getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Context context) {
        deviceId = SdkUtils.getDeviceId(context);
        initialized = true;
        LogDelegate.info("BLiveStatisSDK", "base info ready, deviceId=" + deviceId);
    }

    public void release() {
        initialized = false;
        deviceId = null;
    }
}
