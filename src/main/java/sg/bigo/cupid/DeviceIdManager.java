/*
 * Builds the device id lazily and keeps it in devId, so only a call that finds it empty computes
 * it and later calls return the same value. Whichever source is chosen is joined with the package
 * name and passed through IpUtil.hash.
 */
package sg.bigo.cupid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.UUID;

import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;

/**
 * Device id derived from the advertising id, falling back to the
 * android id or a random UUID.
 */
public final class DeviceIdManager extends live.sg.bigo.sdk.network.util.DeviceIdManager {
    private String devId;
    /**
     * androidId and advertisingId are cached like devId and fetched again only while they are
     * empty.
     */
    private String androidId;
    private String advertisingId;

    @Override
    public final String getDeviceId(Context context) {
        AppMethodBeat.i(48352);
        if (TextUtils.isEmpty(devId)) {
            if (TextUtils.isEmpty(androidId)) {
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    Log.e("DeviceIdManager", "getAndroidId failed", e);
                }
            }

            if (TextUtils.isEmpty(advertisingId)) {
                advertisingId = IpUtil.getAdvertisingId();
            }

            if (!TextUtils.isEmpty(advertisingId)) {
                devId = IpUtil.hash(advertisingId + context.getPackageName());
            } else if (!TextUtils.isEmpty(androidId)) {
                devId = IpUtil.hash(androidId + context.getPackageName());
            } else {
                // The random fallback lives only in this instance's field, so another instance may
                // produce a different id.
                devId = IpUtil.hash(UUID.randomUUID().toString() + context.getPackageName());
            }
        }
        // Logs the ids on every call, not only when they are computed.
        Log.i("DeviceIdManager", "getDeviceId, androidId=" + androidId + ", advertisingId=" + advertisingId + ", devId=" + devId);
        String deviceId = devId;
        AppMethodBeat.o(48352);
        return deviceId;
    }
}
