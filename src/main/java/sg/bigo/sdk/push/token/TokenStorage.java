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
        int i = tokenRecord.tokenType;
        Context appContext = PushUtils.getAppContext();
        // Below API 21 the platform SharedPreferences file is used, otherwise MMKV, under the same
        // name "bigosdk_push".
        SharedPreferences sharedPreferences = Build.VERSION.SDK_INT < 21 ? appContext.getSharedPreferences("bigosdk_push", 0) : MMKVSharedPreferences.mmkvWithID("bigosdk_push");
        // Every key is suffixed with the token type, so each type keeps its own uploaded record.
        UidWrapper fromSP = UidWrapper.fromSP(sharedPreferences, "uploaded_uid_type_" + i);
        String string = sharedPreferences.getString("uploaded_token_type_" + i, "");
        // Missing entries load as an empty token, time 0 and version 0, and needsUpload returns
        // true for an empty stored token.
        long j = sharedPreferences.getLong("uploaded_time_type_" + i, 0);
        int i2 = sharedPreferences.getInt("uploaded_client_ver_type_" + i, 0);
        tokenRecord.token = string;
        tokenRecord.uid = fromSP;
        tokenRecord.updateTime = j;
        tokenRecord.clientVersion = i2;
        AppMethodBeat.o(25190);
    }

    static void saveState(TokenRecord tokenRecord) {
        AppMethodBeat.i(25191);
        int i = tokenRecord.tokenType;
        Context appContext = PushUtils.getAppContext();
        SharedPreferences sharedPreferences = Build.VERSION.SDK_INT < 21 ? appContext.getSharedPreferences("bigosdk_push", 0) : MMKVSharedPreferences.mmkvWithID("bigosdk_push");
        // apply() writes asynchronously, and the uid is stored by a separate call after it, so the
        // two writes are not one atomic edit.
        sharedPreferences.edit().putInt("uploaded_client_ver_type_" + i, tokenRecord.clientVersion).putString("uploaded_token_type_" + i, tokenRecord.token).putLong("uploaded_time_type_" + i, tokenRecord.updateTime).apply();
        tokenRecord.uid.saveToSP(sharedPreferences, "uploaded_uid_type_" + i);
        AppMethodBeat.o(25191);
    }

    static void saveUploadedType(int i) {
        AppMethodBeat.i(25192);
        Context appContext = PushUtils.getAppContext();
        (Build.VERSION.SDK_INT < 21 ? appContext.getSharedPreferences("bigosdk_push", 0) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).edit().putInt("uploaded_type", i).apply();
        AppMethodBeat.o(25192);
    }

    static String getSavedToken(int i) {
        String str;
        AppMethodBeat.i(25193);
        String str2 = "save_token_type_" + i;
        // Type 1 is read from PushConfig; other types are read from the "save_token_type_" key and
        // default to "".
        if (i == 1) {
            str = PushConfig.getToken();
        } else {
            Context appContext = PushUtils.getAppContext();
            str = (Build.VERSION.SDK_INT < 21 ? appContext.getSharedPreferences("bigosdk_push", 0) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).getString(str2, "");
        }
        AppMethodBeat.o(25193);
        return str;
    }

    public static void saveDeleteUid(UidWrapper uidWrapper) {
        AppMethodBeat.i(25194);
        Context appContext = PushUtils.getAppContext();
        uidWrapper.saveToSP(Build.VERSION.SDK_INT < 21 ? appContext.getSharedPreferences("bigosdk_push", 0) : MMKVSharedPreferences.mmkvWithID("bigosdk_push"), "delete_uid");
        AppMethodBeat.o(25194);
    }

    static void saveInvalidTokenFlag(boolean z) {
        AppMethodBeat.i(25195);
        Context appContext = PushUtils.getAppContext();
        (Build.VERSION.SDK_INT < 21 ? appContext.getSharedPreferences("bigosdk_push", 0) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).edit().putBoolean("invalid_token_existed_this_device_uidd", z).apply();
        AppMethodBeat.o(25195);
    }

    static void saveReportTime(long j) {
        AppMethodBeat.i(25196);
        Context appContext = PushUtils.getAppContext();
        (Build.VERSION.SDK_INT < 21 ? appContext.getSharedPreferences("bigosdk_push", 0) : MMKVSharedPreferences.mmkvWithID("bigosdk_push")).edit().putLong("token_report_ts", j).apply();
        AppMethodBeat.o(25196);
    }

    static boolean isProtoFallback() {
        SharedPreferences sharedPreferences;
        AppMethodBeat.i(25197);
        // The UI process reads "bigosdk_push" and other processes read "bigosdk_push_service", so
        // the flag is kept per store.
        if (PushUtils.isUiProcess(PushUtils.getAppContext())) {
            Context appContext = PushUtils.getAppContext();
            sharedPreferences = Build.VERSION.SDK_INT < 21 ? appContext.getSharedPreferences("bigosdk_push", 0) : MMKVSharedPreferences.mmkvWithID("bigosdk_push");
        } else {
            Context appContext2 = PushUtils.getAppContext();
            sharedPreferences = Build.VERSION.SDK_INT < 21 ? appContext2.getSharedPreferences("bigosdk_push_service", 0) : MMKVSharedPreferences.mmkvWithID("bigosdk_push_service");
        }
        // The flag is false when it was never written.
        boolean z = sharedPreferences.getBoolean("token_proto_fallback", false);
        AppMethodBeat.o(25197);
        return z;
    }
}
