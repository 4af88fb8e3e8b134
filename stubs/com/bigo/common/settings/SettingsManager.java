/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry),
 * only what the app calls. The app describes each group of settings as an interface annotated with
 * @Settings(storageKey); its generated "$$Impl" (the interface's name + "$$Impl", built with the
 * group's Storage) reads the stored values. A fetch hands the request URL (the gray one in debug
 * mode) to the app's parser, which performs the request and turns the reply into a SettingResponse
 * through parse; a successful reply is kept as the latest settings (under its token), handed to
 * every group obtained so far, and then to the registered listeners. The reply is a JSON object:
 * {"success": bool, "token": string, "settings": {key: value, ...}, "vids": {key: vid, ...}}.
 */
package com.bigo.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.bigo.common.settings.api.SettingResponse;
import com.bigo.common.settings.api.SettingsData;
import com.bigo.common.settings.api.Storage;
import com.bigo.common.settings.api.annotation.ISettings;
import com.bigo.common.settings.api.annotation.Settings;
import com.bigo.common.settings.api.exposed.ExposedManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SettingsManager {
    private static volatile SettingsConfig config;
    private static final Map<Class<?>, ISettings> groups = new ConcurrentHashMap<>();
    private static final List<SettingsUpdateListener> listeners = new CopyOnWriteArrayList<>();

    private SettingsManager() {
    }

    public static void init(SettingsConfig settingsConfig) {
        config = settingsConfig;
        GlobalConfig.context = settingsConfig.context.getApplicationContext();
    }

    /** The listener hears each successful fetch; mainThread is kept for the listener's sake only. */
    public static void register(SettingsUpdateListener listener, boolean mainThread) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The one instance of a settings group, filled from the latest settings kept. */
    @SuppressWarnings("unchecked")
    public static <T extends ISettings> T obtain(Class<T> type) {
        synchronized (groups) {
            ISettings group = groups.get(type);
            if (group == null) {
                Settings annotation = type.getAnnotation(Settings.class);
                String storageKey = annotation != null ? annotation.storageKey() : type.getName();
                try {
                    group = (ISettings) Class.forName(type.getName() + "$$Impl")
                            .getConstructor(Storage.class)
                            .newInstance(new PrefsStorage(GlobalConfig.getContext(), storageKey));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("no settings implementation for " + type.getName(), e);
                }
                group.updateSettings(null);
                groups.put(type, group);
            }
            return (T) group;
        }
    }

    /** Fetches the settings through the app's parser (force is always honoured here). */
    public static void fetch(boolean force) {
        SettingsConfig current = config;
        if (current == null || current.parser == null) {
            return;
        }
        String url = current.requestConfig.debug ? current.requestConfig.grayUrl : current.requestConfig.releaseUrl;
        SettingResponse response = current.parser.request(url);
        if (response == null || !response.success || response.settingsData == null) {
            return;
        }
        SettingsData data = response.settingsData;
        LocalCache.getInstance(GlobalConfig.getContext()).save(data);
        ExposedManager.getInstance(GlobalConfig.getContext()).setVids(response.vids);
        for (ISettings group : groups.values()) {
            group.updateSettings(data);
        }
        for (SettingsUpdateListener listener : listeners) {
            listener.onSettingsUpdate(data);
        }
    }

    /** Reads a reply; one that is not the JSON above is an unsuccessful response. */
    public static SettingResponse parse(String body) {
        SettingResponse response = new SettingResponse();
        try {
            JSONObject json = new JSONObject(body);
            response.success = json.optBoolean("success");
            JSONObject settings = json.optJSONObject("settings");
            if (settings != null) {
                response.settingsData = new SettingsData(settings, json.optString("token"));
            }
            JSONObject vids = json.optJSONObject("vids");
            if (vids != null) {
                for (Iterator<String> keys = vids.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    response.vids.put(key, vids.optString(key));
                }
            }
        } catch (JSONException e) {
            response.success = false;
        }
        return response;
    }

    /** A group's stored values, in a preferences file named after its storage key. */
    static final class PrefsStorage implements Storage {
        private final SharedPreferences prefs;
        private final SharedPreferences.Editor editor;

        PrefsStorage(Context context, String storageKey) {
            prefs = context.getSharedPreferences("settings_" + storageKey, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }

        @Override public boolean contains(String key) { return prefs.contains(key); }
        @Override public int getInt(String key) { return prefs.getInt(key, 0); }
        @Override public String getString(String key) { return prefs.getString(key, ""); }
        @Override public boolean getBoolean(String key) { return prefs.getBoolean(key, false); }
        @Override public void putInt(String key, int value) { editor.putInt(key, value); }
        @Override public void putString(String key, String value) { editor.putString(key, value); }
        @Override public void putBoolean(String key, boolean value) { editor.putBoolean(key, value); }
        @Override public void apply() { editor.apply(); }
    }
}
