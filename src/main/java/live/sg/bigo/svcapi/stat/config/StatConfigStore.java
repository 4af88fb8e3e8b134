/*
 * Reads stat settings from one preference file whose name is the AppConfig file prefix followed by
 * SP_FILE_NAME, backed by the platform SharedPreferences below Android 5.0 and by MMKV from then
 * on. getIntFromSp returns a single int setting; getEventConfigs loads the JSON string under
 * KEY_EVENT_CONFIG_LIST and parseEventConfigs turns it into a SparseArray from uri to a set of
 * event id strings. Both public methods build the file name and pick the backend the same way, so
 * they read one store, and a change to one must be made in the other.
 */
package live.sg.bigo.svcapi.stat.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.HashSet;
import java.util.Set;

import live.sg.bigo.svcapi.options.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatConfigStore {

    public static final String TAG;

    static {
        AppMethodBeat.i(16702);
        TAG = StatConfigStore.class.getSimpleName();
        AppMethodBeat.o(16702);
    }

    /**
     * Key of the JSON array that getEventConfigs reads.
     */
    private static final String KEY_EVENT_CONFIG_LIST = "stat_sdk_config_list";

    private static final String SP_FILE_NAME = "stat_sdk_sp_file";

    public static int getIntFromSp(Context context, String key, int defValue) {
        AppMethodBeat.i(16699);
        // A null context or empty key returns defValue without opening any store.
        if (context == null || TextUtils.isEmpty(key)) {
            AppMethodBeat.o(16699);
            return defValue;
        }
        SharedPreferences sp;
        String fileName = AppConfig.getInstance().filePrefix + SP_FILE_NAME;
        // LOLLIPOP is API 21; from there on MMKV is opened by id and the context serves only the
        // null check above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        } else {
            sp = MMKVSharedPreferences.mmkvWithID(fileName);
        }
        int value = sp.getInt(key, defValue);
        AppMethodBeat.o(16699);
        return value;
    }

    public static SparseArray<Set<String>> getEventConfigs(Context context) {
        AppMethodBeat.i(16700);
        String initValue;
        // With no context the value stays empty, which parses to an empty SparseArray rather than
        // null.
        if (context == null || TextUtils.isEmpty(KEY_EVENT_CONFIG_LIST)) {
            initValue = "";
        } else {
            SharedPreferences sp;
            String fileName = AppConfig.getInstance().filePrefix + SP_FILE_NAME;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            } else {
                sp = MMKVSharedPreferences.mmkvWithID(fileName);
            }
            initValue = sp.getString(KEY_EVENT_CONFIG_LIST, "");

            new StringBuilder("getStringFromSp:").append(initValue).append(",processId:").append(Process.myPid());
        }
        SparseArray<Set<String>> parseEventConfigs = parseEventConfigs(initValue);
        AppMethodBeat.o(16700);
        return parseEventConfigs;
    }

    /**
     * Expects a JSON array of objects such as [{"uri":7,"eventIds":["a","b"]}], which yields key 7
     * mapped to the set {a, b}.
     */
    private static SparseArray<Set<String>> parseEventConfigs(String initValue) {
        AppMethodBeat.i(16701);
        SparseArray<Set<String>> result = new SparseArray<>();
        if (TextUtils.isEmpty(initValue)) {
            AppMethodBeat.o(16701);
            return result;
        }
        new StringBuilder("getEventConfigsFromString initValue=").append(initValue);
        if (!TextUtils.isEmpty(initValue)) {
            try {
                JSONArray configArray = new JSONArray(initValue);
                int length = configArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject config = configArray.getJSONObject(i);
                    // A missing uri gives 0, so such entries are stored under key 0.
                    int uri = config.optInt("uri");
                    JSONArray eventIdArray = config.optJSONArray("eventIds");
                    Set<String> eventIds = new HashSet<>();
                    // An entry without eventIds is skipped, and parsing goes on with the next entry.
                    if (eventIdArray == null) {
                        continue;
                    }
                    int eventCount = eventIdArray.length();
                    for (int j = 0; j < eventCount; j++) {
                        Object object = eventIdArray.get(j);
                        // Non-string ids, such as the number 5, are dropped, and repeated ids
                        // collapse into one in the HashSet.
                        if (object instanceof String) {
                            eventIds.add((String) object);
                        }
                    }
                    // A later entry with the same uri replaces the earlier set instead of merging
                    // with it.
                    result.put(uri, eventIds);
                }
            } catch (Exception e) {
                // Any JSON error ends parsing: an unparseable top-level string gives an empty
                // result, while a bad entry keeps the entries before it and drops the rest.
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(16701);
        return result;
    }
}
