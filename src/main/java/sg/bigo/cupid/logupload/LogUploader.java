/*
 * Collects the app's xlog files into a zip and posts it as a multipart form to an upload URL,
 * reporting the outcome through a caller's listener. zipAndUploadLogs runs on a background task:
 * it flushes the log, optionally writes an extra-info file, zips the log folder into a temporary
 * folder and hands the zip to sendLogFileWithRetry. Each upload type gets two send attempts 2 s
 * apart; if both fail, the whole zip-and-send step runs again 4 s later with the next lower type
 * (3, then 2, then 1). sendLogFile reads the shared static HttpConfig on every attempt and fails
 * straight away when it or its client is absent. The temporary folder's files are removed once the
 * cascade ends in success or final failure.
 */
package sg.bigo.cupid.logupload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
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
import sg.bigo.common.ZipUtils;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.log.Log;

public final class LogUploader {

    /**
     * Set through setHttpConfig; until then every send fails at once.
     */
    private static HttpConfig httpConfig;

    /**
     * The zip is sent under this text/plain media type even though its content is binary.
     */
    private static final MediaType MEDIA_TYPE_TEXT;

    static {
        // AppMethodBeat.i and AppMethodBeat.o bracket each method body with the same id, and every
        // early return calls o first so the pair stays matched.
        AppMethodBeat.i(48706);
        MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");
        AppMethodBeat.o(48706);
    }

    /**
     * Builds the regex selecting xlog files by the last digit of today's date;
     * type 3 yields an empty pattern.
     */
    private static String getXlogFilePattern(int uploadType) {
        AppMethodBeat.i(48703);
        String pattern = "";
        if (uploadType == 3) {
            AppMethodBeat.o(48703);
            return pattern;
        }
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // The date is formatted in the device's default time zone, so the selected digit follows
        // local midnight.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(date);
        String lastChar = day.substring(day.length() - 1);
        Matcher matcher = Pattern.compile("[0-9]").matcher(lastChar);
        if (matcher.matches()) {
            int lastDigit = Integer.decode(lastChar).intValue();
            if (uploadType == 1) {
                // With today ending in 7 this yields ".*\d[7]\.xlog$", matching names whose last
                // character before .xlog is a 7 that follows a digit.
                pattern = ".*\\d[" + lastDigit + "]\\.xlog$";
            } else if (uploadType == 2) {
                // The class holds today's digit and the previous day's digit, with 0 wrapping to
                // 9. Today ending in 0 gives "[0,9]", and ending in 7 gives "[7,6]"; the comma
                // sits inside the class as well.
                pattern = ".*\\d[" + lastDigit + "," + ((lastDigit == 0 ? 10 : lastDigit) - 1) + "]\\.xlog$";
            }
        }
        AppMethodBeat.o(48703);
        return pattern;
    }

    public static void setHttpConfig(HttpConfig httpConfig) {
        LogUploader.httpConfig = httpConfig;
    }

    /**
     * Starts the cascade at type 3 with no listener, extra info or file filter. It returns at
     * once, since the work runs on a background task.
     */
    public static void uploadLogs(Context context, int uid, String label, byte[] cookie, int appId, String versionName) {
        AppMethodBeat.i(48698);
        LogUploader.zipAndUploadLogs(context, uid, label, cookie, appId, versionName, null, null, null, 3);
        AppMethodBeat.o(48698);
    }

