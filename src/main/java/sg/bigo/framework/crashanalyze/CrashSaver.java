/*
 * Persists a caught exception as a text report in the app cache directory and asks the crash log
 * sender to upload it, with reports throttled per tag. saveCrash first calls shouldReport, which
 * reads and then overwrites a per-tag timestamp in a key-value store. It then builds a message
 * from the tag and optional extra text, and has ReportFileUtils name and write the report file.
 * Finally it calls ensureConfig before scheduleSend on the CrashLogSender singleton.
 */
package sg.bigo.framework.crashanalyze;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.io.File;

import sg.bigo.crashreporter.config.CrashInfoProvider;
import sg.bigo.framework.log.CrashLogSender;

public final class CrashSaver {
    public static void saveCrash(Context context, String uniqueTag, Throwable tr, String extraInfo, long ignoreInvertval) {
        AppMethodBeat.i(14064);
        // A null context or tag returns before the throttle store is touched, so no time is
        // recorded for that call.
        if (context == null || uniqueTag == null) {
            AppMethodBeat.o(14064);
        } else if (shouldReport(context, uniqueTag, ignoreInvertval)) {
            String dialogMessage = uniqueTag;
            if (!TextUtils.isEmpty(extraInfo)) {
                StringBuilder sb = new StringBuilder();
                sb.append(uniqueTag);
                sb.append("\n\n");
                sb.append(extraInfo);
                sb.append("\n");
                dialogMessage = sb.toString();
            }
            // A placeholder is substituted so the report still carries a stack trace, captured
            // here, when the caller passes none.
            if (tr == null) {
                tr = new Exception("default");
            }
            // Stays 0 when no info provider is set; whatever getTimestamp returns fills the uid
            // segment of the file name.
            long uid = 0;
            CrashInfoProvider crashInfoProvider = CrashLogSender.getInstance().userInfo;
            if (crashInfoProvider != null) {
                uid = crashInfoProvider.getTimestamp();
            }
            String fileName = ReportFileUtils.createLogFileName("exception", uid);
            ReportFileUtils.writeCrashLog(new File(context.getCacheDir().getPath(), fileName), tr, dialogMessage);
            CrashLogSender.getInstance().ensureConfig();
            CrashLogSender.getInstance().scheduleSend();
            AppMethodBeat.o(14064);
        } else {
            AppMethodBeat.o(14064);
        }
    }

    /**
     * Records the current time for the given id and tells whether it should be reported.
     * A negative interval reports only the first occurrence ever.
     */
    private static boolean shouldReport(Context context, String id, long ignoreInvertval) {
        SharedPreferences sharedPreferences;
        AppMethodBeat.i(14065);
        try {
            // Below API 21 the platform preferences file is used, otherwise an MMKV store with the
            // same name, so the two keep separate histories.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                sharedPreferences = context.getSharedPreferences("SAVED_CAUGHT_EXCEPTION", Context.MODE_PRIVATE);
            } else {
                sharedPreferences = MMKVSharedPreferences.mmkvWithID("SAVED_CAUGHT_EXCEPTION");
            }
            long lastTime = sharedPreferences.getLong(id, 0);
            long now = System.currentTimeMillis();
            // The new time is stored even when the result is false, so the window slides: with an
            // interval of 60000 ms and an occurrence every 30000 ms, only the first occurrence is
            // reported.
            sharedPreferences.edit().putLong(id, now).apply();
            if (ignoreInvertval < 0) {
                if (lastTime == 0) {
                    AppMethodBeat.o(14065);
                    return true;
                }
                AppMethodBeat.o(14065);
                return false;
            } else if (lastTime == 0 || Math.abs(System.currentTimeMillis() - lastTime) > ignoreInvertval) {
                AppMethodBeat.o(14065);
                return true;
            }
        } catch (Exception e) {
            // Any failure of the store suppresses the report instead of propagating.
            e.printStackTrace();
            AppMethodBeat.o(14065);
            return false;
        }
        AppMethodBeat.o(14065);
        return false;
    }
}
