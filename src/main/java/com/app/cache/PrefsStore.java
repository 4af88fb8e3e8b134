/*
 * Implements CacheStore over SharedPreferences. The name gets a ".sp" suffix, and the store uses
 * the platform preferences below Lollipop and MMKV's SharedPreferences wrapper otherwise. Puts go
 * to one editor created in the constructor and are only applied when commit is called. Getters
 * fall back to "", 0 or false when the key is missing or the read throws.
 */
package com.app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.app.data.cache.api.CacheStore;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

final class PrefsStore implements CacheStore {

    private SharedPreferences prefs;
    /**
     * One editor is shared by all puts, and its edits stay pending until commit.
     */
    private SharedPreferences.Editor editor;

    public PrefsStore(Context context, String fileName) {
        AppMethodBeat.i(31267);
        // For example, "user" becomes "user.sp".
        fileName += ".sp";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }else {
            this.prefs = MMKVSharedPreferences.mmkvWithID(fileName);
        }
        this.editor = this.prefs.edit();
        AppMethodBeat.o(31267);
    }

    @Override
    public final void putString(String key, String value) {
        AppMethodBeat.i(31268);
        this.editor.putString(key, value);
        AppMethodBeat.o(31268);
    }

    @Override
    public final void putInt(String key, int value) {
        AppMethodBeat.i(31269);
        this.editor.putInt(key, value);
        AppMethodBeat.o(31269);
    }

    @Override
    public final void putBoolean(String key, boolean value) {
        AppMethodBeat.i(31270);
        this.editor.putBoolean(key, value);
        AppMethodBeat.o(31270);
    }

    @Override
    public final String getString(String key) {
        AppMethodBeat.i(31271);
        // A missing key returns "", which looks the same as a stored empty string; contains can
        // tell them apart.
        String stringOrDefault = this.getStringOrDefault(key, "");
        AppMethodBeat.o(31271);
        return stringOrDefault;
    }

    private String getStringOrDefault(String key, String value) {
        AppMethodBeat.i(31272);
        // A read that throws, for example when the key holds a value of another type, returns the
        // given default instead.
        try {
            String string = this.prefs.getString(key, value);
            AppMethodBeat.o(31272);
            return string;
        } catch (Exception e) {
            AppMethodBeat.o(31272);
            return value;
        }
    }

    @Override
    public final int getInt(String key) {
        AppMethodBeat.i(31273);
        int intOrDefault = this.getIntOrDefault(key, 0);
        AppMethodBeat.o(31273);
        return intOrDefault;
    }

    private int getIntOrDefault(String key, int value) {
        AppMethodBeat.i(31274);
        try {
            int intOrDefault = this.prefs.getInt(key, value);
            AppMethodBeat.o(31274);
            return intOrDefault;
        } catch (Exception e) {
            AppMethodBeat.o(31274);
            return value;
        }
    }

    @Override
    public final boolean getBoolean(String key) {
        AppMethodBeat.i(31275);
        boolean booleanOrDefault = this.getBooleanOrDefault(key, false);
        AppMethodBeat.o(31275);
        return booleanOrDefault;
    }

    private boolean getBooleanOrDefault(String key, boolean value) {
        AppMethodBeat.i(31276);
        try {
            boolean booleanOrDefault = this.prefs.getBoolean(key, value);
            AppMethodBeat.o(31276);
            return booleanOrDefault;
        } catch (Exception e) {
            AppMethodBeat.o(31276);
            return value;
        }
    }

    @Override
    public final boolean contains(String key) {
        AppMethodBeat.i(31277);
        boolean contains = this.prefs.contains(key);
        AppMethodBeat.o(31277);
        return contains;
    }

    @Override
    public final void commit() {
        AppMethodBeat.i(31278);
        // apply writes asynchronously and reports no result. The same editor keeps collecting
        // edits for the next commit.
        this.editor.apply();
        AppMethodBeat.o(31278);
    }
}
