package sg.bigo.sdk.push.token.multi;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushUtils;

final class TokenReporter {
    TokenReporter() {
    }

    /**
     * resCode is the result code, brand the brand and selectedType the selected type. A token
     * counts as valid only when its sender is supported and the token is non-empty. Only valid
     * tokens go into the event, though the log line prints all three. Types 1, 2 and 3 are
     * reported under the fcm, mipush and hwpush keys.
     */
    static void reportUploadResult(int resCode, int brand, int selectedType, UploadTokens uploadTokens) {
        boolean isSenderReady = PushConfig.isSenderReady(PushUtils.getAppContext());
        boolean isMiPushAvailable = PushConfig.isMiPushAvailable();
        boolean isPushAvailable = PushConfig.isPushAvailable();
        String fcmToken = uploadTokens.getToken(1);
        String miToken = uploadTokens.getToken(2);
        String huaweiToken = uploadTokens.getToken(3);
        boolean huaweiValid = true;
        boolean fcmValid = isSenderReady && !TextUtils.isEmpty(fcmToken);
        boolean miValid = isMiPushAvailable && !TextUtils.isEmpty(miToken);
        if (!(isPushAvailable && !TextUtils.isEmpty(huaweiToken))) {
            huaweiValid = false;
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("fcm_support", isSenderReady ? "1" : "0");
        hashMap.put("mipush_support", isMiPushAvailable ? "1" : "0");
        hashMap.put("hwpush_support", isPushAvailable ? "1" : "0");
        hashMap.put("fcm_valid", fcmValid ? "1" : "0");
        hashMap.put("mipush_valid", miValid ? "1" : "0");
        hashMap.put("hwpush_valid", huaweiValid ? "1" : "0");
        if (fcmValid) {
            hashMap.put("fcm_token", fcmToken);
        }
        if (miValid) {
            hashMap.put("mipush_token", miToken);
        }
        if (huaweiValid) {
            hashMap.put("hwpush_token", huaweiToken);
        }
        hashMap.put("selected_type", String.valueOf(selectedType));
        hashMap.put("update_res", String.valueOf(resCode));
        hashMap.put("is_upload", "1");
        hashMap.put("brand", String.valueOf(brand));
        TraceLog.i("bigo-push", "reportTokenUploaded, is_upload=1, selected_type=" + selectedType + ", resCode=" + resCode + ", fcmValid=" + fcmValid + ", miValid=" + miValid + ", huaweiValid=" + huaweiValid + ", fcmToken=" + fcmToken + ", miToken=" + miToken + ", huaweiToken=" + huaweiToken);
        BLiveStatisSDK.instance().reportGeneralEventDefer("011701001", hashMap);
    }
}
