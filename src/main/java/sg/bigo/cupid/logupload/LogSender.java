/*
 * Finds crash files in a log directory, fills version and uid placeholders in their names, and
 * hands each to LogUploader through a waiting2SendLogs staging folder, subject to UploadCounter's
 * daily quota. Snapshot configs copy files to external storage first, while release configs, or no
 * config at all, zip .txt and .dmp files before queueing. The static sJavaLogSendStatus links a
 * found .dmp to its upload result: the first success in a cycle schedules sendXlogTask, which zips
 * and uploads recent logs. config, uid and mCrashLogUrl are public fields read from whatever
 * callers have set.
 */
package sg.bigo.cupid.logupload;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscription;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.FileUtils;
import sg.bigo.common.NetworkUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.common.ZipUtils;
import sg.bigo.cupid.util.UnsignedLongUtil;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

public final class LogSender {
    // 0: idle, 1: a .dmp file was found and is being sent, 2: sent, xlog upload scheduled
    private static int sJavaLogSendStatus = 0;
    /**
     * Time of the last success seen while the status was 1; a new .dmp can restart the cycle from
     * status 2 only once 600000 ms (10 minutes) have passed since it.
     */
    private static long sLastSendJavaLogPutDmpSuccessTime = 0;
    /**
     * Supplies uid, URL, payload, app id and the release/debug flags; when null, the release path,
     * app id 60 and the built-in fallback URL are used.
     */
    public UploadConfig config;
    /**
     * Used only to fill the uid0_ placeholder in file names, printed as unsigned; sendXlogTask
     * reads its uid from config instead.
     */
    public long uid;
    public int appId;
    public byte[] payload;
    /**
     * URL for sCacheDirTask; when null, uploadLogs logs a warning and does nothing.
     */
    public String mCrashLogUrl;
    public Context mContext;
    public Subscription mSubscription = null;
    private String mUploadLogUrl;
    /**
     * Uploads crash files found in mContext's cache directory, then drops the mSubscription
     * reference; the null check is made on the application context's cache directory.
     */
    public Runnable sCacheDirTask = new Runnable() {
        public final void run() {
            AppMethodBeat.i(48675);
            if (AppContext.getApplicationContext().getCacheDir() != null) {
                LogSender.this.uploadLogs(LogSender.this.mCrashLogUrl, LogSender.this.mContext.getCacheDir().getPath());
            }
            LogSender.this.mSubscription = null;
            AppMethodBeat.o(48675);
        }
    };
    private String sVersionName;
    /**
     * Runs after a crash-dump upload succeeds; zips and uploads the logs the filter accepts,
     * taking uid, payload and app id from config, or 0, null and 60 without it.
     */
    private Runnable sendXlogTask = new Runnable() {
        public final void run() {
            AppMethodBeat.i(48678);
            long uid = 0;
            byte[] payload = null;
            int appId = 60;
            if (LogSender.this.config != null) {
                uid = LogSender.this.config.getUid();
                payload = LogSender.this.config.getPayload();
                appId = LogSender.this.config.getAppId();
            }
            String str = "sSendXlogTask uid:" + uid + ",appId" + appId;
            LogUploader.zipAndUploadLogs(AppContext.getApplicationContext(), 8, String.valueOf(uid), payload, appId, LogSender.this.sVersionName, null, null, new FileFilter() {
                public final boolean accept(File pathname) {
                    AppMethodBeat.i(48677);
                    // Accepts files modified within 86400000 ms (24 hours) of now; abs also admits
                    // files stamped up to 24 hours in the future.
                    boolean b = Math.abs(pathname.lastModified() - System.currentTimeMillis()) <= 86400000;
                    AppMethodBeat.o(48677);
                    return b;
                }
            }, 2);
            AppMethodBeat.o(48678);
        }
    };

    public static LogSender getInstance() {
        return InstanceHolder.sInst;
    }

    private LogSender(Context context) {
        AppMethodBeat.i(48680);
        this.mContext = context;
        this.sVersionName = AppInfo.getVersionName();
        AppMethodBeat.o(48680);
    }

    /**
     * Caches the first non-empty URL it resolves, so later config changes are not seen; without
     * config the built-in default is cached.
     */
    public final String getUploadUrl() {
        AppMethodBeat.i(48681);
        if (TextUtils.isEmpty(this.mUploadLogUrl)) {
            if (this.config != null) {
                this.mUploadLogUrl = this.config.getUrl();
            } else {
                this.mUploadLogUrl = "http://crash.example:8000/logs/upload_log.php?";
            }
        }
        String uploadUrl = this.mUploadLogUrl;
        AppMethodBeat.o(48681);
        return uploadUrl;
    }

