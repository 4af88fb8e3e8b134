/*
 * Reads and writes the persisted push state: saved tokens per type, the last uploaded token set,
 * the uid whose tokens await deletion, and a flag marking that the server rejected a token. Each
 * accessor opens the store named bigosdk_push_v2. Below Lollipop that store is plain
 * SharedPreferences, and from Lollipop on it is MMKV, with the same keys on both paths.
 */
package sg.bigo.sdk.push.token.multi;

import android.content.Context;
import android.os.Build;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.Map;

import sg.bigo.sdk.push.ClientToken;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;

public final class TokenStore {
    /**
     * TokenUploader.getDeleteVisitorUid reads this same literal directly, so the two must stay
     * equal.
     */
    private static final String KEY_DELETE_UID = "delete_token_uid";
    /**
     * TokenUploader.saveUploadResult also reads this key as a literal; it is set after a 203 reply
     * and cleared after the next successful upload.
     */
    private static final String KEY_INVALID_TOKEN_EXISTED = "invalid_token_existed";

    /**
     * Returns "" when nothing is saved for the type.
     */
    public static String getSavedToken(int type) {
        // Keys are per type; for example, type 2 reads save_token_2.
        Context context = PushUtils.getAppContext();
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_v2", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2")).getString("save_token_" + type, "");
    }

    static String getUploadTokens() {
        Context context = PushUtils.getAppContext();
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_v2", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2")).getString("upload_tokens", "");
    }

    static void saveUploadTokens(String serialized) {
        Context context = PushUtils.getAppContext();
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_v2", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2")).edit().putString("upload_tokens", serialized).apply();
    }

    static void saveDeleteUid(UidWrapper uidWrapper) {
        Context context = PushUtils.getAppContext();
        uidWrapper.saveToSP(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_v2", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2"), KEY_DELETE_UID);
    }

    static void saveInvalidTokenFlag(boolean existed) {
        Context context = PushUtils.getAppContext();
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? context.getSharedPreferences("bigosdk_push_v2", Context.MODE_PRIVATE)
                : MMKVSharedPreferences.mmkvWithID("bigosdk_push_v2")).edit().putBoolean(KEY_INVALID_TOKEN_EXISTED, existed).apply();
    }

    /**
     * Returns null, not "", when the map is null or empty or has no entry for the type.
     */
    static String getTokenFromMap(int type, Map<Integer, ClientToken> map) {
        if (map != null) {
            if (!map.isEmpty()) {
                ClientToken clientToken = map.get(type);
                return clientToken == null ? null : clientToken.token();
            }
        }
        return null;
    }

    static String loadTokenValue(int type) {
        // Parses the saved JSON and returns null whenever ClientToken.fromJson returns null.
        ClientToken clientToken = ClientToken.fromJson(getSavedToken(type));
        return clientToken == null ? null : clientToken.token();
    }
}
