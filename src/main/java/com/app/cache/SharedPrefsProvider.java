/*
 * Keeps one PrefsStore per file name in a static map shared by every provider instance. A store is
 * built with the application context the first time its name is asked for, and the same name later
 * returns that same store and its pending edits.
 */
package com.app.cache;

import com.app.data.cache.api.CacheFactory;
import com.app.data.cache.api.CacheStore;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;

import sg.bigo.common.AppContext;

public final class SharedPrefsProvider implements CacheFactory {

    private static final HashMap<String, PrefsStore> stores;

    static {
        AppMethodBeat.i(31300);
        stores = new HashMap<String, PrefsStore>();
        AppMethodBeat.o(31300);
    }

    @Override
    public final CacheStore getStore(String fileName) {
        AppMethodBeat.i(31299);
        // A repeated name returns the cached store, so edits not yet committed through it are
        // shared by all callers.
        if (stores.containsKey(fileName)) {
            PrefsStore prefsStore = stores.get(fileName);
            AppMethodBeat.o(31299);
            return prefsStore;
        } else {
            PrefsStore store = new PrefsStore(AppContext.getApplicationContext(), fileName);
            stores.put(fileName, store);
            AppMethodBeat.o(31299);
            return store;
        }
    }

}
