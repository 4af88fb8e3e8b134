/*
 * Saves ACRA crash reports as text files in the app cache directory and uploads the crash files it
 * finds there to a crash server. A single instance listens for connectivity broadcasts; a network
 * change and a new report both call ensureConfig to build the upload URL from provider data, then
 * scheduleSend to queue cacheSendTask, which runs uploadLogs. uploadLogs picks java_, jni_ and
 * flutter_ files, renames placeholder version or uid parts, then copies them to external storage
 * in non-release modes or zips and uploads them in release mode. The static uploadState links the
 * scan to upload callbacks: after it is armed, a successful upload posts xlogSendTask, which packs
 * and uploads recent logs.
 */
package sg.bigo.framework.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ScheduledFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.FileUtils;
import sg.bigo.common.HttpRecord;
import sg.bigo.common.NetworkUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.common.TimeUtils;
import sg.bigo.common.ZipUtils;
import sg.bigo.crashreporter.base.BackgroundExecutor;
import sg.bigo.crashreporter.base.LongFormat;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.crashreporter.config.CrashInfoProvider;
import sg.bigo.crashreporter.config.CrashModes;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

public class CrashLogSender extends BroadcastReceiver implements ReportSender {
    /**
     * uploadLogs moves this from 0 to 1, and onSuccess moves it from 1 to 2. It goes from 2 back
     * to 1 only after more than 600 seconds have passed since lastUploadTime.
     */
    private static int uploadState = 0; //0:inited,1 uploading now,2:upload done
    private static long lastUploadTime = 0;

    private String appVersion;
    private String uploadUrl;
    private String serverUrl;

    /**
     * uid, appId and cookie hold zero or null until loadConfig fills them; ensureConfig treats any
     * of them being unset as a reason to reload.
     */
    private long uid;
    private byte[] cookie;
    private int appId;

    private Context context;
    public CrashInfoProvider userInfo;
    /**
     * Holds the pending delayed upload so scheduleSend can cancel it before queuing a new one;
     * cacheSendTask clears it when it finishes.
     */
    ScheduledFuture scheduledTask = null;

