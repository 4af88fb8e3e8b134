package sg.bigo.opensdk.rtm.internal;

import android.provider.Settings;
import android.text.TextUtils;

import sg.bigo.common.AppContext;

/**
 * The id of this device as the SDK sends it in its login and join requests: the system's Android
 * id, or "unknown" where the system gives none.
 */
public final class DeviceIdUtil {
    private static String deviceId;

    private DeviceIdUtil() {
    }

    public static synchronized String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            String id = Settings.Secure.getString(AppContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceId = TextUtils.isEmpty(id) ? "unknown" : id;
        }
        return deviceId;
    }
}
