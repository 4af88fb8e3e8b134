/*
 * Zips the app's log directory and posts the archive as a multipart form upload, with timed
 * retries. packAndUpload does the work on a background executor: it flushes logs, writes optional
 * extra text, zips the files chosen by a filter and by getDateRange, builds the upload URL, and
 * hands off to uploadWithListener. That method wraps postFile, which enqueues the OkHttp request
 * on a lazily created shared client. postFile deletes the file on success or renames it on
 * failure. A failed upload is retried once after 2 seconds. After that, packAndUpload is rerun
 * with a narrower upload type from getRetryType before the failure reaches the caller.
 */
package sg.bigo.framework.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sg.bigo.common.AppInfo;
import sg.bigo.common.FileUtils;
import sg.bigo.common.TimeUtils;
import sg.bigo.common.ZipUtils;
import sg.bigo.crashreporter.base.BackgroundExecutor;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.log.Log;

public final class LogUploader
{

    /**
     * Shared by every postFile call; it stays null until the first post, then is reused for the
     * life of the process.
     */
    private static OkHttpClient client;
    /**
     * Content type given to the zipped log file part in each multipart body.
     */
    private static final MediaType textMediaType;

    static{
        AppMethodBeat.i(14183);
        textMediaType = MediaType.parse("text/plain; charset=utf-8");
        AppMethodBeat.o(14183);
    }

    /**
     * Result of one post, or of a post with its retries: network errors report code -1 with the
     * exception, while non-2xx responses report the HTTP code with a null throwable.
     */
    public interface UploadCallback
    {
        public void onSuccess(int code, String data);

        public void onFailure(int code, String content, Throwable e);
    }

    /**
     * Same results as UploadCallback, but each call also carries the upload type the attempt ran
     * with, so packAndUpload can pick a fallback type on failure.
     */
    public interface UploadListener
    {
        public void onSuccess(int uploadType, int code, String data);

        public void onFailure(int uploadType, int code, String content, Throwable e);
    }

    /**
     * Picks which log files to include by the last character of the current time as formatted by
     * SimpleDateFormat, when that character is a digit. Type 1 yields that digit alone. Type 2
     * yields it and the digit before it, comma separated, so a final 7 gives "7,6" and a final 0
     * gives "0,9". Type 3, any other type, or a non-digit last character return the initial value
     * unchanged. The result is passed to ZipUtils.zipFolder as its last argument.
     */
    private static String getDateRange(int uploadType){
        AppMethodBeat.i(14180);
        String RECORD_DATA = "";
        if(uploadType != 3){
            long currentTimeMillis = System.currentTimeMillis();
            Date date = new Date(currentTimeMillis);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(RECORD_DATA);
            String p = simpleDateFormat.format(date);
            String t = p.substring(p.length() - (int)1);
            Pattern pattern = Pattern.compile("[0-9]");
            Matcher matcher = pattern.matcher(t);
            if(matcher.matches()){
                // Runs only after the matcher has confirmed a single digit 0-9, so decode never
                // sees a non-number here.
                int nowDate = Integer.decode(t).intValue();
                if(uploadType == 1){
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("");
                    stringBuilder.append(nowDate);
                    stringBuilder.append("");
                    RECORD_DATA = stringBuilder.toString();
                }
                else if(uploadType == 2){
                    // previous day's last digit, wrapping 0 to 9
                    int preDate = (nowDate == 0?10:nowDate) - 1;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("");
                    stringBuilder.append(nowDate);
                    stringBuilder.append(",");
                    stringBuilder.append(preDate);
                    stringBuilder.append("");
                    RECORD_DATA = stringBuilder.toString();
                }
            }
        }
        AppMethodBeat.o(14180);
        return RECORD_DATA;
    }

    /**
     * Posts the file once. On failure with retries left, it reschedules itself 2000 ms later with
     * retries reduced by one, so retries 1 means at most two attempts. Only the last failure
     * reaches the listener, tagged with uploadType.
     */
    private static void uploadWithListener(final String uploadUrl, final String originLogFilePath, final String targetLogFilePath, final String logFileName, int retries, final int uploadType, final UploadListener listener){
        AppMethodBeat.i(14182);
        LogUploader.postFile(uploadUrl, originLogFilePath, targetLogFilePath, logFileName, new UploadCallback() {
            @Override
            public void onSuccess(int responseCode, String response) {
                AppMethodBeat.i(14173);
                UploadListener uploadListener = listener;
                if(uploadListener != null) {
                    uploadListener.onSuccess(uploadType, responseCode, response);
                }

                AppMethodBeat.o(14173);
            }

            @Override
            public void onFailure(int responseCode, String response, Throwable throwable) {
                AppMethodBeat.i(14174);
                // retries is captured from the enclosing call, so each scheduled attempt carries
                // its own lower count and the chain ends at zero.
                if(retries > 0){
                    BackgroundExecutor.scheduleDelayed(2000, new Runnable() {

                        public void run() {
                            AppMethodBeat.i(14172);
                            LogUploader.uploadWithListener(uploadUrl, originLogFilePath, targetLogFilePath, logFileName, retries-1, uploadType, listener);
                            AppMethodBeat.o(14172);
                        }
                    });
                    AppMethodBeat.o(14174);
                    return;
                }
                else{
                    UploadListener uploadListener = listener;
                    if(uploadListener != null) {
                        uploadListener.onFailure(uploadType, responseCode, response, throwable);
                    }
                    AppMethodBeat.o(14174);
                    return;
                }
            }
        });
        AppMethodBeat.o(14182);
    }


