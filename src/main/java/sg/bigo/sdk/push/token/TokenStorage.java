/*
 * Persists push token state in the store named bigosdk_push. Below Android Lollipop it uses the
 * platform SharedPreferences, and from Lollipop on it uses an MMKV store with the same id.
 * Per-type upload records live under keys suffixed with the token type, and TokenRecord reaches
 * them through loadState and saveState. The other methods write the uploaded type, a delete uid,
 * an invalid-token flag and a report time, or read a saved token and the protocol fallback flag.
 */
package sg.bigo.sdk.push.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;

public final class TokenStorage {

    static void loadState(TokenRecord tokenRecord) {
        AppMethodBeat.i(25190);
        int tokenType = tokenRecord.tokenType;
        Context appContext = PushUtils.getAppContext();
        // MMKVSharedPreferences offers the SharedPreferences API, so the reads below work the same
        // on either store.
        SharedPreferences sharedPreferences = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? appContext.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push");
        // Each key ends in the token type, so every type keeps its own record.
        UidWrapper uid = UidWrapper.fromSP(sharedPreferences, "uploaded_uid_type_" + tokenType);
        // Missing keys give an empty token, time 0 and version 0, so needsUpload sees an empty
        // stored token and asks for an upload.
        String token = sharedPreferences.getString("uploaded_token_type_" + tokenType, "");
        long updateTime = sharedPreferences.getLong("uploaded_time_type_" + tokenType, 0);
        int clientVersion = sharedPreferences.getInt("uploaded_client_ver_type_" + tokenType, 0);
        tokenRecord.token = token;
        tokenRecord.uid = uid;
        tokenRecord.updateTime = updateTime;
        tokenRecord.clientVersion = clientVersion;
        AppMethodBeat.o(25190);
    }

    static void saveState(TokenRecord tokenRecord) {
        AppMethodBeat.i(25191);
        int tokenType = tokenRecord.tokenType;
        Context appContext = PushUtils.getAppContext();
        SharedPreferences sharedPreferences = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? appContext.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push");
        // The three plain fields go in one edit. The uid is written separately by
        // UidWrapper.saveToSP under its own typed key.
        sharedPreferences.edit().putInt("uploaded_client_ver_type_" + tokenType, tokenRecord.clientVersion).putString("uploaded_token_type_" + tokenType, tokenRecord.token).putLong("uploaded_time_type_" + tokenType, tokenRecord.updateTime).apply();
        tokenRecord.uid.saveToSP(sharedPreferences, "uploaded_uid_type_" + tokenType);
        AppMethodBeat.o(25191);
    }

    static void saveUploadedType(int type) {
        AppMethodBeat.i(25192);
        Context appContext = PushUtils.getAppContext();
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? appContext.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).edit().putInt("uploaded_type", type).apply();
        AppMethodBeat.o(25192);
    }

    static String getSavedToken(int type) {
        String token;
        AppMethodBeat.i(25193);
        String key = "save_token_type_" + type;
        // Type 1 comes from PushConfig rather than this store. Other types read save_token_type_
        // plus the type, and default to an empty string.
        if (type == 1) {
            token = PushConfig.getToken();
        } else {
            Context appContext = PushUtils.getAppContext();
            token = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? appContext.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).getString(key, "");
        }
        AppMethodBeat.o(25193);
        return token;
    }

    public static void saveDeleteUid(UidWrapper uidWrapper) {
        AppMethodBeat.i(25194);
        Context appContext = PushUtils.getAppContext();
        // Stored under the fixed key delete_uid, with no token-type suffix.
        uidWrapper.saveToSP(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? appContext.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push"), "delete_uid");
        AppMethodBeat.o(25194);
    }

    static void saveInvalidTokenFlag(boolean existed) {
        AppMethodBeat.i(25195);
        Context appContext = PushUtils.getAppContext();
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? appContext.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).edit().putBoolean("invalid_token_existed_this_device_uidd", existed).apply();
        AppMethodBeat.o(25195);
    }

    static void saveReportTime(long reportTime) {
        AppMethodBeat.i(25196);
        Context appContext = PushUtils.getAppContext();
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? appContext.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).edit().putLong("token_report_ts", reportTime).apply();
        AppMethodBeat.o(25196);
    }

    static boolean isProtoFallback() {
        SharedPreferences sharedPreferences;
        AppMethodBeat.i(25197);
        // The UI process reads bigosdk_push while other processes read bigosdk_push_service, so
        // the flag can differ between processes.
        if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
            Context appContext = PushUtils.getAppContext();
            sharedPreferences = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? appContext.getSharedPreferences("bigosdk_push", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push");
        } else {
            Context appContext2 = PushUtils.getAppContext();
            sharedPreferences = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? appContext2.getSharedPreferences("bigosdk_push_service", Context.MODE_PRIVATE) : MMKVSharedPreferences.mmkvWithID("bigosdk_push_service");
        }
        // Defaults to false when the key has never been written.
        boolean fallback = sharedPreferences.getBoolean("token_proto_fallback", false);
        AppMethodBeat.o(25197);
        return fallback;
    }
}
