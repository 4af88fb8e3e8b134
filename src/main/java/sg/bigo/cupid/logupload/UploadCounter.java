/*
 * Keeps a persisted per-process quota on crash-log uploads: a cycle starts at firstUploadTime and
 * lasts 86400000 ms (24 hours), and within it canUpload refuses once 80 successes are counted.
 * LogSender asks canUpload before each upload and calls incrementUploadCount after each success.
 * Keys carry a suffix naming the process, so each process counts separately in one shared store,
 * and a changed app version code starts a fresh cycle when the class loads.
 */
package sg.bigo.cupid.logupload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.ProcessUtils;

public final class UploadCounter {
    private static String firstUploadTimeKey;
    private static String pendingCountKey;
    private static String preExceptionCountKey;
    private static String uploadCountKey;
    private static String versionCodeKey;

    static {
        AppMethodBeat.i(48347);
        // Suffix is empty for the main process, otherwise _ plus the text after the last colon, so
        // com.app:push gives _push; a name without a colon, or ending in one, is used whole.
        String processName = ProcessUtils.getProcessName();
        String processStr;
        if (ProcessUtils.isMainProcess(processName)) {
            processStr = "";
        } else {
            StringBuilder sb = new StringBuilder("_");
            if (!TextUtils.isEmpty(processName)) {
                int index = processName.lastIndexOf(":");
                int nameLength = processName.length();
                if (!(index + 1 == -1 || index + 1 >= nameLength)) {
                    processName = processName.substring(index + 1, nameLength);
                }
            }
            processStr = sb.append(processName).toString();
        }
        firstUploadTimeKey = "first_upload_time" + processStr;
        uploadCountKey = "upload_count_since_first_upload" + processStr;
        preExceptionCountKey = "upload_count_pre_exception" + processStr;
        versionCodeKey = "version_code" + processStr;
        // On first run the stored version reads as 0, so any non-zero version code starts a cycle,
        // which also sets firstUploadTime.
        int lastVersionCode = readInt(versionCodeKey);
        int currentVersionCode = AppInfo.getVersionCode();
        if (currentVersionCode != lastVersionCode) {
            resetCycle();
        }
        String str = "init: lastVersion" + lastVersionCode + ",currentVersionCode:" + currentVersionCode + ",process:" + preExceptionCountKey;
        AppMethodBeat.o(48347);
    }

    /**
     * Below Lollipop uses private platform preferences named log_upload_file, otherwise an MMKV
     * store with the same ID; the two hold separate data.
     */
    private static SharedPreferences getPrefs() {
        AppMethodBeat.i(48338);
        Context context = AppContext.getApplicationContext();
        SharedPreferences preferences;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            preferences = context.getSharedPreferences("log_upload_file", Context.MODE_PRIVATE);
            AppMethodBeat.o(48338);
            return preferences;
        }
        preferences = MMKVSharedPreferences.mmkvWithID("log_upload_file");
        AppMethodBeat.o(48338);
        return preferences;
    }

    /**
     * Absent keys read as 0; for firstUploadTime that makes the next canUpload see an expired
     * cycle and reset it.
     */
    private static int readInt(String key) {
        AppMethodBeat.i(48339);
        int i = getPrefs().getInt(key, 0);
        AppMethodBeat.o(48339);
        return i;
    }

    private static long readLong(String key) {
        AppMethodBeat.i(48340);
        long j = getPrefs().getLong(key, 0);
        AppMethodBeat.o(48340);
        return j;
    }

    private static void writeInt(String key, int value) {
        AppMethodBeat.i(48341);
        getPrefs().edit().putInt(key, value).apply();
        AppMethodBeat.o(48341);
    }

    private static int getCurrentCount() {
        AppMethodBeat.i(48342);
        int currentCount = readInt(uploadCountKey);
        String str = "currentCount:" + currentCount + ",Process:" + uploadCountKey;
        AppMethodBeat.o(48342);
        return currentCount;
    }

    protected static long getFirstUploadTime() {
        AppMethodBeat.i(48343);
        long ft = readLong(firstUploadTimeKey);
        String str = "FirstUploadTime:" + ft + ",Process:" + uploadCountKey;
        AppMethodBeat.o(48343);
        return ft;
    }

    /**
     * Adds one success to this process's count. The pending counter moves only while
     * pendingCountKey is set, and the key is then cleared, so it advances at most once per
     * assignment.
     */
    protected static void incrementUploadCount() {
        AppMethodBeat.i(48344);
        int newUploadCount = getCurrentCount() + 1;
        writeInt(uploadCountKey, newUploadCount);
        if (!TextUtils.isEmpty(pendingCountKey)) {
            int pendingCount = readInt(pendingCountKey) + 1;
            writeInt(pendingCountKey, pendingCount);
            pendingCountKey = null;
        }
        String str = "updateUploadCount:" + newUploadCount + ",Process:" + uploadCountKey;
        AppMethodBeat.o(48344);
    }

    /**
     * Removes this process's counters only, leaving other processes' keys intact. It then records
     * the current version and now as the cycle start.
     */
    private static void resetCycle() {
        AppMethodBeat.i(48345);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(uploadCountKey);
        editor.remove(preExceptionCountKey);
        int currentVersionCode = AppInfo.getVersionCode();
        editor.putInt(versionCodeKey, currentVersionCode);
        long now = System.currentTimeMillis();
        editor.putLong(firstUploadTimeKey, now);
        editor.apply();
        String str = "changeToNextCycle call:" + readLong(firstUploadTimeKey) + ",this time:" + now;
        AppMethodBeat.o(48345);
    }

    /**
     * Example: 23 hours into a cycle with 80 counted uploads returns false; at 24 hours or more
     * the cycle is reset first, so the call returns true and counting restarts from 0.
     */
    protected static boolean canUpload() {
        AppMethodBeat.i(48346);
        long currentTime = System.currentTimeMillis();
        long firstUploadTime = getFirstUploadTime();
        if (currentTime - firstUploadTime >= 86400000) {
            resetCycle();
            AppMethodBeat.o(48346);
            return true;
        } else if (getCurrentCount() >= 80) {
            AppMethodBeat.o(48346);
            return false;
        } else {
            AppMethodBeat.o(48346);
            return true;
        }
    }
}
