/*
 * Limits crash log uploads per process through counters kept in a key-value store. A static
 * initializer picks key names with a per-process suffix and starts a new cycle whenever the app
 * version code changes. canUpload caps uploads at 80 per 24-hour cycle. shouldReportException
 * stores a pending exception hash and allows each hash three reports per cycle.
 * incrementUploadCount bumps the total and that hash's count, so a hash's count only rises when
 * shouldReportException runs before incrementUploadCount.
 */
package sg.bigo.framework.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.ProcessUtils;

public final class UploadTracker
{
    /**
     * Single slot filled by shouldReportException and cleared by incrementUploadCount. A second
     * check before an increment replaces the first hash, which then goes uncounted.
     */
    private static String pendingExceptionHash;

    private static String firstUploadTimeKey;
    private static String uploadCountKey;
    private static String exceptionCountKey;
    private static String versionCodeKey;

    static{
        AppMethodBeat.i(14076);
        String processName = ProcessUtils.getProcessName();
        // Keys of non-main processes are suffixed with the process name
        String keyPostFix;
        if(ProcessUtils.isMainProcess(processName)){
            keyPostFix = "";
        }
        else{
            StringBuilder processNameBuilder = new StringBuilder("_");
            if(!TextUtils.isEmpty(processName)){
                // Keeps only the text after the last ':', so a process named app:push gives the
                // suffix _push. A name with no colon has index -1 and is used whole.
                int index = processName.lastIndexOf(":");
                int len = processName.length();
                if(index + 1 != -1 && index + 1 < len){
                    processName = processName.substring(index + 1, len);
                }
            }
            keyPostFix = processNameBuilder.append(processName).toString();
        }
        firstUploadTimeKey = "first_upload_time" + keyPostFix;
        uploadCountKey = "" + keyPostFix;
        exceptionCountKey = "upload_count_pre_exception" + keyPostFix;
        versionCodeKey = "version_code" + keyPostFix;
        // readInt defaults to 0, so a first run with no stored version starts a new cycle unless
        // the version code is itself 0.
        int lastVersionCode = readInt(versionCodeKey);
        int currentVersionCode = AppInfo.getVersionCode();
        if(currentVersionCode != lastVersionCode){
            resetCycle();
        }
        StringBuilder initMessage = new StringBuilder("init: lastVersion");
        initMessage.append(lastVersionCode);
        initMessage.append(",currentVersionCode:");
        initMessage.append(currentVersionCode);
        initMessage.append(",process:");
        initMessage.append(exceptionCountKey);
        AppMethodBeat.o(14076);
    }


    /**
     * Below Lollipop the platform SharedPreferences file is used, otherwise an MMKV store with the
     * same ID; every counter read and write goes through this choice.
     */
    private static SharedPreferences getPrefs(){
        AppMethodBeat.i(14066);
        Context context = AppContext.getApplicationContext();
        SharedPreferences preferences;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            preferences = context.getSharedPreferences("log_upload_file", Context.MODE_PRIVATE);
        }
        else{
            preferences = MMKVSharedPreferences.mmkvWithID("log_upload_file");
        }
        AppMethodBeat.o(14066);
        return preferences;
    }

    private static int readInt(String key){
        AppMethodBeat.i(14067);
        int result = getPrefs().getInt(key, 0);
        AppMethodBeat.o(14067);
        return result;
    }

    private static long readLong(String key){
        AppMethodBeat.i(14068);
        long result = getPrefs().getLong(key, 0);
        AppMethodBeat.o(14068);
        return result;
    }

    private static void writeInt(String key, int value){
        AppMethodBeat.i(14069);
        getPrefs().edit().putInt(key, value).apply();
        AppMethodBeat.o(14069);
    }

    private static int getCurrentUploadCount(){
        AppMethodBeat.i(14070);
        int currentCount = readInt(uploadCountKey);
        StringBuilder countMessage = new StringBuilder("currentCount:");
        countMessage.append(currentCount);
        countMessage.append(",Process:");
        countMessage.append(uploadCountKey);
        AppMethodBeat.o(14070);
        return currentCount;
    }

    protected static long getFirstUploadTime(){
        AppMethodBeat.i(14071);
        long firstUploadTime = readLong(firstUploadTimeKey);
        StringBuilder timeMessage = new StringBuilder("FirstUploadTime:");
        timeMessage.append(firstUploadTime);
        timeMessage.append(",Process:");
        timeMessage.append(uploadCountKey);
        AppMethodBeat.o(14071);
        return firstUploadTime;
    }

    /**
     * Counts one upload in the cycle. If a hash is pending from shouldReportException, its
     * per-hash count also rises by one and the slot is cleared, so that hash is counted only once.
     */
    protected static void incrementUploadCount(){
        AppMethodBeat.i(14072);
        int uploadCount = getCurrentUploadCount();
        int newUploadCount = uploadCount + 1;
        writeInt(uploadCountKey, newUploadCount);
        if(!TextUtils.isEmpty(pendingExceptionHash)){
            writeInt(pendingExceptionHash, readInt(pendingExceptionHash) + 1);
            pendingExceptionHash = null;
        }
        StringBuilder countMessage = new StringBuilder("updateUploadCount:");
        countMessage.append(newUploadCount);
        countMessage.append(",Process:");
        countMessage.append(uploadCountKey);
        AppMethodBeat.o(14072);
    }

    /**
     * editor.clear wipes every key in the store, including other processes' counters and all
     * per-exception counts. It then records the current version and the current time as the new
     * cycle start, so the upload count reads 0 afterwards by default.
     */
    private static void resetCycle(){
        AppMethodBeat.i(14073);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        int currentVersionCode = AppInfo.getVersionCode();
        editor.putInt(versionCodeKey, currentVersionCode);
        editor.putLong(firstUploadTimeKey, System.currentTimeMillis());
        editor.apply();
        StringBuilder cycleMessage = new StringBuilder("changeToNextCycle call:");
        cycleMessage.append(readLong(firstUploadTimeKey));
        cycleMessage.append(",this time:");
        cycleMessage.append(System.currentTimeMillis());
        AppMethodBeat.o(14073);
    }

    // At most 80 uploads per one-day cycle
    protected static boolean canUpload(){
        AppMethodBeat.i(14074);
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        long firstUploadTime = getFirstUploadTime();
        int currentCount = getCurrentUploadCount();
        // 86,400,000 ms is 24 hours. Once that much time has passed since the cycle start, the
        // cycle is reset and the upload is allowed whatever the old count was. For example, a
        // start 25 hours ago with 80 uploads returns true.
        if(currentTime - firstUploadTime >= 86400000L){
            resetCycle();
        }
        else if(currentCount >= 80){
            flag = false;
        }
        AppMethodBeat.o(14074);
        return flag;
    }

    /**
     * The hash itself is the store key for its count, and a count below 3 allows reporting, so the
     * fourth occurrence in a cycle returns false. An empty or null hash always returns true and,
     * being empty, is skipped by incrementUploadCount.
     */
    public static boolean shouldReportException(String exceptionHash){
        AppMethodBeat.i(14075);
        pendingExceptionHash = exceptionHash;
        if(TextUtils.isEmpty(exceptionHash)){
            AppMethodBeat.o(14075);
            return true;
        }
        boolean flag = readInt(exceptionHash) < 3;
        StringBuilder hashMessage = new StringBuilder("updateCurrentExceptionHash:");
        hashMessage.append(exceptionHash);
        hashMessage.append(",report:");
        hashMessage.append(flag);
        hashMessage.append(",process:");
        hashMessage.append(exceptionCountKey);
        AppMethodBeat.o(14075);
        return flag;
    }
}