    /**
     * Private, so the only instance comes from InstanceHolder; registering for CONNECTIVITY_ACTION
     * here makes onReceive run on every network change for the life of the process.
     */
    private CrashLogSender(Context context) {
        this.context = context;
        appVersion = AppInfo.getVersionName();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    /**
     * The holder class is initialised on the first call, so the instance and its receiver
     * registration are created lazily and only once.
     */
    public static CrashLogSender getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Caches serverUrl on first use: the configured prefix wins, otherwise the built-in address is
     * used. loadConfig appends query parameters straight onto it, so the prefix must already end
     * with '?' or '&'.
     */
    public final String getUploadUrl() {
        if (TextUtils.isEmpty(serverUrl)) {
            if (!TextUtils.isEmpty(CrashConfig.getUploadUrlPrefix())) {
                serverUrl = CrashConfig.getUploadUrlPrefix();
            } else {
                serverUrl = "http://crash.example:8000/logs/upload_log.php?";
            }
        }
        return serverUrl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isAvailable;
        try {
            // If the connectivity check throws, the network is assumed up so that an upload
            // attempt is still scheduled.
            isAvailable = NetworkUtils.isNetworkConnected();
        } catch (Exception ex) {
            ex.printStackTrace();
            isAvailable = true;
        }
        if (isAvailable) {
            ensureConfig();


            scheduleSend();//if network changed,schedule upload

        }
    }

    @Override
    public void send(Context context, CrashReportData errorContent) throws ReportSenderException {
        // Reports whose stack trace hashes to a value UploadTracker refuses are dropped before
        // anything is written; reports with an empty trace skip this check.
        String traceMsg = errorContent.getProperty(ReportField.STACK_TRACE);
        if (!TextUtils.isEmpty(traceMsg)) {
            long hashcode = HttpRecord.hash(traceMsg);
            boolean sameException = !UploadTracker.shouldReportException(String.valueOf(hashcode));
            if (sameException) {
                TraceLog.e("CrashLogSender", "same crash happen more than 3 times,ignore ");
                return;
            }
        }
        // The file goes to the cache directory because that is the directory cacheSendTask later
        // scans.
        saveLog(this.context.getCacheDir().getPath(), errorContent);
        ensureConfig();
        scheduleSend();
    }

    public final void ensureConfig() {
        // If the provider keeps returning a uid of 0 or a null cookie, loadConfig runs again on
        // every call.
        if ((uid == 0) || (appId == 0) || (cookie == null)) {
            loadConfig();
        }
    }

    public final void scheduleSend() {
        // Nothing is queued until loadConfig has built uploadUrl, which needs a provider and a
        // non-zero appId. Each call cancels the pending task and restarts the 3210 ms delay, so a
        // burst of calls leads to a single scan.
        if (uploadUrl != null) {
            if (scheduledTask != null) {
                BackgroundExecutor.cancelTask(scheduledTask);
            }

            scheduledTask = BackgroundExecutor.scheduleDelayed(3210L,cacheSendTask);
        }
    }

    /**
     * Does nothing while userInfo is null, which leaves uploadUrl null and keeps scheduleSend from
     * queuing uploads.
     */
    private void loadConfig() {
        if (userInfo != null) {

            // The stored context is replaced by the application context, which cacheSendTask later
            // uses for the cache path.
            context = AppContext.getApplicationContext();
            uid = userInfo.getTimestamp();
            cookie = userInfo.getData();
            appId = CrashConfig.getAppId();
            serverUrl = CrashConfig.getUploadUrlPrefix();
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = getUploadUrl();
            }

            if (appId != 0) {
                if (cookie != null) {
                    // The cookie is Base64 encoded without line breaks, and '+' is escaped so a
                    // query parser does not read it as a space. For example, the single byte 0xFB
                    // encodes to "+w==" and is sent as "%2Bw==".
                    uploadUrl = serverUrl + "cookie=" + Base64.encodeToString(cookie, Base64.NO_WRAP).replace("+", "%2B")
                            + "&appId=" + appId;
                } else {
                    uploadUrl = serverUrl + "cookie=null&appId=" + appId;
                }
            }


            new StringBuilder("setConfigInfo appId:").append(appId).append(",uid:").append(uid).append("url:").append(uploadUrl);
        }
    }

