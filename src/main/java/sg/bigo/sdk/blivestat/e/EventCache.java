/*
 * Persists lists of BigoCommonEvent per event id and channel in a key-value store named
 * "GeneralEventsPref", as Base64 text of Java-serialized bytes, and records a DAU report time in a
 * separate "BLivePreference" store. Below Lollipop the platform SharedPreferences is used;
 * otherwise MMKV's SharedPreferences adapter with the same name. saveEvents writes an entry,
 * loadEvents reads it back, and clearEvents removes it. All three build the key through cacheKey,
 * so they only meet when given the same eventId and channel. Errors are swallowed: reads return
 * null and failed writes are skipped.
 */
package sg.bigo.sdk.blivestat.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;

/**
 * 通用事件缓存
 */
public class EventCache {

    /**
     * The prefix, eventId and channel are joined with no separator; eventId "a1" with channel 2
     * gives "common_eventsa12".
     */
    private static String cacheKey(String eventId, int channel) {
        return "common_events" + eventId + channel;
    }

    /**
     * Returns null for a null context, a missing or empty entry, or any decode or deserialization
     * failure, so callers cannot tell "nothing cached" from "unreadable".
     */
    public static List<BigoCommonEvent> loadEvents(Context context, String eventId, int channel) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPref = null;
        // This store choice must match the one in saveEvents and clearEvents, or entries written
        // on one path are not found on the other.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sharedPref = context.getSharedPreferences("GeneralEventsPref", Context.MODE_PRIVATE);
        } else {
            sharedPref = MMKVSharedPreferences.mmkvWithID("GeneralEventsPref");
        }
        String buff = sharedPref.getString(cacheKey(eventId, channel), null);
        if (TextUtils.isEmpty(buff)) {
            return null;
        }

        ObjectInputStream is = null;
        try {
            // Flag 0 is Base64.DEFAULT, the same flag saveEvents passes to encodeToString.
            byte[] data = Base64.decode(buff, 0);
            ByteArrayInputStream bi = new ByteArrayInputStream(data);
            is = new ObjectInputStream(bi);
            // Generic types are erased, so the cast only checks that the object is a List; element
            // types are not checked until the elements are used.
            return (List<BigoCommonEvent>) is.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed in every case, and any error while closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Writes the time under "dau_last_report_time" in the "BLivePreference" store, not the events
     * store; apply() commits asynchronously.
     */
    public static void saveDauReportTime(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPref = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sharedPref = context.getSharedPreferences("BLivePreference", Context.MODE_PRIVATE);
        } else {
            sharedPref = MMKVSharedPreferences.mmkvWithID("BLivePreference");
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("dau_last_report_time", time);
        editor.apply();
    }

    /**
     * A null or empty list returns early and leaves any existing entry untouched; clearEvents is
     * the way to drop a cached list.
     */
    public static void saveEvents(Context context, List<BigoCommonEvent> events, String eventId, int channel) {
        if (context == null || events == null || events.isEmpty()) {
            return;
        }

        ObjectOutputStream os = null;
        String buff = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            os = new ObjectOutputStream(bo);
            // writeObject needs the list and every element to be Serializable; if it throws, the
            // exception is swallowed, buff stays null, and the store is not written.
            os.writeObject(events);
            os.flush();
            buff = Base64.encodeToString(bo.toByteArray(), 0);
        } catch (Exception e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        if (TextUtils.isEmpty(buff)) {
            return;
        }

        SharedPreferences sharedPref = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sharedPref = context.getSharedPreferences("GeneralEventsPref", Context.MODE_PRIVATE);
        } else {
            sharedPref = MMKVSharedPreferences.mmkvWithID("GeneralEventsPref");
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        // putString replaces any list already saved under the same eventId and channel.
        editor.putString(cacheKey(eventId, channel), buff).apply();
    }

    /**
     * A null context makes this a no-op.
     */
    public static void clearEvents(Context context, String eventId, int channel) {
        if (context != null) {
            SharedPreferences sharedPref = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                sharedPref = context.getSharedPreferences("GeneralEventsPref", Context.MODE_PRIVATE);
            } else {
                sharedPref = MMKVSharedPreferences.mmkvWithID("GeneralEventsPref");
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove(cacheKey(eventId, channel)).apply();
        }
    }
}
