/*
 * Provides typed reads and writes over two kinds of key-value store, chosen by an integer
 * preference mode. Mode 0 is a per-process store: platform SharedPreferences below Lollipop and
 * MMKV otherwise. Mode 1 is a multi-process store that is created once and then cached. Subclasses
 * supply the table name, the platform file mode and the log tag. A write goes through getEditor,
 * then a switch on a type code that puts the value, then submit. When no store can be obtained,
 * writes are logged and dropped, and reads return the caller's default.
 */
package sg.bigo.cupid.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.Set;

import sg.bigo.common.AppContext;
import sg.bigo.core.pref.MultiprocessSharedPreferences;
import sg.bigo.log.Log;

/**
 * 开发者需继承，并实现getTableName
 **/
public abstract class BasePrefs {

    public abstract String getTableName();
    public abstract int getMode();
    public abstract String getLogTag();
    /**
     * Caches only the multi-process store. Once set, later changes to getTableName do not change
     * which table it points at.
     */
    protected SharedPreferences prefs;

    protected final SharedPreferences getMultiProcessPrefs() {
        Context context = AppContext.getApplicationContext();
        if (context == null) {
            Log.e(getLogTag(), "getMultiProcessSharedPreferences[context is null]");
            return null;
        }

        String tableName = getTableName();
        if (TextUtils.isEmpty(tableName)) {
            Log.e(getLogTag(), "getMultiProcessSharedPreferences[tableName is null]");
            return null;
        }
        // Created on the first successful call. A null context or an empty table name returns null
        // without touching the cache, so a later call can still create it.
        if (prefs == null) {
            prefs = MultiprocessSharedPreferences.getSharedPreferences(tableName);
        }
        return prefs;
    }