    private String saveLog(String filePath, CrashReportData content) {
        // Locks the same monitor as uploadLogs, so a report cannot be written while a scan is
        // renaming or moving files in the directory.
        synchronized (this) {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            String timestamp = TimeUtils.format(new Date(), "yyMMdd_HHmmss");
            // Names look like java_log_ver<version>_uid<uid>_<yyMMdd_HHmmss>.txt. Before config is
            // loaded the uid is 0, which gives "uid0_", a pattern that uploadLogs later rewrites.
            String fileName = filePath + "/" + "java_log_ver" + appVersion + "_uid" + LongFormat.toUnsignedString(uid) + "_" + timestamp + ".txt";
            String netType = NetworkUtils.getNetworkTypeSuffix();
            FileOutputStream o = null;
            PrintStream p = null;
            FileLock lock = null;
            try {
                o = new FileOutputStream(new File(fileName), true);
                // tryLock returns null when another process holds the lock; the method then
                // returns null and the report is not written here.
                lock = o.getChannel().tryLock();
                if (lock == null) {
                    return null;
                }
                p = new PrintStream(o);
                // The first line holds the network type, followed by one line per report field and
                // then the app summary.
                p.println("NETWORK_TYPE" + "=" + netType);//save netWork_Type
                for (Map.Entry<ReportField, String> entry : content.entrySet()) {
                    p.println(entry.toString());
                }

                p.println(AppInfo.getSummary());

            } catch (Exception e) {
                Log.e("CrashLogSender", "Exception occurs when saving crash log: ", e);
                return null;
            } finally {
                // Closing the PrintStream also closes o; each close and the lock release are
                // guarded separately, so one failure does not skip the others.
                if (p != null) {
                    try {
                        p.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (o != null) {
                    try {
                        o.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            new StringBuilder("saveLog2File fileName ").append(fileName);
            return fileName;
        }
    }

    private void uploadLogs(String url, String logDir) {
        synchronized (this) {
            if (url == null) {
                Log.w("CrashLogSender", "upload log but url == null");
                return;
            }
            // list() returns null when the path is not a readable directory, and the scan then
            // stops.
            String[] fileList = new File(logDir).list();
            if (fileList == null) {
                Log.w("CrashLogSender", "fileList is null");
                return;
            }
            Log.i("CrashLogSender", "Release : " + CrashModes.isNormalMode()
                    + " Debug: " + CrashModes.isDebugMode() + " Alpha: " + CrashModes.isSilentMode());
            for (String filename : fileList) {
                // Only files with these prefixes and with .txt, .zip, .dmp or .dmp2 extensions are
                // handled; any other entry, including the waiting2SendLogs folder, is skipped.
                if (filename.startsWith("java_") || filename.startsWith("jni_") || filename.startsWith("flutter_")) {
                    if ((filename.endsWith(".txt")) || filename.endsWith(".zip") || filename.endsWith(".dmp") || filename.endsWith(".dmp2")) {

                        if (filename.startsWith("jni_") && (filename.endsWith(".dmp")
                                || filename.endsWith(".dmp2")) && context != null) {
                            long crashTime = parseCrashTime(filename);
                            new StringBuilder("file: ").append(filename).append(" , crash time: ").append(crashTime);
                        }

                        // Dump files, or any matching file when silentEnabled is set, arm
                        // uploadState. From state 2 this needs more than 600000 ms since the last
                        // pack, so an upload five minutes later leaves the state at 2.
                        if ((filename.endsWith(".dmp") || filename.endsWith(".dmp2") || CrashModes.silentEnabled)) {
                            if (uploadState == 0 || (uploadState == 2 && Math.abs(System.currentTimeMillis() - lastUploadTime) > 600 * 1000)) {
                                uploadState = 1;
                            }
                        }

                        // Placeholders written before config was known are replaced with the
                        // current version and uid. If the rename fails, the old name is kept and
                        // processing goes on.
                        if (filename.contains("ver0_") || filename.contains("uid0_")) {
                            String rename = filename.replace("ver0_", "ver" + appVersion + "_")
                                    .replace("uid0_", "uid" + LongFormat.toUnsignedString(uid) + "_");

                            File from = new File(logDir + File.separator + filename);
                            File to = new File(logDir + File.separator + rename);
                            boolean renameSuccess = from.renameTo(to);
                            if (renameSuccess) {
                                filename = rename;
                            }
                        }

                        // Non-release modes copy each file to <external storage>/<package>/debug/
                        // when storage is mounted, and debug mode deletes the cached copy
                        // afterwards. Only silent mode goes on to upload.
                        if (!CrashModes.isNormalMode()) {// non-release modes
                            File externStorageDirectory = Environment.getExternalStorageDirectory();
                            File appExternalPath = new File(externStorageDirectory, AppContext.getApplicationContext().getPackageName() + "/debug/");
                            if (!appExternalPath.isDirectory()) {
                                appExternalPath.mkdirs();
                            }
                            File from = new File(logDir + File.separator + filename);
                            File to = new File(appExternalPath, filename);
                            String state = Environment.getExternalStorageState();
                            if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                                Log.i("CrashLogSender", "[CrashLogSender]saving log file to /sdcard: " + from + "->" + to);
                                FileUtils.copyFile(from, to);
                                if (CrashModes.isDebugMode()) {
                                    from.delete();
                                }
                            }
                            if (CrashModes.isSilentMode()) {
                                Log.e("CrashLogSender", "[CrashLogSender]uploading -> http for snapshot ver.");

                                // Files with java_log or jni_log prefixes are uploaded on any
                                // network; other matches, such as flutter_ files, wait for Wi-Fi.
                                boolean isLogFile = (filename.startsWith("java_log") || filename.startsWith("jni_log"));
                                boolean upload = isLogFile || NetworkUtils.isWifiConnected();
                                if (upload) {
                                    moveAndUpload(url, logDir, filename);
                                }
                            }


                        } else {// release mode
                            Log.e("CrashLogSender", "[CrashLogSender]uploading -> http for release ver.");
                            String followLogFileName = logDir + File.separator + filename;
                            // ".dmp2" is replaced before ".dmp" so that "a.dmp2" becomes "a.zip"
                            // and not "a.zip2". The linker name for "jni_log_a.dmp" is
                            // "jni_log_a_linker.zip".
                            String zipFileName = logDir + File.separator + (filename.replace(".txt", ".zip").replace(".dmp2", ".zip").replace(".dmp", ".zip"));
                            String filenameLinkerEnc = (filename.replace(".txt", "_linker.zip")).replace(".dmp2", "_linker.zip").replace(".dmp", "_linker.zip");
                            boolean isFilenameZipExistence = false;
                            if (filename.endsWith(".txt") || filename.endsWith(".dmp") || filename.endsWith(".dmp2")) {
                                // The original file is deleted only after the zip succeeds, and
                                // the name switches to .zip only if that delete succeeds;
                                // otherwise the original file is uploaded.
                                isFilenameZipExistence = ZipUtils.zipFile(filename, followLogFileName, zipFileName);
                                if (isFilenameZipExistence) {
                                    File followLogFile = new File(followLogFileName);
                                    boolean delete = followLogFile.delete();
                                    if (delete) {
                                        if (filename.endsWith(".txt")) {
                                            filename = filename.replace(".txt", ".zip");
                                        } else if (filename.endsWith(".dmp2")) {
                                            filename = filename.replace(".dmp2", ".zip");
                                        } else if (filename.endsWith(".dmp")) {
                                            filename = filename.replace(".dmp", ".zip");
                                        }
                                    }
                                }
                            }
                            boolean isFilenameLinkerEncExistence = false;
                            // For native logs, the linker log is first cut down to its last nine
                            // lines plus a marker line, then zipped as a *_linker.txt entry next
                            // to the crash zip.
                            if (filename.startsWith("jni_log")) {
                                List<String> lines = LinkerLogFile.readLinkerLog(context);
                                LinkerLogFile.writeLinkerLog(context, lines);
                                String linkerLogPath = LinkerLogFile.getLinkerLogPath(context);
                                if (linkerLogPath != null) {
                                    File linkerFile = new File(linkerLogPath);
                                    if (linkerFile.exists() && linkerFile.isFile() && linkerFile.canRead()) {
                                        Log.i("CrashLogSender", "[CrashLogSender]uploading with so enc log");
                                        isFilenameLinkerEncExistence = ZipUtils.zipFile(filenameLinkerEnc.replace(".zip", ".txt"), linkerLogPath, logDir + File.separator + filenameLinkerEnc);
                                    }
                                }
                            }


                            moveAndUpload(url, logDir, filename);
                            if (isFilenameLinkerEncExistence) {
                                // The linker zip is uploaded only when zipping it succeeded.
                                moveAndUpload(url, logDir, filenameLinkerEnc);
                            }
                            // Off Wi-Fi, release mode stops after the first file it handles; the
                            // remaining files wait for a later scan, for example after the next
                            // connectivity change.
                            if (!NetworkUtils.isWifiConnected()) {
                                break;
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Moves the file into waiting2SendLogs and uploads it from there, or from logDir if the move
     * fails. uploadLogs never looks inside that folder, so a file refused by the rate check below
     * stays there.
     */
    private void moveAndUpload(String url, String logDir, String filename) {
        String uploadDir = logDir;
        File fromMoveFile = new File(logDir + File.separator + filename);
        File dir = new File(logDir + File.separator + "waiting2SendLogs");
        File toMoveFile = new File(logDir + File.separator + "waiting2SendLogs" + File.separator + filename);
        if (!dir.exists()) {
            dir.mkdir();
        }
        boolean success = fromMoveFile.renameTo(toMoveFile);
        if (success) {
            uploadDir = dir.getAbsolutePath();
        }
        Log.i("CrashLogSender", "waiting2Send:" + uploadDir + ",filename:" + filename + ",url" + url);
        if (!UploadTracker.canUpload()) {
            TraceLog.e("CrashLogSender", "upload crash log file too more,since time:" + UploadTracker.getFirstUploadTime() + ",curTime:" + System.currentTimeMillis());
            return;
        }

        final String uploadLogDirPath = uploadDir;
        final String fileName = filename;
        final String logDirPath = logDir;
        final String uploadUrl = url;
        new StringBuilder("native upload : \nurl = ").append(uploadUrl).append("\nlogDirPath = ").append(logDirPath)
                .append("\nuploadDirPath = ").append(uploadLogDirPath).append("\nfileName = ").append(fileName);
        // Each success counts toward UploadTracker's limit. When uploadState is armed, it moves to
        // 2 and xlogSendTask is reposted six seconds out, with the earlier post removed, so
        // several successes lead to a single pack.
        LogUploader.uploadWithRetry(uploadUrl, logDirPath, uploadLogDirPath, fileName, 1, new LogUploader.UploadCallback() {
            @Override
            public final void onSuccess(int statusCode, String result) {
                new StringBuilder("native upload success :").append(result);
                UploadTracker.incrementUploadCount();
                if (uploadState == 1) {//xlog upload
                    uploadState = 2;
                    lastUploadTime = System.currentTimeMillis();
                    Runnable task = xlogSendTask;
                    ThreadUtils2.removeCallbacks(task);
                    ThreadUtils2.postDelayed(xlogSendTask, 6000L);
                }
            }

            @Override
            public final void onFailure(int errorCode, String reason, Throwable throwable) {
                new StringBuilder("native upload failed :").append(errorCode).append(" ").append(reason);
            }
        });
    }

    private Runnable cacheSendTask = new Runnable() {
        @Override
        public void run() {
            // The check uses the application context, but the scan uses the stored context, which
            // loadConfig has set to the application context.
            if (AppContext.getApplicationContext().getCacheDir() != null) {
                uploadLogs(uploadUrl, context.getCacheDir().getPath());
            }
            scheduledTask = null;
        }
    };

    /**
     * Reads uid and cookie from the provider again instead of using the cached fields, so a pack
     * started before config loads still sends current values.
     */
    private Runnable xlogSendTask = new Runnable() {
        @Override
        public void run() {
            long uid = 0;
            byte[] cookie = null;

            if (userInfo != null) {
                uid = userInfo.getTimestamp();
                cookie = userInfo.getData();
            }
            int appId = CrashConfig.getAppId();
            String uidStr = LongFormat.toUnsignedString(uid);
            new StringBuilder("sSendXlogTask uid:").append(uid).append(",appId").append(appId);

            LogUploader.packAndUpload(AppContext.getApplicationContext(), 8, uidStr, cookie, appId,
                    appVersion, null, null, new FileFilter() {
                @Override
                public final boolean accept(File file) {
                    // Keeps files whose modification time is within 86400000 ms (24 hours) of now,
                    // in either direction, so timestamps slightly in the future also pass.
                    boolean last24Hours = (Math.abs(file.lastModified() - System.currentTimeMillis()) <= 86400000L);
                    return last24Hours;
                }
            }, 2);
        }
    };

    /**
     * Returns epoch milliseconds for the first run of eight digits starting with "20", followed by
     * an underscore and six digits, parsed in the default time zone. It returns 0 for names that
     * are not jni_log dumps, names with no match, and parse failures.
     */
    private static long parseCrashTime(String fileName) {
        if (!TextUtils.isEmpty(fileName) && fileName.startsWith("jni_log") && (fileName.endsWith(".dmp")
                || fileName.endsWith(".dmp2"))) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                Pattern p = Pattern.compile("20[0-9][0-9]\\d{4}_\\d{6}");
                Matcher m = p.matcher(fileName);
                if (!m.find()) {
                    return 0;
                }

                Date date = formatter.parse(m.group());

                return date.getTime();
            } catch (Exception ex) {
                Log.e("CrashLogSender", "parse time failed: " + ex.getMessage());
            }
        }

        return 0;
    }

    /**
     * Class initialisation creates the instance on first access, and the JVM guarantees this
     * happens once even under concurrent calls.
     */
    static final class InstanceHolder {
        static CrashLogSender instance = new CrashLogSender(AppContext.getApplicationContext());
    }

    static final class LinkerLogFile {
        static String getLinkerLogPath(Context context) {
            // The linker log lives in the app's internal files directory, not in the crash cache
            // directory.
            return context.getFilesDir().getPath() + "/LinkerTest.log";
        }

        // Keeps only the last lines of the linker log, in their original order.
        static List<String> readLinkerLog(Context context) {
            List<String> lines = new ArrayList<String>();
            if (context == null) {
                return lines;
            } else {
                // Lines go into a nine-slot ring buffer. With 12 lines, L10 to L12 overwrite slots
                // 0 to 2 and needToRead ends at 3, so reading from slot 3 yields L4 to L12 in
                // order. With 5 lines it yields L1 to L5, and an empty file yields an empty list.
                final int linkerLogReservedLines = 9;
                File linkerLogFile = new File(getLinkerLogPath(context));
                if (!linkerLogFile.exists() || !linkerLogFile.isFile() || !linkerLogFile.canRead()) {
                    return lines;
                } else {
                    Scanner scanner = null;

                    try {
                        scanner = new Scanner(linkerLogFile);
                        String[] buf = new String[linkerLogReservedLines];
                        int needToRead = 0;
                        boolean full = false;

                        while (scanner.hasNextLine()) {
                            buf[needToRead] = scanner.nextLine();
                            needToRead = (needToRead + 1);
                            if (needToRead >= linkerLogReservedLines) {
                                full = true;
                                needToRead = 0;
                            }
                        }

                        int size = full ? linkerLogReservedLines : needToRead;
                        int i = full ? needToRead : 0;
                        int j = 0;
                        while (j < size) {
                            lines.add(buf[(i + j) % linkerLogReservedLines]);
                            j++;
                        }

                        return lines;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (scanner != null) {
                            scanner.close();
                        }

                    }

                    // Reached only after an exception, and returns the lines collected so far,
                    // which is still empty at that point.
                    return lines;
                }
            }

        }

        /**
         * Rewrites the file with the given lines plus a "slim time" marker line, and adds that
         * marker to the caller's list. If the list is null or empty, the file is only deleted.
         */
        static void writeLinkerLog(Context context, List<String> lines) {
            if (context == null) {
                return;
            } else {
                File linkerLogFile = new File(getLinkerLogPath(context));
                if (linkerLogFile.exists()) {
                    try {
                        linkerLogFile.delete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (lines != null && lines.size() > 0) {
                    // The marker is written as an ordinary line, so it counts toward the nine
                    // lines kept on the next trim.
                    lines.add("-- slim time: " + System.currentTimeMillis());
                    StringBuilder lb = new StringBuilder();

                    String logStr;
                    // Joins the lines, ending each with a newline, including the last one.
                    for (Iterator ft = lines.iterator(); ft.hasNext(); lb.append(logStr).append("\n")) {
                        logStr = (String) ft.next();
                    }

                    FileOutputStream sos = null;
                    OutputStreamWriter ssw = null;

                    try {
                        // createNewFile returns false if the file is still there, for example when
                        // the delete failed, and nothing is written in that case.
                        if (linkerLogFile.createNewFile()) {
                            sos = new FileOutputStream(linkerLogFile);
                            ssw = new OutputStreamWriter(sos);
                            ssw.write(lb.toString());
                            ssw.flush();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (ssw != null) {
                                ssw.close();
                            }

                            if (sos != null) {
                                sos.close();
                            }
                        } catch (IOException ex) {
                            ;
                        }

                    }

                } else {
                    return;
                }
            }
        }
    }

}
