/*
 * Resolves the device advertising ID and keeps it in a static field, falling back to the value
 * stored in the "sp_ads" preferences. It refreshes from Google Play services' AdvertisingIdClient
 * when nothing is stored or when seven days have passed since the last successful check. A
 * successful fetch stores the ID, the limit-ad-tracking flag and the check time, and all of this
 * runs on the caller's thread.
 */
package com.proxy.ad.device;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.proxy.ad.util.StringUtils;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.storage.AdPreferenceStore;
import com.proxy.ad.storage.SharedPreferenceManager;

public class AdvertisingIdHelper {

    public static final String TAG = AdvertisingIdHelper.class.getSimpleName();

    private static String advertisingId = null;

    public static String getAdvertisingId(Context context) {
        // A fetch is forced only when the stored value is also empty; otherwise it runs only if
        // the weekly interval has elapsed. If it fails, the field stays "", so the next call tries
        // again.
        if (StringUtils.isEmpty(advertisingId)) {
            advertisingId = AdPreferenceStore.getGaid();
            try {
                fetchAdvertisingId(context, StringUtils.isEmpty(advertisingId));
            } catch (NoClassDefFoundError e) {
                AdLog.error(TAG, String.valueOf(e));
            }
        }

        return advertisingId;
    }

    private static boolean fetchAdvertisingId(Context context, boolean forceRefresh) {
        long currentTime = System.currentTimeMillis();
        // Type code 1 reads a long. The default of 0 makes the first check always pass; 604800000
        // is 7 × 24 × 60 × 60 × 1000 ms.
        long lastCheckTime = (long) SharedPreferenceManager.get("sp_ads", "sp_gaid_last_check_ts", 0L, 1);
        // Refresh at most once every seven days unless forced.
        if (forceRefresh || currentTime - lastCheckTime >= 604800000L) {
            try {
                AdLog.info(TAG, "fetch adid");
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                AdLog.info(TAG, "got adid " + info);

                String newAdvertisingId = info.getId();
                boolean isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled();

                // The timestamp is written only on success, so a failed fetch is retried on the
                // next cache miss. The true/false result is ignored by getAdvertisingId.
                advertisingId = newAdvertisingId;
                SharedPreferenceManager.put("sp_ads", "sp_gaid", newAdvertisingId, 3);
                SharedPreferenceManager.put("sp_ads", "sp_limited_tracking", isLimitAdTrackingEnabled, 4);
                SharedPreferenceManager.put("sp_ads", "sp_gaid_last_check_ts", currentTime, 1);
                return true;
            } catch (Exception e) {
                AdLog.error(TAG, String.valueOf(e));
            }
        }

        return false;
    }

}