    /**
     * Same retry loop as uploadWithListener, but reporting through an UploadCallback without an
     * upload type. retryCount 2 allows three posts spaced 2000 ms apart, and failures before the
     * last one are never reported.
     */
    public static void uploadWithRetry(final String uploadUrl, final String originLogFilePath, final String targetLogFilePath, final String logFileName, int retryCount, final UploadCallback callback){
        AppMethodBeat.i(14175);
        LogUploader.postFile(uploadUrl, originLogFilePath, targetLogFilePath, logFileName, new UploadCallback() {
            @Override
            public void onSuccess(int responseCode, String response) {
                AppMethodBeat.i(14164);
                UploadCallback uploadCallback = callback;
                if(uploadCallback != null){
                    uploadCallback.onSuccess(responseCode, response);
                }
                AppMethodBeat.o(14164);
            }

            @Override
            public void onFailure(int responseCode, String response, Throwable throwable) {
                AppMethodBeat.i(14165);
                if(retryCount > 0){
                    BackgroundExecutor.scheduleDelayed(2000, new Runnable() {

                        public void run() {
                            AppMethodBeat.i(14163);
                            LogUploader.uploadWithRetry(uploadUrl, originLogFilePath, targetLogFilePath, logFileName, retryCount-1, callback);
                            AppMethodBeat.o(14163);
                        }
                    });
                    AppMethodBeat.o(14165);
                    return;
                }
                else{
                    if(callback != null){
                        callback.onFailure(responseCode, response, throwable);
                    }
                    AppMethodBeat.o(14165);
                    return;
                }
            }
        });
        AppMethodBeat.o(14175);
    }