    private SharedPreferences getPrefs(int preferenceMode) {
        // Shadows the field, so the mode 0 store is looked up again on every call and its table
        // name is read afresh each time.
        SharedPreferences prefs = null;
        if (preferenceMode == 0) {
            Context context = AppContext.getApplicationContext();
            if (context == null) {
                Log.e(getLogTag(), "getSharedPreferences[context is null]");
                return null;
            }

            String tableName = getTableName();
            if (TextUtils.isEmpty(tableName)) {
                Log.e(getLogTag(), "getSharedPreferences[tableName is null]");
                return null;
            }

            // getMode is used as the platform file mode only on the pre-Lollipop branch. The MMKV
            // branch uses just the table name as its id.
            int mode = getMode();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                prefs = context.getSharedPreferences(tableName, mode);
            } else {
                prefs = MMKVSharedPreferences.mmkvWithID(tableName);
            }
        } else if (preferenceMode == 1) {
            prefs = getMultiProcessPrefs();
        }
        // Any preference mode other than 0 or 1 leaves this null, which callers treat like an
        // unavailable store.
        return prefs;
    }

    private Editor getEditor(int preferenceMode) {
        SharedPreferences sp = getPrefs(preferenceMode);
        if (sp == null) {
            Log.e(getLogTag(), "getEditor[sp is null]");
            return null;
        }
        return sp.edit();
    }

    /**
     * 提交保存
     * @param mode 0:apply  1:commit
     */
    private void submit(Editor editor, int mode) {
        if (editor == null) {
            Log.e(getLogTag(), "submit[editor is null]");
            return;
        }

        // apply saves in the background. commit writes before returning, and its boolean result is
        // not checked. Any other mode saves nothing.
        if (mode == 0) {
            editor.apply();
        } else if (mode == 1) {
            editor.commit();
        }
    }

    /**
     * 保存
     *
     * @param key   指定key
     * @param value 需要保存的值
     * @param jvae  类型
     */
    public final <T> void putValue(String key, T value, int jvae) {
        // Always uses apply mode and the per-process store (preference mode 0).
        putValueWithMode(key, value, jvae, 0, 0);
    }

    /**
     * 保存
     * @param mode 0:apply  1:commit
     */
    public final <T> void putValueWithMode(String key, T value, int jvae,
                                           int mode, int preferenceMode) {
        Editor editor = getEditor(preferenceMode);
        if (editor == null) {
            Log.e(getLogTag(), "put[editor is null]");
            return;
        }

        // Type codes are 0 int, 1 long, 2 float, 3 String, 4 boolean, 5 String set and 6 byte
        // array stored as a Base64 string. An unknown code submits an editor with no changes. A
        // value of the wrong type throws before submit, so nothing is saved.
        switch (jvae) {
            case 0:
                if (value instanceof Number) {
                    // Numbers are narrowed, not range-checked. For example, a long of 5000000000
                    // under code 0 is stored as 705032704.
                    editor.putInt(key, ((Number) value).intValue());
                } else {
                    throw new NumberFormatException();
                }
                break;
            case 1:
                if (value instanceof Number) {
                    editor.putLong(key, ((Number) value).longValue());
                } else {
                    throw new NumberFormatException();
                }
                break;
            case 2:
                if (value instanceof Number) {
                    editor.putFloat(key, ((Number) value).floatValue());
                } else {
                    throw new NumberFormatException();
                }
                break;
            case 3:
                if ((value == null)
                        || (value instanceof String)) {
                    editor.putString(key, (String) value);
                } else {
                    throw new ClassCastException();
                }
                break;
            case 4:
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else {
                    throw new ClassCastException();
                }
                break;
            case 5:
                if ((value == null)
                        || (value instanceof Set<?>)) {
                    editor.putStringSet(key, (Set<String>) value);
                } else {
                    throw new ClassCastException();
                }
                break;
            case 6:
                // Flag 0 is Base64.DEFAULT, the same flag getValueWithMode uses to decode.
                editor.putString(key, Base64.encodeToString((byte[]) value, 0));
            default:
        }
        submit(editor, mode);
    }

    /**
     * 读取
     *
     * @param key          指定key
     * @param defaultValue 默认值
     * @param jvae         类型
     */
    public final <T> Object getValue(String key, T defaultValue, int jvae) {
        // Reads only from the per-process store (preference mode 0).
        return getValueWithMode(key, defaultValue, jvae, 0);
    }

    /**
     * 读取
     */
    private <T> Object getValueWithMode(String key, T defaultValue, int jvae, int mode) {
        // Here mode is the preference mode, not the apply/commit mode that writes use.
        SharedPreferences sp = getPrefs(mode);
        if (sp == null) {
            Log.e(getLogTag(), "get[sp is null]");
            // The default is returned without the type checks below, so its runtime type is
            // whatever the caller passed.
            return defaultValue;
        }

        switch (jvae) {
            case 0:
                // For codes 0 to 2 the default only has to be a Number. It is converted to the
                // code's type, so an Integer 0 under code 1 becomes 0L.
                if (defaultValue instanceof Number) {
                    return sp.getInt(key, ((Number) defaultValue).intValue());
                } else {
                    throw new NumberFormatException();
                }
            case 1:
                if (defaultValue instanceof Number) {
                    return sp.getLong(key, ((Number) defaultValue).longValue());
                } else {
                    throw new NumberFormatException();
                }
            case 2:
                if (defaultValue instanceof Number) {
                    return sp.getFloat(key, ((Number) defaultValue).floatValue());
                } else {
                    throw new NumberFormatException();
                }
            case 3:
                if ((defaultValue == null)
                        || (defaultValue instanceof String)) {
                    return sp.getString(key, (String) defaultValue);
                } else {
                    throw new ClassCastException();
                }
            case 4:
                if (defaultValue instanceof Boolean) {
                    return sp.getBoolean(key, (Boolean) defaultValue);
                } else {
                    throw new ClassCastException();
                }
            case 5:
                if ((defaultValue == null)
                        || (defaultValue instanceof Set<?>)) {
                    return sp.getStringSet(key, (Set<String>) defaultValue);
                } else {
                    throw new ClassCastException();
                }
            case 6:
                try {
                    // The default is Base64-encoded first so that a missing key decodes back to
                    // the default bytes. Any exception while reading or decoding returns
                    // defaultValue instead.
                    return Base64.decode(sp.getString(key,
                            defaultValue == null ? null : Base64.encodeToString((byte[]) defaultValue, 0)), 0);
                } catch (Exception e) {
                    return defaultValue;
                }
            default:
                return defaultValue;
        }
    }

    /**
     * 检测是否存在
     *
     * @param key 要检测的key
     */
    public final boolean contains(String key) {
        // Checks only the store for preference mode 0.
        SharedPreferences sp = getPrefs(0);
        if (sp == null) {
            Log.e(getLogTag(), "contains[sp is null]");
            return false;
        }
        return sp.contains(key);
    }
}
