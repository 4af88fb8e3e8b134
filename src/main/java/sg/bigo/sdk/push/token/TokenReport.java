/*
 * Builds statistics events about push tokens. reportTokenStatus sends one event with support and
 * validity flags for types 1, 2 and 3, plus the selected type and result. reportInvalidToken, for
 * a type-1 token, compares it with the token stored at first upload and, if they match, reports
 * how long it lived, then clears that store. TokenDelta turns the millisecond span into day, hour
 * and minute counts for that event.
 */
package sg.bigo.sdk.push.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushUtils;

final class TokenReport {

    static final class TokenDelta {
        /**
         * deltaDays and deltaMillis are package-visible because reportInvalidToken reads them;
         * hours and minutes are used only by toString.
         */
        long deltaDays;
        private long deltaHours;
        long deltaMillis;
        private long deltaMinutes;

        /**
         * Splits endMillis - startMillis into days, hours and minutes; seconds are dropped.
         * Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute.
         */
        TokenDelta(long startMillis, long endMillis) {
            AppMethodBeat.i(25609);
            this.deltaMillis = endMillis - startMillis;
            // Integer division truncates at each step, so each part holds whole units only.
            this.deltaDays = this.deltaMillis / 86400000;
            this.deltaHours = (this.deltaMillis - (this.deltaDays * 86400000)) / 3600000;
            this.deltaMinutes = ((this.deltaMillis - (this.deltaDays * 86400000)) - (this.deltaHours * 3600000)) / 60000;
            AppMethodBeat.o(25609);
        }

        public final String toString() {
            AppMethodBeat.i(25610);
            // Each count is followed by its unit label, so the example above prints "1天1小时1分".
            String str = this.deltaDays + "天" + this.deltaHours + "小时" + this.deltaMinutes + "分";
            AppMethodBeat.o(25610);
            return str;
        }
    }

    /**
     * selectedType is the selected type, resCode the result or error code, and isUpload whether
     * this follows a send response. Tokens of types 1, 2 and 3 are included only when that type is
     * supported and a token is saved.
     */
    static void reportTokenStatus(int selectedType, int resCode, boolean isUpload) {
        AppMethodBeat.i(25188);
        boolean isSenderReady = PushConfig.isSenderReady(PushUtils.getAppContext());
        boolean isMiPushAvailable = PushConfig.isMiPushAvailable();
        boolean isPushAvailable = PushConfig.isPushAvailable();
        String savedToken = TokenStorage.getSavedToken(1);
        String savedToken2 = TokenStorage.getSavedToken(2);
        String savedToken3 = TokenStorage.getSavedToken(3);
        // A type counts as valid only when it is supported and has a non-empty saved token, and
        // only valid tokens are added to the event.
        boolean fcmValid = isSenderReady && !TextUtils.isEmpty(savedToken);
        boolean miValid = isMiPushAvailable && !TextUtils.isEmpty(savedToken2);
        boolean huaweiValid = isPushAvailable && !TextUtils.isEmpty(savedToken3);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("fcm_support", isSenderReady ? "1" : "0");
        hashMap.put("mipush_support", isMiPushAvailable ? "1" : "0");
        hashMap.put("hwpush_support", isPushAvailable ? "1" : "0");
        hashMap.put("fcm_valid", fcmValid ? "1" : "0");
        hashMap.put("mipush_valid", miValid ? "1" : "0");
        hashMap.put("hwpush_valid", huaweiValid ? "1" : "0");
        if (fcmValid) {
            hashMap.put("fcm_token", savedToken);
        }
        if (miValid) {
            hashMap.put("mipush_token", savedToken2);
        }
        if (huaweiValid) {
            hashMap.put("hwpush_token", savedToken3);
        }
        hashMap.put("selected_type", String.valueOf(selectedType));
        hashMap.put("update_res", String.valueOf(resCode));
        hashMap.put("is_upload", isUpload ? "1" : "0");
        // The log line shows all three saved tokens, including those left out of the event.
        TraceLog.i("bigo-push", "report, is_upload=" + isUpload + ", selectType=" + selectedType + ", resCode=" + resCode + ", fcmValid=" + fcmValid + ", miValid=" + miValid + ", huaweiValid=" + huaweiValid + ", fcmToken=" + savedToken + ", miToken=" + savedToken2 + ", huaweiToken=" + savedToken3);
        BLiveStatisSDK.instance().reportGeneralEventDefer("011701001", hashMap);
        AppMethodBeat.o(25188);
    }

    static void reportInvalidToken(Context context, String token, int type) {
        Date date;
        AppMethodBeat.i(25189);
        // Only non-empty type-1 tokens are handled; any other call returns without touching the
        // stored pair.
        if (type != 1 || TextUtils.isEmpty(token)) {
            AppMethodBeat.o(25189);
            return;
        }
        SharedPreferences sharedPreferences;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sharedPreferences = context.getSharedPreferences("token_report", Context.MODE_PRIVATE);
        } else {
            sharedPreferences = MMKVSharedPreferences.mmkvWithID("token_report");
        }
        String storedToken = sharedPreferences.getString("token_key", "");
        long uploadTime = sharedPreferences.getLong("token_time", 0);
        // A mismatch or a missing upload time skips the report, but the store is still cleared
        // below.
        if (token.equals(storedToken) && uploadTime > 0) {
            date = new Date(uploadTime);
            Date date2 = new Date();
            // The clock reads earlier than the upload time, so the store is cleared and nothing is
            // reported.
            if (date2.getTime() - uploadTime < 0) {
                sharedPreferences.edit().clear().apply();
                AppMethodBeat.o(25189);
                return;
            }
            String format = SimpleDateFormat.getDateTimeInstance().format(date);
            String format2 = SimpleDateFormat.getDateTimeInstance().format(date2);
            // Example: a span of 200,000,000 ms gives 2 days (172,800,000), 7 hours (25,200,000)
            // and 33 minutes (1,980,000), so delta_day is "2" and delta_time_long is "200000000".
            TokenDelta tokenDelta = new TokenDelta(uploadTime, date2.getTime());
            BLiveStatisSDK.instance().getGNStatReportWrapper().putData("token", token).putData("upload_time", format).putData("upload_time_long", String.valueOf(uploadTime)).putData("invalid_time", format2).putData("invalid_time_long", String.valueOf(date2.getTime())).putData("delta_time", tokenDelta.toString()).putData("delta_time_long", String.valueOf(tokenDelta.deltaMillis)).putData("delta_day", String.valueOf(tokenDelta.deltaDays)).reportDefer("050101031");
        }
        // Cleared so the same token is never reported twice; the next successful type-1 upload in
        // PushTokenManager writes a fresh token and time.
        sharedPreferences.edit().clear().apply();
        AppMethodBeat.o(25189);
    }
}