    /**
     * Returns at once; everything below runs on a BACKGROUND task. The failure path calls this
     * method again with a lower uploadType, so each retry builds a fresh zip under a new
     * timestamped name.
     */
    public static void zipAndUploadLogs(final Context context, final int uid, final String label, final byte[] cookie, final int appId, final String versionName, final ResultListener listener, final String extraInfo, final FileFilter fileFilter, final int uploadType) {
        AppMethodBeat.i(48699);
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            public final void run() {
                AppMethodBeat.i(48689);
                // Flushes buffered log lines to disk so the zip holds the latest entries.
                Log.flush();
                final File file = new File(context.getExternalFilesDir(null) + File.separator + "xlog");
                // A missing path, or a plain file where the folder should be, ends the run with
                // code -1 and no zip is made.
                if (!file.exists() || file.isFile()) {
                    if (listener != null) {
                        listener.onFailure(-1, "xlog dir not exists", null);
                    }
                    if (LogUploader.httpConfig != null) {
                        HttpConfig config = LogUploader.httpConfig;
                    }
                    AppMethodBeat.o(48689);
                    return;
                }
                if (!TextUtils.isEmpty(extraInfo)) {
                    // Written into the log folder ahead of zipping. Any earlier file is deleted
                    // first so content from a previous run does not stay behind.
                    File extraFile = new File(file, "extra_" + uid + "_xlog");
                    if (extraFile.exists()) {
                        extraFile.delete();
                    }
                    FileUtils.writeStringToFile(extraFile, extraInfo);
                }
                // The zip is written to a sibling folder rather than into the folder being zipped.
                final File tmpDir = new File(context.getExternalFilesDir(null) + File.separator + "xlog_tmp");
                if (!tmpDir.exists() || !tmpDir.isDirectory()) {
                    tmpDir.mkdir();
                }
                final String tmpPath = tmpDir.getAbsolutePath() + File.separator;
                final String filePattern = LogUploader.getXlogFilePattern(uploadType);
                int versionCode = AppInfo.getVersionCode();
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH);
                // For example versionName "1.2", version code 12, label "fb" and uid 42 give
                // "appLog_ver1.2_12_fb_42_" followed by a yyMMddHHmmss stamp and ".zip".
                final String zipName = "appLog_ver" + versionName + "_" + versionCode + "_" + label + "_" + uid + "_" + simpleDateFormat.format(date) + ".zip";
                File zipFile = new File(tmpPath + zipName);
                ZipUtils.zipFolder(file.getAbsolutePath(), zipFile.getAbsolutePath(), "xlog", fileFilter, filePattern);
                StringBuilder sb = new StringBuilder("logDir:");
                sb.append(file.getAbsolutePath());
                sb.append(" zipFile:");
                sb.append(tmpPath);
                sb.append(zipName);
                Log.i("log_uploader", sb.toString());
                String uploadUrl = LogSender.getInstance().getUploadUrl();
                StringBuilder urlBuilder;
                // No separator is added before "cookie=", so the base URL from LogSender directly
                // precedes it. With cookie bytes whose Base64 is "ab+c" and appId 7, the result
                // ends in "cookie=ab%2Bc&appId=7".
                if (cookie != null) {
                    urlBuilder = new StringBuilder();
                    urlBuilder.append(uploadUrl);
                    urlBuilder.append("cookie=");
                    // Flag 2 is Base64.NO_WRAP, which keeps line breaks out of the URL. A plus sign
                    // is escaped, as the server decodes a bare one as a space.
                    urlBuilder.append(Base64.encodeToString(cookie, 2).replace("+", "%2B"));
                    urlBuilder.append("&");
                    urlBuilder.append("appId");
                    urlBuilder.append("=");
                    urlBuilder.append(appId);
                    uploadUrl = urlBuilder.toString();
                } else {
                    urlBuilder = new StringBuilder();
                    urlBuilder.append(uploadUrl);
                    urlBuilder.append("cookie=null");
                    urlBuilder.append("&");
                    urlBuilder.append("appId");
                    urlBuilder.append("=");
                    urlBuilder.append(appId);
                    uploadUrl = urlBuilder.toString();
                }
                UploadListener uploadListener = new UploadListener() {
                    public final void onSuccess(int type, int code, String message) {
                        AppMethodBeat.i(48687);
                        StringBuilder sb = new StringBuilder("uploadSuccess,uploadType:");
                        sb.append(type);
                        Log.i("log_uploader", sb.toString());
                        // Clears every zip in the temporary folder, including those left by
                        // earlier upload types in this cascade.
                        LogUploader.deleteRecursively(tmpDir);
                        if (listener != null) {
                            listener.onSuccess(code, message);
                        }
                        if (LogUploader.httpConfig != null) {
                            HttpConfig config = LogUploader.httpConfig;
                        }
                        AppMethodBeat.o(48687);
                    }

                    public final void onFailure(int type, int code, String message, Throwable th) {
                        AppMethodBeat.i(48688);
                        // The 4 s delay here comes on top of the 2 s delay between send attempts.
                        // Starting at type 3 allows at most six sends in all: two each for types
                        // 3, 2 and 1.
                        final int nextType = LogUploader.nextRetryType(type);
                        if (nextType != -1) {
                            // retry with the next narrower file selection
                            TaskExecutor.getInstance().executeDelayed(TaskType.BACKGROUND, 4000, new Runnable() {
                                public final void run() {
                                    AppMethodBeat.i(48686);
                                    zipAndUploadLogs(context, uid, label, cookie, appId, versionName, listener, extraInfo, fileFilter, nextType);
                                    AppMethodBeat.o(48686);
                                }
                            });
                            AppMethodBeat.o(48688);
                            return;
                        }
                        // Reached only when no lower type remains, so the listener hears about
                        // failure just once, after the last attempt.
                        StringBuilder sb = new StringBuilder(" upload onFailure");
                        sb.append(code);
                        sb.append(message);
                        Log.i("log_uploader", sb.toString());
                        LogUploader.deleteRecursively(tmpDir);
                        if (listener != null) {
                            listener.onFailure(code, message, th);
                        }
                        if (LogUploader.httpConfig != null) {
                            HttpConfig config = LogUploader.httpConfig;
                        }
                        AppMethodBeat.o(48688);
                    }
                };
                // Both the backup folder and the file folder are tmpPath, so a failed zip stays
                // where it is for the second attempt. With retryCount 1, each type gets one first
                // send and one repeat.
                LogUploader.sendLogFileWithRetry(uploadUrl, tmpPath, tmpPath, zipName, 1, uploadType, uploadListener);
                AppMethodBeat.o(48689);
            }
        });
        AppMethodBeat.o(48699);
    }

    /**
     * Maps 3 to 2 and 2 to 1. Type 1 and any other value give -1, which ends the cascade.
     */
    private static int nextRetryType(int type) {
        if (type == 3) {
            return 2;
        }
        if (type == 2) {
            return 1;
        }
        return -1;
    }

    /**
     * retryCount counts repeats after the first send: with 2, the file is sent up to three times,
     * 2 s apart. The listener is told only the final outcome, without an upload type.
     */
    public static void uploadFileWithRetry(final String url, final String backupDir, final String fileDir, final String fileName, final int retryCount, final ResultListener listener) {
        AppMethodBeat.i(48700);
        sendLogFile(url, backupDir, fileDir, fileName, new ResultListener() {
            public final void onSuccess(int code, String message) {
                AppMethodBeat.i(48694);
                if (listener != null) {
                    listener.onSuccess(code, message);
                }
                AppMethodBeat.o(48694);
            }

            public final void onFailure(int code, String message, Throwable th) {
                AppMethodBeat.i(48695);
                if (retryCount > 0) {
                    TaskExecutor.getInstance().executeDelayed(TaskType.BACKGROUND, 2000, new Runnable() {
                        public final void run() {
                            AppMethodBeat.i(48693);
                            uploadFileWithRetry(url, backupDir, fileDir, fileName, retryCount - 1, listener);
                            AppMethodBeat.o(48693);
                        }
                    });
                    AppMethodBeat.o(48695);
                    return;
                }
                if (listener != null) {
                    listener.onFailure(code, message, th);
                }
                AppMethodBeat.o(48695);
            }
        });
        AppMethodBeat.o(48700);
    }

    /**
     * Like uploadFileWithRetry, but each outcome is tagged with uploadType so the caller can
     * choose the next file selection.
     */
    static void sendLogFileWithRetry(final String url, final String backupDir, final String fileDir, final String fileName, final int retryCount, final int uploadType, final UploadListener uploadListener) {
        AppMethodBeat.i(48705);
        sendLogFile(url, backupDir, fileDir, fileName, new ResultListener() {
            public final void onSuccess(int code, String message) {
                AppMethodBeat.i(48691);
                if (uploadListener != null) {
                    uploadListener.onSuccess(uploadType, code, message);
                }
                AppMethodBeat.o(48691);
            }

            public final void onFailure(int code, String message, Throwable th) {
                AppMethodBeat.i(48692);
                if (retryCount > 0) {
                    TaskExecutor.getInstance().executeDelayed(TaskType.BACKGROUND, 2000, new Runnable() {
                        public final void run() {
                            AppMethodBeat.i(48690);
                            sendLogFileWithRetry(url, backupDir, fileDir, fileName, retryCount - 1, uploadType, uploadListener);
                            AppMethodBeat.o(48690);
                        }
                    });
                    AppMethodBeat.o(48692);
                    return;
                }
                if (uploadListener != null) {
                    uploadListener.onFailure(uploadType, code, message, th);
                }
                AppMethodBeat.o(48692);
            }
        });
        AppMethodBeat.o(48705);
    }

    /**
     * Reads the static config on every attempt, so setHttpConfig affects retries already
     * scheduled. A missing config or client fails with -1 and an empty message, and no request is
     * made.
     */
    static void sendLogFile(String url, final String backupDir, String fileDir, final String fileName, final ResultListener listener) {
        StringBuilder stringBuilder;
        AppMethodBeat.i(48701);
        HttpConfig config = httpConfig;
        if (config == null) {
            if (listener != null) {
                listener.onFailure(-1, "", null);
            }
            AppMethodBeat.o(48701);
            return;
        }
        // The config field is read again below rather than through this local, so the header value
        // can come from a config set between these two reads.
        OkHttpClient client = config.getHttpClient();
        // This value goes only into the User-Agent header; the request itself is sent to the url
        // argument.
        String uploadUrl = httpConfig.getUploadUrl();
        if (client == null) {
            if (listener != null) {
                listener.onFailure(-1, "", null);
            }
            AppMethodBeat.o(48701);
            return;
        }
        final File file = new File(fileDir + File.separator + fileName);
        stringBuilder = new StringBuilder("sendLogFile:");
        stringBuilder.append(file.getName());
        stringBuilder.append(",url:");
        stringBuilder.append(url);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // RequestBody.create with a File streams the file when the call is sent, so the file must
        // still exist at that point.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(LogUploader.MEDIA_TYPE_TEXT, file));
        MultipartBody body = builder.build();
        // enqueue runs the request asynchronously, and OkHttp calls these callbacks on its own
        // threads. The listener therefore runs off the caller's thread, and the retry paths post
        // their next attempt back to the TaskExecutor.
        client.newCall(new Request.Builder().url(url).header("User-Agent", uploadUrl).method("POST", body).build()).enqueue(new Callback() {
            public final void onFailure(Call call, IOException e) {
                AppMethodBeat.i(48696);
                StringBuilder stringBuilder = new StringBuilder("post failed:");
                stringBuilder.append(e.getMessage());
                Log.e("log_uploader", stringBuilder.toString());
                // On a network failure the file is moved into backupDir under the same name so a
                // later attempt can find it there.
                file.renameTo(new File(backupDir + File.separator + fileName));
                if (listener != null) {
                    listener.onFailure(-1, e.getMessage(), e);
                }
                AppMethodBeat.o(48696);
            }

            public final void onResponse(Call call, Response response) throws IOException {
                AppMethodBeat.i(48697);
                StringBuilder stringBuilder;
                // Any 2xx status counts as success and deletes the sent file. A non-2xx status is
                // reported with the HTTP code, while a network failure above is reported with -1.
                if (response.isSuccessful()) {
                    file.delete();
                    stringBuilder = new StringBuilder("post success:");
                    stringBuilder.append(response.request().url().toString());
                    if (listener != null) {
                        listener.onSuccess(response.code(), response.message());
                    }
                } else {
                    stringBuilder = new StringBuilder("post failed:");
                    stringBuilder.append(response.message());
                    Log.e("log_uploader", stringBuilder.toString());
                    file.renameTo(new File(backupDir + File.separator + fileName));
                    if (listener != null) {
                        listener.onFailure(response.code(), response.message(), null);
                    }
                }
                // The body is closed after the listener returns, which releases the connection
                // whether the post succeeded or not.
                if (response != null && response.body() != null) {
                    try {
                        response.body().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AppMethodBeat.o(48697);
            }
        });
        AppMethodBeat.o(48701);
    }

    /**
     * Returns true when the target is null, missing, or a directory that cannot be listed. For a
     * directory, only its contents are passed to delete, never the directory itself, so the
     * temporary folder survives for the next run.
     */
    private static boolean deleteRecursively(File file) {
        AppMethodBeat.i(48702);
        boolean success = true;
        if (file == null || !file.exists()) {
            AppMethodBeat.o(48702);
            return true;
        } else if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                AppMethodBeat.o(48702);
                return true;
            }
            for (File child : listFiles) {
                // The &= keeps the loop going after a failed delete, so every child is tried and
                // the result is false if any failed.
                success &= deleteRecursively(child);
            }
            AppMethodBeat.o(48702);
            return success;
        } else {
            success = file.delete();
            AppMethodBeat.o(48702);
            return success;
        }
    }

    /**
     * Adds the upload type that produced each outcome, so the zip cascade knows which file
     * selection to try next.
     */
    public interface UploadListener {
        void onSuccess(int uploadType, int code, String message);

        void onFailure(int uploadType, int code, String message, Throwable throwable);
    }

    /**
     * Receives the HTTP status code and message, or -1 with an exception message when no response
     * arrived or the config was missing.
     */
    public interface ResultListener {
        void onSuccess(int code, String message);

        void onFailure(int code, String message, Throwable throwable);
    }
}