    // Uploads targetLogFilePath/logFileName; on failure the file is moved to originLogFilePath
    static void postFile(String uploadUrl, final String originLogFilePath, final String targetLogFilePath, final String logFileName, final UploadCallback callback){
        AppMethodBeat.i(14176);
        // The client is built once: first from the value that CrashLogSender's userInfo returns
        // from getRequestBody, else a client with 20 second timeouts. Later calls skip this block.
        if(LogUploader.client == null){
            client = CrashLogSender.getInstance().userInfo != null? CrashLogSender.getInstance().userInfo.getRequestBody():null;
            if(LogUploader.client == null){
                LogUploader.client = LogUploader.createHttpClient();
            }
        }
        String userAgent = CrashConfig.getUserAgent();
        // The file to send is read from the target directory, and its name becomes the part's
        // filename.
        final File file = new File(targetLogFilePath+File.separator+logFileName);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("sendLogFile:");
        stringBuilder.append(file.getName());
        stringBuilder.append(",url:");
        stringBuilder.append(uploadUrl);

        MultipartBody.Builder a = new MultipartBody.Builder();
        a.setType(MultipartBody.FORM);
        // The zip is sent as the single form field "file" with the text/plain media type, and the
        // request is a POST carrying the user agent from CrashConfig.
        a.addFormDataPart("file", file.getName(), RequestBody.create(LogUploader.textMediaType, file));
        MultipartBody body = a.build();
        Request request = new Request.Builder().url(uploadUrl).addHeader("User-Agent", userAgent).method("POST", body).build();
        // enqueue returns at once and the callbacks run later on OkHttp's threads, so postFile
        // itself never returns a result.
        LogUploader.client.newCall(request).enqueue(new Callback(){

            @Override
            public void onFailure(Call call, IOException e) {
                AppMethodBeat.i(14166);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("post failed:");
                stringBuilder.append(e.getMessage());
                Log.e("crash_log_uploader", stringBuilder.toString());
                // On a network error the file goes back to the origin directory before the
                // callback sees the failure with code -1.
                file.renameTo(new File(originLogFilePath+File.separator+logFileName));
                UploadCallback uploadCallback = callback;
                if(uploadCallback != null) {
                    uploadCallback.onFailure(-1, e.getMessage(), e);
                }
                AppMethodBeat.o(14166);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AppMethodBeat.i(14167);
                if(response.isSuccessful()){
                    // Only a 2xx response deletes the file; the callback gets the status code and
                    // the reason phrase, not the response body.
                    file.delete();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("post success:");
                    stringBuilder.append(response.request().url().toString());
                    UploadCallback uploadCallback = callback;
                    if(uploadCallback != null) {
                        uploadCallback.onSuccess(response.code(), response.message());
                    }

                }
                else{

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("post failed:");
                    stringBuilder.append(response.message());
                    Log.e("crash_log_uploader", stringBuilder.toString());
                    // Non-2xx responses move the file as network errors do, but report the real
                    // status code and no throwable.
                    file.renameTo(new File(originLogFilePath+File.separator+logFileName));
                    UploadCallback uploadCallback = callback;
                    if(uploadCallback != null) {
                        uploadCallback.onFailure(response.code(),response.message(), null);
                    }
                }
                // The body is closed on every response path, success or not, to release the
                // connection; close errors are only printed.
                if(response != null && response.body() != null){
                    try{
                        response.body().close();
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
                AppMethodBeat.o(14167);
            }

        });
        AppMethodBeat.o(14176);
    }

    /**
     * Fallback client used when no client is supplied: 20 second connect, read and write timeouts,
     * with OkHttp defaults otherwise.
     */
    private static OkHttpClient createHttpClient(){
        AppMethodBeat.i(14177);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20000, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000, TimeUnit.MILLISECONDS);
        OkHttpClient result = builder.build();
        AppMethodBeat.o(14177);
        return result;
    }

    /**
     * Returns at once, and all the work runs in one background task. callback receives a single
     * final result: either success, or the failure left after every retry and type fallback.
     * cookie, when present, is Base64 encoded into the URL, and filter plus the date range from
     * uploadType choose what goes into the zip.
     */
    public static void packAndUpload(final Context context, final int logType, final String appName, final byte[] cookie, final int appId, final String logPickDate, final UploadCallback callback, final String extraContent, final FileFilter filter, final int uploadType){
        AppMethodBeat.i(14178);
        BackgroundExecutor.executeTask(new Runnable() {

            public void run() {
                AppMethodBeat.i(14171);
                // Flushing first pushes buffered log lines to disk, so the zip holds the latest
                // entries.
                Log.flush();
                final File logDir = new File(context.getExternalFilesDir(null)+File.separator+"");
                // A missing log directory, or a plain file in its place, ends the task with code
                // -1 and no retry.
                if(logDir.exists() && !logDir.isFile()){
                    if(!TextUtils.isEmpty(extraContent)){
                        // Extra text is written to its own file, named by log type, inside the log
                        // directory. It replaces any earlier copy, so it is zipped with the logs.
                        File extra = new File(logDir, "extra_"+logType+"");
                        if(extra.exists()) {
                            extra.delete();
                        }
                        FileUtils.writeStringToFile(extra, extraContent);
                    }
                    final File zipFileDir = new File(context.getExternalFilesDir(null)+File.separator+"");
                    // Creates the zip directory if needed; mkdir does not create missing parent
                    // directories.
                    if(!(zipFileDir.exists() && zipFileDir.isDirectory())){
                        zipFileDir.mkdir();
                    }
                    String zipFilePath = zipFileDir.getAbsolutePath()+File.separator;
                    // Each call, including a fallback rerun with a new uploadType, builds a fresh
                    // range and a fresh zip.
                    String dateRange = LogUploader.getDateRange(uploadType);
                    int version = AppInfo.getVersionCode();
                    // Name pattern is logPickDate_versionCode_appName_logType_timestamp.zip. For
                    // example, version 105, app "demo" and type 2 give logPickDate_105_demo_2_
                    // followed by the time and .zip.
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("");
                    stringBuilder.append(logPickDate);
                    stringBuilder.append("_");
                    stringBuilder.append(version);
                    stringBuilder.append("_");
                    stringBuilder.append(appName);
                    stringBuilder.append("_");
                    stringBuilder.append(logType);
                    stringBuilder.append("_");
                    stringBuilder.append(TimeUtils.format(new Date(), ""));
                    stringBuilder.append(".zip");
                    String zipFileName = stringBuilder.toString();
                    final File zipFile = new File(zipFilePath +zipFileName);

                    ZipUtils.zipFolder(logDir.getAbsolutePath(), zipFile.getAbsolutePath(), "", filter, dateRange);
                    StringBuilder stringBuilder1 = new StringBuilder();
                    stringBuilder1.append("logDir:");
                    stringBuilder1.append(logDir.getAbsolutePath());
                    stringBuilder1.append(" zipFile:");
                    stringBuilder1.append(zipFilePath);
                    stringBuilder1.append(zipFileName);
                    Log.i( "crash_log_uploader", stringBuilder1.toString());
                    String uploadUrl = "";
                    // The cookie is Base64 encoded with flag 2, Android's NO_WRAP, so no line
                    // breaks enter the URL, and each '+' becomes %2B so the server does not read
                    // it as a space. Without a cookie the literal text null is sent.
                    if(cookie != null){
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append(CrashLogSender.getInstance().getUploadUrl());
                        stringBuilder2.append("cookie=");
                        stringBuilder2.append(Base64.encodeToString(cookie, 2).replace("+", "%2B"));
                        stringBuilder2.append("&appId=");
                        stringBuilder2.append(appId);
                        uploadUrl = stringBuilder2.toString();
                    }
                    else{
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append(CrashLogSender.getInstance().getUploadUrl());
                        stringBuilder2.append("cookie=");
                        stringBuilder2.append("null");
                        stringBuilder2.append("&appId=");
                        stringBuilder2.append(appId);
                        uploadUrl = stringBuilder2.toString();
                    }
                    // Origin and target are the same directory, so a failed post leaves the zip
                    // where it was. One retry gives each upload type two posts, 2000 ms apart.
                    LogUploader.uploadWithListener(uploadUrl, zipFilePath, zipFilePath, zipFileName, 1, uploadType, new UploadListener() {
                        @Override
                        public void onSuccess(int uploadType, int responseCode, String response) {
                            AppMethodBeat.i(14169);
                            Log.i( "crash_log_uploader", "uploadSuccess,uploadType:"+uploadType);
                            // deleteRecursively empties the zip directory's contents but keeps the
                            // directory itself.
                            deleteRecursively(zipFileDir);
                            if(callback != null){
                                callback.onSuccess(responseCode, response);
                            }
                            AppMethodBeat.o(14169);
                        }

                        @Override
                        public void onFailure(int uploadType, int responseCode, String response, Throwable throwable) {
                            AppMethodBeat.i(14170);
                            // Falls back from 3 to 2 to 1. After both posts of type 3 fail, the
                            // logs are repacked with type 2 after 4000 ms, and then with type 1.
                            // Only a type 1 failure, or a type that getRetryType maps to -1,
                            // reaches the callback.
                            int type = getRetryType(uploadType);
                            if(type != -1){
                                BackgroundExecutor.scheduleDelayed(4000, new Runnable() {

                                    public void run() {
                                        AppMethodBeat.i(14168);
                                        packAndUpload(context, logType, appName, cookie, appId, logPickDate, callback, extraContent, filter, type);
                                        AppMethodBeat.o(14168);
                                    }
                                });
                                AppMethodBeat.o(14170);
                                return;
                            }
                            else{
                                Log.i("crash_log_uploader", " upload onFailure");
                                deleteRecursively(zipFileDir);
                                if(callback != null){
                                    callback.onFailure(responseCode, response, throwable);
                                }
                                AppMethodBeat.o(14170);
                                return;
                            }
                        }
                    });
                    AppMethodBeat.o(14171);
                    return;
                }
                else{
                    if(callback != null) callback.onFailure(-1, "xlog dir not exists", null);
                    AppMethodBeat.o(14171);
                    return;
                }
            }

        });
        AppMethodBeat.o(14178);
    }

    /**
     * Deletes every file beneath file, depth first, but never a directory, including file itself.
     * It returns true for null, a missing path or an unlistable directory, and otherwise whether
     * every file delete succeeded.
     */
    private static boolean deleteRecursively(File file){
        AppMethodBeat.i(14179);
        if(file == null || !file.exists()){
            AppMethodBeat.o(14179);
            return true;
        }
        boolean success = true;
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            if(files == null){
                AppMethodBeat.o(14179);
                return true;
            }
            for(File sub:files){
                // &= keeps the loop going after a failed delete, so one stuck file does not stop
                // the rest from being removed.
                success &= LogUploader.deleteRecursively(sub);
            }
        }
        else{
            success = file.delete();
        }
        AppMethodBeat.o(14179);
        return success;
    }

    // Upload type to fall back to after a failure, -1 when there is none
    private static int getRetryType(int uploadType){
        // Type 1 and any unknown type map to -1, which ends the fallback chain.
        if (uploadType == 3)
            return 2;
        if (uploadType == 2)
            return 1;
        return -1;
    }
}
