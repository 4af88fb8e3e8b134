/*
 * Builds and sends the version-check and version-upload requests, and copies a decoded
 * version-check reply into an AppVersion. checkVersion and uploadVersion each take a fresh
 * sequence id and fill in the same os and app id values. Each then logs the request and hands it
 * to ProtoSourceHelper along with the caller's callback. applyVersion is the separate step that
 * turns a CheckVersionRes into the caller's AppVersion.
 */
package sg.bigo.cupid.servicesetting.notification;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Locale;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.RequestUICallback;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppInfo;
import sg.bigo.cupid.servicesetting.protocol.CheckVersion;
import sg.bigo.cupid.servicesetting.protocol.CheckVersionRes;
import sg.bigo.cupid.servicesetting.protocol.UploadVersion;
import sg.bigo.cupid.servicesettingapi.bean.AppVersion;
import sg.bigo.cupid.util.ChannelUtil;
import sg.bigo.log.Log;

public final class UpgradeUtil {
    public static void checkVersion(RequestUICallback requestUICallback) {
        AppMethodBeat.i(45328);
        CheckVersion checkVersion = new CheckVersion();
        ProtoSourceHelper.getInstance();
        // Each request gets its own sequence id, which marshall writes first and which
        // CheckVersionRes reads back first from the reply.
        checkVersion.seqId = ProtoSourceHelper.getNextSeqId();
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String language = locale.getLanguage();
            // Only Chinese with a Taiwan region gets a suffix: zh-TW becomes "zh_TW", while zh-CN
            // or zh-HK stay "zh". Other languages send just the language code.
            if (TextUtils.equals(language, "zh") && locale.getCountry().startsWith("TW")) {
                language = "zh_TW";
            }
            checkVersion.lang = language;
        } else {
            // Without a default locale the request sends "en", the language of Locale.US.
            checkVersion.lang = Locale.US.getLanguage();
        }
        checkVersion.os = 1;
        checkVersion.channel = ChannelUtil.getApkChannel();
        checkVersion.language = 0;
        checkVersion.appId = 77;
        checkVersion.versionCode = AppInfo.getVersionCode();
        checkVersion.versionName = AppInfo.getVersionName();
        checkVersion.phoneBrand = Build.MODEL;
        checkVersion.osVersion = Build.VERSION.RELEASE;
        // Extra device details travel as a string map, which CheckVersion.marshall writes after
        // all the fixed fields.
        checkVersion.extInfo.put("BRAND", Build.BRAND);
        checkVersion.extInfo.put("MANUFACTURER", Build.MANUFACTURER);
        checkVersion.extInfo.put("DISPLAY", Build.DISPLAY);
        checkVersion.extInfo.put("FINGERPRINT", Build.FINGERPRINT);
        checkVersion.extInfo.put("CPU_ABI", Build.CPU_ABI);
        checkVersion.extInfo.put("CPU_ABI2", Build.CPU_ABI2);
        Log.i("UpgradeUtil", "checkVersion: ".concat(String.valueOf(checkVersion)));
        ProtoSourceHelper.getInstance().send(checkVersion, requestUICallback);
        AppMethodBeat.o(45328);
    }

    public static void applyVersion(AppVersion appVersion, CheckVersionRes checkVersionRes) {
        AppMethodBeat.i(45327);
        // Null inputs leave the AppVersion untouched. The trace exit call still runs on this path
        // so the enter and exit calls stay paired.
        if (appVersion == null || checkVersionRes == null) {
            AppMethodBeat.o(45327);
            return;
        }
        // The version codes are always copied. url and lang replace earlier values only when the
        // reply's strings are non-empty.
        appVersion.setVersionCode(checkVersionRes.versionCode);
        appVersion.setMiniVersionCode(checkVersionRes.minimum);
        if (!TextUtils.isEmpty(checkVersionRes.url)) {
            appVersion.setUrl(checkVersionRes.url);
        }
        if (!TextUtils.isEmpty(checkVersionRes.lang)) {
            appVersion.setLang(checkVersionRes.lang);
        }
        if (!TextUtils.isEmpty(checkVersionRes.jsonData)) {
            String jsonData = null;
            boolean parseFailed = false;
            try {
                // jsonData is assigned before parsing so the raw text is still available for the
                // fallback below.
                jsonData = checkVersionRes.jsonData;
                JSONObject json = new JSONObject(jsonData);
                // getString throws on a missing key. So a reply with VersionName but no Explain
                // keeps the new version name and still counts as a parse failure.
                appVersion.setVersionName(json.getString("VersionName"));
                appVersion.setExplain(json.getString("Explain"));
                appVersion.setMd5Value(json.getString("md5"));
            } catch (JSONException e) {
                e.printStackTrace();
                parseFailed = true;
            }
            // Unparsable data is shown as the explanation itself
            if (parseFailed && (appVersion.getExplain() == null || appVersion.getExplain().isEmpty())) {
                appVersion.setExplain(jsonData);
            }
        }
        AppMethodBeat.o(45327);
    }

    public static void uploadVersion(RequestCallback requestCallback) {
        AppMethodBeat.i(45329);
        UploadVersion uploadVersion = new UploadVersion();
        ProtoSourceHelper.getInstance();
        uploadVersion.seqId = ProtoSourceHelper.getNextSeqId();
        uploadVersion.os = 1;
        uploadVersion.appId = 77;
        uploadVersion.versionCode = AppInfo.getVersionCode();
        Log.i("UpgradeUtil", "UploadVersion: ".concat(String.valueOf(uploadVersion)));
        ProtoSourceHelper.getInstance().send(uploadVersion, requestCallback);
        AppMethodBeat.o(45329);
    }
}