    /**
     * Scans one directory, not recursively, and is synchronized so two scans cannot rename or zip
     * the same files at once.
     */
    private synchronized void uploadLogs(String url, String logDirPath) {
        AppMethodBeat.i(48682);
        if (url == null) {
            Log.w("LogSender", "upload log but url == null");
            AppMethodBeat.o(48682);
            return;
        }
        // list() returns null when the path is not a readable directory, which ends the scan with
        // a warning.
        String[] fileNames = new File(logDirPath).list();
        if (fileNames == null) {
            Log.w("LogSender", "fileList is null");
            AppMethodBeat.o(48682);
            return;
        }
        Log.i("LogSender", new StringBuilder("Release : ")
                .append(this.config != null ? String.valueOf(this.config.isRelease()) : "true")
                .append(" Debug: ")
                .append(this.config != null ? String.valueOf(this.config.isDebug()) : "false").toString());
        for (String fileName : fileNames) {
            // Only java_ or jni_ files ending in .txt, .zip or .dmp are handled; everything else,
            // including the waiting2SendLogs folder, is skipped.
            if ((fileName.startsWith("java_") || fileName.startsWith("jni_"))
                    && (fileName.endsWith(".txt") || fileName.endsWith(".zip") || fileName.endsWith(".dmp"))) {
                if (fileName.startsWith("jni_") && fileName.endsWith(".dmp") && this.mContext != null) {
                    long crashTime = parseCrashTime(fileName);
                    new StringBuilder("file: ").append(fileName).append(" , crash time: ").append(crashTime);
                }
                // A .dmp starts a cycle when idle, or when the last cycle succeeded over 600000 ms
                // ago; status 2 with a success 300000 ms ago stays 2, so no extra log upload
                // follows.
                if (fileName.endsWith(".dmp") && (sJavaLogSendStatus == 0 || sJavaLogSendStatus == 2
                        && Math.abs(System.currentTimeMillis() - sLastSendJavaLogPutDmpSuccessTime) > 600000L)) {
                    sJavaLogSendStatus = 1;
                }
                // fill in the version and uid placeholders of the file name
                if (fileName.contains("ver0_") || fileName.contains("uid0_")) {
                    // Example: java_ver0_uid0_a.txt with version name 1.2 and uid 5 becomes
                    // java_ver1.2_uid5_a.txt; if the rename fails the old name is kept so later
                    // steps still find the file.
                    String renamedName = fileName.replace("ver0_", "ver" + this.sVersionName + "_")
                            .replace("uid0_", "uid" + UnsignedLongUtil.toUnsignedString(this.uid) + "_");
                    if (new File(logDirPath + File.separator + fileName).renameTo(new File(logDirPath + File.separator + renamedName))) {
                        fileName = renamedName;
                    }
                }
                // Snapshot builds copy the file to <external storage>/<package>/debug/ when
                // storage is mounted; debug builds then delete the source and never upload it.
                if (this.config != null && !this.config.isRelease()) {
                    File debugDir = new File(Environment.getExternalStorageDirectory(), AppInfo.getPackageName() + "/debug/");
                    if (!debugDir.isDirectory()) {
                        debugDir.mkdirs();
                    }
                    File srcFile = new File(logDirPath + File.separator + fileName);
                    File destFile = new File(debugDir, fileName);
                    if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
                        Log.i("LogSender", "[LogSender]saving log file to /sdcard: " + srcFile + "->" + destFile);
                        FileUtils.copyFile(srcFile, destFile);
                        if (this.config != null && this.config.isDebug()) {
                            srcFile.delete();
                        }
                    }
                    if (this.config != null && !this.config.isDebug()) {
                        Log.e("LogSender", "[LogSender]uploading -> http for snapshot ver.");
                        // Non-debug snapshot builds upload java_log and jni_log files on any
                        // network, other matching files only on Wi-Fi.
                        boolean shouldUpload = fileName.startsWith("java_log") || fileName.startsWith("jni_log")
                                || NetworkUtils.isWifiConnected();
                        if (shouldUpload) {
                            queueLogForUpload(url, logDirPath, fileName);
                        }
                    }
                } else {
                    Log.e("LogSender", "[LogSender]uploading -> http for release ver.");
                    String srcPath = logDirPath + File.separator + fileName;
                    // Release path: a .txt or .dmp is zipped into a .zip of the same base name
                    // beside it.
                    String zipPath = logDirPath + File.separator + fileName.replace(".txt", ".zip").replace(".dmp", ".zip");
                    fileName.replace(".txt", "_linker.zip").replace(".dmp", "_linker.zip");
                    // The queued name becomes the .zip only when zipping and deleting the source
                    // both succeed; otherwise the file is queued under its original name.
                    if ((fileName.endsWith(".txt") || fileName.endsWith(".dmp")) && ZipUtils.zipFile(fileName, srcPath, zipPath)
                            && new File(srcPath).delete()) {
                        if (fileName.endsWith(".txt")) {
                            fileName = fileName.replace(".txt", ".zip");
                        } else if (fileName.endsWith(".dmp")) {
                            fileName = fileName.replace(".dmp", ".zip");
                        }
                    }
                    queueLogForUpload(url, logDirPath, fileName);
                    // On mobile data only one file is queued per scan; the rest wait for a later
                    // scan.
                    if (!NetworkUtils.isWifiConnected()) {
                        break;
                    }
                }
            }
        }
        AppMethodBeat.o(48682);
    }

    /**
     * Moves the file into waiting2SendLogs before uploading; if the move fails the upload reads it
     * from its original folder. When the quota is used up nothing is sent and the file stays where
     * it is.
     */
    private void queueLogForUpload(String url, String logBackupFolderPath, String fileName) {
        AppMethodBeat.i(48683);
        File srcFile = new File(logBackupFolderPath + File.separator + fileName);
        File logDirWaiting2Send = new File(logBackupFolderPath + File.separator + "waiting2SendLogs");
        File waiting2Send = new File((logBackupFolderPath + File.separator + "waiting2SendLogs") + File.separator + fileName);
        if (!logDirWaiting2Send.exists()) {
            logDirWaiting2Send.mkdir();
        }
        String uploadDirPath;
        if (srcFile.renameTo(waiting2Send)) {
            uploadDirPath = logDirWaiting2Send.getAbsolutePath();
        } else {
            uploadDirPath = logBackupFolderPath;
        }
        Log.i("LogSender", "waiting2Send:" + uploadDirPath + ",filename:" + fileName + ",url" + url);
        if (UploadCounter.canUpload()) {
            LogUploader.uploadFileWithRetry(url, logBackupFolderPath, uploadDirPath, fileName, 1, new LogUploader.ResultListener() {
                // Each success counts toward the daily quota.
                @Override
                public final void onSuccess(int code, String resultMsg) {
                    AppMethodBeat.i(48676);
                    UploadCounter.incrementUploadCount();
                    // The first success while status is 1 moves it to 2, stamps the time and
                    // schedules sendXlogTask 6000 ms later; removing any pending copy first keeps
                    // just one queued.
                    if (LogSender.sJavaLogSendStatus == 1) {
                        LogSender.sJavaLogSendStatus = 2;
                        LogSender.sLastSendJavaLogPutDmpSuccessTime = System.currentTimeMillis();
                        Runnable task = LogSender.this.sendXlogTask;
                        ThreadUtils2.removeCallbacks(task);
                        ThreadUtils2.postDelayed(LogSender.this.sendXlogTask, 6000);
                    }
                    AppMethodBeat.o(48676);
                }

                // Failures change nothing, so a .dmp whose upload fails keeps status 1 and a later
                // success still schedules sendXlogTask.
                @Override
                public final void onFailure(int errorCode, String errorMsg, Throwable throwable) {
                }
            });
            AppMethodBeat.o(48683);
            return;
        }
        TraceLog.e("LogSender", "upload crash log file too more,since time:" + UploadCounter.getFirstUploadTime() + ",curTime:" + System.currentTimeMillis());
        AppMethodBeat.o(48683);
    }

    /**
     * Returns the crash time of a jni_log*.dmp name in epoch milliseconds by parsing the first
     * yyyyMMdd_HHmmss run, year 2000 to 2099, in the default time zone; other names, no match or a
     * parse error give 0.
     */
    private static long parseCrashTime(String dmpName) {
        AppMethodBeat.i(48684);
        if (TextUtils.isEmpty(dmpName)) {
            AppMethodBeat.o(48684);
        } else if (!dmpName.startsWith("jni_log") || !dmpName.endsWith(".dmp")) {
            AppMethodBeat.o(48684);
        } else {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                Matcher matcher = Pattern.compile("20[0-9][0-9]\\d{4}_\\d{6}").matcher(dmpName);
                if (matcher.find()) {
                    long time = simpleDateFormat.parse(matcher.group()).getTime();
                    AppMethodBeat.o(48684);
                    return time;
                }
                AppMethodBeat.o(48684);
                return 0;
            } catch (Exception exception) {
                Log.e("LogSender", "parse time failed: " + exception.getMessage());
                AppMethodBeat.o(48684);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and the JVM
     * runs that initialisation only once.
     */
    static final class InstanceHolder {
        static LogSender sInst;

        static {
            AppMethodBeat.i(48679);
            sInst = new LogSender(AppContext.getApplicationContext());
            AppMethodBeat.o(48679);
        }
    }
}
