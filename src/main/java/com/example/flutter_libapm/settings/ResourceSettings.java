/*
 * Stores string settings for resource extraction in a store named "FlutterResourceSettings". Below
 * Lollipop this is the platform SharedPreferences file; from Lollipop on, it is an MMKV store with
 * that ID. ResourceExtractor uses it to remember the last extracted hash.
 */
package com.example.flutter_libapm.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

public final class ResourceSettings {
    /**
     * Must be assigned before any call on pre-Lollipop devices, where it supplies the preferences
     * file.
     */
    public static Context appContext;

    public static void saveSetting(String key, String value) {
        AppMethodBeat.i(36243);
        // A null key makes this a no-op.
        if (key == null) {
            AppMethodBeat.o(36243);
            return;
        }
        Context context = appContext;
        SharedPreferences sharedPreferences = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? context.getSharedPreferences("FlutterResourceSettings", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("FlutterResourceSettings");
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(key, value);
        // apply writes asynchronously, so the value is visible to later reads at once but may not
        // be on disk yet.
        editor.apply();
        AppMethodBeat.o(36243);
    }

    public static String loadSetting(String key) {
        AppMethodBeat.i(36244);
        if (key == null) {
            AppMethodBeat.o(36244);
            return null;
        }

        String result = null;

        Context context = appContext;
        SharedPreferences sharedPreferences = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? context.getSharedPreferences("FlutterResourceSettings", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("FlutterResourceSettings");
        // Returns null when the key was never saved or the key itself is null.
        result = sharedPreferences.getString(key, null);
        AppMethodBeat.o(36244);
        return result;
    }
}
