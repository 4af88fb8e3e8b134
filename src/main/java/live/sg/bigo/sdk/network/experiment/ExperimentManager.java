/*
 * Holds the protocol redundancy range, parsed from JSON, and the IP host config string. Each
 * setter updates memory first and then writes the raw string to a prefs store named by the app's
 * file prefix plus "app_config_prefs". The getter loads and parses the stored redundancy string
 * the first time it is called, then serves the cached pair. Below Lollipop the store is platform
 * SharedPreferences and otherwise MMKV, so reads and writes on one device use the same backend.
 * The setters are also reachable over Binder through the inherited stub.
 */
package live.sg.bigo.sdk.network.experiment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.mmkv.MMKVSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import live.sg.bigo.svcapi.options.AppConfig;
import sg.bigo.common.AppContext;
import sg.bigo.log.TraceLog;

public final class ExperimentManager extends IExperimentManager.ExperimentManagerStub {

    private Context context;

    /**
     * Null until a valid JSON string is parsed. It stays null if the stored value is empty or
     * malformed, so the getter retries the prefs read on every call.
     */
    private Pair<Integer, Integer> redundancyRange;

    /**
     * Written by setIpHostConfig and persisted under "protocol_ip_host". No method shown here
     * reads it back.
     */
    private String ipHostConfig;


    /**
     * Only InstanceHolder calls this. The context can be null, so every method that uses it checks
     * for null first.
     */
    private ExperimentManager() {
        context = AppContext.getApplicationContext();
    }

    public static ExperimentManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void setProtocolRedundancyRange(String redundancy) {
        new StringBuilder("setProtocolRedundancyRange:").append(redundancy);
        // Parses before persisting so the in-memory range changes even when the context is null.
        // The raw string is persisted whether or not parsing succeeds.
        parseProtocolRedundancy(redundancy);

        if (context != null) {
            setProtocolRedundancyRangeConfig(redundancy, context.getApplicationContext());
        } else {
            TraceLog.e("ExperimentManager", "setProtocolRedundancyRangeConfig context is null");
        }
    }


    /**
     * Loads lazily. A cached non-null pair is returned without touching prefs, so a value written
     * by another process later is not picked up here.
     */
    public Pair<Integer, Integer> getProtocolRedundancyRange() {
        if (redundancyRange == null) {
            if (context != null) {
                String redundancy = getProtocolRedundancyRangeConfig(context.getApplicationContext());
                parseProtocolRedundancy(redundancy);
            } else {
                TraceLog.e("ExperimentManager", "getProtocolRedundancyRange context is null");
            }
        }
        new StringBuilder("getProtocolRedundancyRange:").append(redundancyRange);
        return redundancyRange;
    }


    /**
     * optInt yields 0 for a missing or non-numeric key, and only the upper bound is clamped. For
     * example, {"min":5,"max":2000} gives (5, 1024), {"max":7} gives (0, 7), and negative values
     * pass through. An empty input or a JSONException leaves the previous range in place.
     */
    private void parseProtocolRedundancy(String redundancy) {
        if (!TextUtils.isEmpty(redundancy)) {
            int minValue;
            int maxValue;
            try {
                JSONObject jsonObject = new JSONObject(redundancy);
                int min = jsonObject.optInt("min");
                int max = jsonObject.optInt("max");
                if (min > 1024) {
                    minValue = 1024;
                } else {
                    minValue = min;
                }
                if (max > 1024) {
                    maxValue = 1024;
                } else {
                    maxValue = max;
                }
                redundancyRange = new Pair<>(minValue, maxValue);
                new StringBuilder("parseProtocolRedundancy finish:").append(redundancyRange);
            } catch (JSONException e) {
                TraceLog.e("ExperimentManager", "parseProtocolRedundancy error:" + e);
            }
        }
    }

    /**
     * The name and backend choice must stay identical to getProtocolRedundancyRangeConfig, or the
     * reader will look in a different store. apply() writes asynchronously.
     */
    private void setProtocolRedundancyRangeConfig(String redundancy, Context context) {
        SharedPreferences config = null;
        String name = AppConfig.getInstance().filePrefix + "app_config_prefs";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            config = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            config = MMKVSharedPreferences.mmkvWithID(name);
        }
        SharedPreferences.Editor editor = config.edit();
        editor.putString("protocol_redundancy", redundancy);
        editor.apply();

    }

    private String getProtocolRedundancyRangeConfig(Context context) {
        SharedPreferences config = null;
        String name = AppConfig.getInstance().filePrefix + "app_config_prefs";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            config = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            config = MMKVSharedPreferences.mmkvWithID(name);
        }
        // The "" default means a missing key reaches parseProtocolRedundancy as empty, which
        // leaves the range untouched.
        return config.getString("protocol_redundancy", "");
    }

    @Override
    public void setIpHostConfig(String ipHostConfig) {
        new StringBuilder("setIPHostConfig:").append(ipHostConfig);
        // The field is set before the null-context check, so memory updates even when persisting
        // is skipped.
        this.ipHostConfig = ipHostConfig;

        if (context != null) {
            setProtocolIpHostConfig(ipHostConfig, context.getApplicationContext());
        } else {
            TraceLog.e("ExperimentManager", "context is null");
        }

    }


    /**
     * Uses the same store selection as the redundancy config but a separate key, so the two values
     * never overwrite each other.
     */
    private void setProtocolIpHostConfig(String ipHostConfig, Context context) {
        SharedPreferences config = null;
        String name = AppConfig.getInstance().filePrefix + "app_config_prefs";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            config = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            config = MMKVSharedPreferences.mmkvWithID(name);
        }
        SharedPreferences.Editor editor = config.edit();
        editor.putString("protocol_ip_host", ipHostConfig);
        editor.apply();

    }


    /**
     * Holder-class idiom: the JVM initializes this class on the first getInstance call, building
     * exactly one instance without explicit locking.
     */
    static final class InstanceHolder {
        private static final ExperimentManager instance = new ExperimentManager();
    }


}
