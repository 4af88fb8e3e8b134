/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry), only
 * what the app calls. SettingsManager.java says how the pieces work together.
 */
package com.bigo.common.settings.api.exposed;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The experiments (vids) the user has been exposed to: those of the settings the app has read. */
public final class ExposedManager {
    private static volatile ExposedManager instance;
    private final Map<String, String> vids = new ConcurrentHashMap<>();
    private final Set<String> exposed = new LinkedHashSet<>();

    private ExposedManager() {
    }

    public static ExposedManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ExposedManager.class) {
                if (instance == null) {
                    instance = new ExposedManager();
                }
            }
        }
        return instance;
    }

    public void setVids(Map<String, String> keyToVid) {
        vids.putAll(keyToVid);
    }

    /** Called as a setting is read. */
    public synchronized void markExposed(String key) {
        String vid = vids.get(key);
        if (vid != null) {
            exposed.add(vid);
        }
    }

    public synchronized List<String> getAllVidList() {
        return new ArrayList<>(exposed);
    }
}
