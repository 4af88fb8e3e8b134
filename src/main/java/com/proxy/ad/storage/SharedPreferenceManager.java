package com.proxy.ad.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.Set;

/**
 * Manager for managing app's shared preferences, like storing data.
 */
public final class SharedPreferenceManager {

    /**
     * Must be set before any access on API levels below 21; the MMKV path does not read it.
     */
    public static Context appContext;

    /**
     * Get SharedPreference object by given name. From Lollipop on the
     * preferences are backed by MMKV.
     *
     * @param spName Specific a name for sp
     * @return The sp.
     */
    private static SharedPreferences getPreferences(String spName) {
        final Context ctx = appContext;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            return MMKVSharedPreferences.mmkvWithID(spName);
        }
    }

    /**
     * Get SharedPreference#Editor object by given name.
     *
     * @param spName Specific a name for sp to get editor
     * @return The editor, or {@code null} if it could not be obtained.
     */
    private static SharedPreferences.Editor getEditor(String spName) {
        // Returns null when the store cannot be opened; putValue then writes nothing.
        SharedPreferences.Editor editor;
        try {

            editor = getPreferences(spName).edit();
        } catch (Exception e) {
            Log.e("SharedPreferenceManager",
                "getEditor() catch an exception.", e);
            return null;
        }

        return editor;
    }

    /**
     * Put value to the SharedPreference. Value must be in the following type:
     * Integer, Long, Float, String, Boolean, Set of String.
     *
     * @param spName Specific a name for sp
     * @param key    The key of value
     * @param value  The value to put
     * @param type   The type code of value: 0 int, 1 long, 2 float, 3 string,
     *               4 boolean, 5 string set.
     * @param <T>    The generic type
     */
    public static <T> void put(String spName, String key, T value, int type) {
        // Every failure, including a value of the wrong type, is logged here and nothing is
        // written.
        try {
            SharedPreferences.Editor editor = getEditor(spName);
            putValue(editor, key, value, type);
            SpEditors.EditorCommitter.getInstance();
            // Asynchronous apply where available, so a read right after put may run before the
            // write reaches disk.
            SpEditors.EditorCommitter.Applier.apply(editor);
        } catch (Exception e) {
            Log.e("SharedPreferenceManager",
                "catch an exception when put to sp.", e);
        }
    }

    private static <T> void putValue(SharedPreferences.Editor editor, String key, T value,
                                     int type) {
        if (editor != null) {
            switch (type) {
                case 0: {
                    // Narrowing applies: a Long of 3000000000 is stored as -1294967296.
                    if (value instanceof Number) {
                        editor.putInt(key, ((Number) value).intValue());
                    } else {
                        throw new NumberFormatException();
                    }
                    break;
                }
                case 1: {
                    if (value instanceof Number) {
                        editor.putLong(key, ((Number) value).longValue());
                    } else {
                        throw new NumberFormatException();
                    }
                    break;
                }
                case 2: {
                    if (value instanceof Number) {
                        editor.putFloat(key, ((Number) value).floatValue());
                    } else {
                        throw new NumberFormatException();
                    }
                    break;
                }
                case 3: {
                    // Null is accepted and passed to putString, as with string sets below.
                    if (value == null || value instanceof String) {
                        editor.putString(key,
                            (String) value);
                    } else {
                        throw new ClassCastException();
                    }
                    break;
                }
                case 4: {
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, (boolean) value);
                    } else {
                        throw new ClassCastException();
                    }
                    break;
                }
                case 5: {
                    if (value == null || value instanceof Set) {
                        editor.putStringSet(key,
                            (Set<String>) value);
                    } else {
                        throw new ClassCastException();
                    }
                    break;
                }
                // An unknown type code writes nothing, but the editor is still applied.
                default: {
                    break;
                }
            }

        }
    }


    /**
     * Get value from SharedPreference
     *
     * @param spName       The sp name
     * @param key          The key of value
     * @param defaultValue The default value of required value
     * @param type         The type code of value: 0 int, 1 long, 2 float,
     *                     3 string, 4 boolean, 5 string set.
     * @param <T>          The generic type
     * @return The value, or {@code null} for an unknown type code.
     */
    public static <T> Object get(String spName, String key,
                                 T defaultValue, int type) {
        // Unlike put, a default of the wrong type throws to the caller; an unknown type code
        // returns null.
        Object value = null;
        // Each getter throws ClassCastException if the key was stored with another type.
        SharedPreferences preferences = getPreferences(spName);
        if (preferences != null) {
            switch (type) {
                case 0: {
                    if (defaultValue instanceof Number) {
                        value = preferences.getInt(
                            key, ((Number) defaultValue).intValue());
                    } else {
                        throw new NumberFormatException();
                    }
                    break;
                }
                case 1: {
                    if (defaultValue instanceof Number) {
                        value = preferences.getLong(
                            key, ((Number) defaultValue).longValue());
                    } else {
                        throw new NumberFormatException();
                    }
                    break;
                }
                case 2: {
                    if (defaultValue instanceof Number) {
                        value = preferences.getFloat(
                            key, ((Number) defaultValue).floatValue());
                    } else {
                        throw new NumberFormatException();
                    }
                    break;
                }
                case 3: {
                    if (defaultValue == null || defaultValue instanceof String) {
                        value = preferences.getString(key,
                            (String) defaultValue);
                    } else {
                        throw new ClassCastException();
                    }
                    break;
                }
                case 4: {
                    if (defaultValue instanceof Boolean) {
                        value = preferences.getBoolean(key,
                            (boolean) defaultValue);
                    } else {
                        throw new ClassCastException();
                    }
                    break;
                }
                case 5: {
                    if (defaultValue == null || defaultValue instanceof Set) {
                        value = preferences.getStringSet(key,
                            (Set<String>) defaultValue);
                    } else {
                        throw new ClassCastException();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        return value;
    }
}
