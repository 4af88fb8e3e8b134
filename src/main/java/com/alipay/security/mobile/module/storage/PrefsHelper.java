/*
 * Reads and writes string preferences, using platform SharedPreferences below API 21 and an MMKV
 * store otherwise. The same fileName therefore names different stores on the two sides of that
 * level.
 */
package com.alipay.security.mobile.module.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.Iterator;
import java.util.Map;

public final class PrefsHelper {

    public static void putPreferences(Context context, String fileName, Map<String, String> datas) {
        AppMethodBeat.i(43);
        SharedPreferences sharedpreferences = null;
        // Mode 0 is the private mode; on API 21 and up the file name is used as the MMKV ID.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        	sharedpreferences = context.getSharedPreferences(fileName, 0);
        else
        	sharedpreferences = MMKVSharedPreferences.mmkvWithID(fileName);

        SharedPreferences.Editor editor = sharedpreferences.edit();
        if (editor != null) {
            Iterator<String> iterator = datas.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();

                editor.putString(key, datas.get(key));
            }

            // commit writes every entry of the map in one step and blocks until the write is done.
            editor.commit();
        }
        AppMethodBeat.o(43);
    }

    public static String getPreference(Context context, String fileName, String key,
                                             String defValue) {
        AppMethodBeat.i(44);
        SharedPreferences sharedpreferences = null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        	sharedpreferences = context.getSharedPreferences(fileName, 0);
        else
        	sharedpreferences = MMKVSharedPreferences.mmkvWithID(fileName);

        // Returns defValue when the key has no stored value.
        String result = sharedpreferences.getString(key, defValue);
        AppMethodBeat.o(44);
        return result;
    }
}
