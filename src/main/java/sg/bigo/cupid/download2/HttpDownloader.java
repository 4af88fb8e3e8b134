/*
 * Downloads a URL into a resumable temp file from DownloadPaths, then moves it to the caller's
 * path, reporting progress, success or a numeric fail code to an IDownloadListener. download
 * queues the work on a NETWORK task. doDownload cleans stale temp files, sends a HEAD request to
 * learn whether byte ranges are supported, then enqueues the real GET on the OkHttp client. The
 * callback streams the body into the temp file and checks for cancel after each 8 KB chunk. The
 * downloading and cancelled flags are shared by callers, doDownload and the callback, and are
 * reset on the callback's normal exit paths.
 */
package sg.bigo.cupid.download2;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.common.AppContext;
import sg.bigo.common.FileUtils;
import sg.bigo.common.NetworkUtils;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.download.IDownloadListener;
import sg.bigo.cupid.download.Downloader;
import sg.bigo.cupid.download.FakeUriReportDownloadListener;
import sg.bigo.cupid.statis.StatisReporter;
import sg.bigo.log.Log;

public final class HttpDownloader implements Downloader {
    /**
     * Set by cancel and polled by the response callback after each written chunk; cleared again
     * when a download starts or ends. It is volatile because it is written and read on different
     * threads.
     */
    volatile boolean cancelled;
    /**
     * True from the moment doDownload commits to a transfer until the callback or a request
     * failure ends it. While it is true, further doDownload calls return without any listener
     * callback.
     */
    volatile boolean downloading;
    /**
     * Used both for the synchronous HEAD probe and for the asynchronous GET.
     */
    private OkHttpClient client;

    /**
     * Closes a stream, file or response and prints any exception, so cleanup of the remaining
     * resources still runs.
     */
    private static void closeQuietly(Closeable closeable) {
        AppMethodBeat.i(48444);
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(48444);
    }

    public HttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Overload with a report total of 0, which skips statistics reporting.
     */
    public final void download(String url, String filePath, IDownloadListener l) {
        AppMethodBeat.i(48440);
        download(url, filePath, 0, l);
        AppMethodBeat.o(48440);
    }

    @Override
    public final void download(String url, String filePath, int reportTotal, IDownloadListener l) {
        AppMethodBeat.i(48441);
        // Returns at once because the download runs on a NETWORK task, so listener callbacks come
        // from background threads.
        TaskExecutor.getInstance().execute(TaskType.NETWORK, () -> reportAndDownload(reportTotal, url, filePath, l));
        AppMethodBeat.o(48441);
    }

    /**
     * A total of 0 downloads with the caller's listener unchanged. Otherwise the next protocol
     * sequence id is taken and marked as sent with the total in StatisReporter. That id is then
     * passed along with the listener to a FakeUriReportDownloadListener wrapper.
     */
    private void reportAndDownload(int total, String url, String filePath, IDownloadListener l) {
        AppMethodBeat.i(48443);
        if (total == 0) {
            doDownload(url, filePath, l);
            AppMethodBeat.o(48443);
            return;
        }
        ProtoSourceHelper.getInstance();
        int answer = ProtoSourceHelper.getNextSeqId();
        StatisReporter.instance.markRequestSend(total, answer);
        doDownload(url, filePath, new FakeUriReportDownloadListener(l, Integer.valueOf(answer)));
        AppMethodBeat.o(48443);
    }

    @Override
    public final void cancel() {
        // Only raises the flag. The running callback notices it after its next chunk, keeps the
        // partial temp file and returns without calling the listener.
        this.cancelled = true;
    }

    @Override
    public final boolean isDownloading() {
        return this.downloading;
    }

    @Override
    public final boolean isStopped() {
        return this.cancelled;
    }

    /**
     * Synchronized so two callers cannot both pass the downloading check. The lock is released
     * once the GET is enqueued, not when it completes. Fail codes here are 1020 for an empty URL,
     * 1021 for no network, 1022 for no temp file and 1023 for a HEAD or request-building error;
     * the callback uses 1025 to 1035.
     */
    private synchronized void doDownload(String url, String filePath, IDownloadListener l) {
        AppMethodBeat.i(48442);
        if (TextUtils.isEmpty(url)) {
            if (l != null) {
                l.onFail(1020, "empty url");
            }
            AppMethodBeat.o(48442);
        } else if (NetworkUtils.isNetworkConnected()) {
            if (!this.downloading) {
                // Remove temp files older than 7 days, at most once every 12 hours.
                if (System.currentTimeMillis() - DownloadPaths.lastCleanTime >= 43200000) {
                    // lastCleanTime is static, so the 12-hour window is shared by every
                    // HttpDownloader. It starts at 0, so the first download in a process runs the
                    // cleanup.
                    DownloadPaths.lastCleanTime = System.currentTimeMillis();
                    File dir = DownloadPaths.getDownloadTmpDir(AppContext.getApplicationContext());
                    if (dir != null) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            for (File oldFile : files) {
                                // 604800000 ms is 7 days; temp files touched more recently are
                                // kept so they can still be resumed.
                                if (System.currentTimeMillis() - oldFile.lastModified() > 604800000) {
                                    oldFile.delete();
                                }
                            }
                        }
                    }
                }
                File downloadFile = DownloadPaths.getDownloadFile(AppContext.getApplicationContext(), url);
                // This happens when the context is null or neither cache location can be created.
                if (downloadFile == null) {
                    if (l != null) {
                        l.onFail(1022, "create tmp file fail");
                    }
                    AppMethodBeat.o(48442);
                    return;
                }
                long allLen;
                // Marks the transfer as started before any network call. A concurrent doDownload
                // then waits on the lock, sees downloading and does nothing.
                this.downloading = true;
                this.cancelled = false;
                long endPosition = 0;
                long startPosition = 0;
                boolean isSupportRange = false;
                try {
                    // The HEAD request runs synchronously on this task thread. Only its
                    // Accept-Ranges and Content-Length headers are read, and those stay available
                    // after close.
                    Response response = this.client.newCall(new Request.Builder().url(url).method("HEAD", null).build()).execute();
                    response.close();
                    isSupportRange = "bytes".equalsIgnoreCase(response.header("Accept-Ranges", null));
                    Request request;
                    if (isSupportRange) {
                        // Resume a partial temp file; a complete one is downloaded again.
                        if (downloadFile.exists()) {
                            startPosition = downloadFile.length();
                            // Example: if the temp file holds 1000 bytes and HEAD reports
                            // Content-Length 1000, the file is deleted and the request asks for
                            // bytes=0-. With 400 bytes it asks for bytes=400-.
                            if (String.valueOf(startPosition).equals(response.header("Content-Length", null))) {
                                downloadFile.delete();
                            } else {
                                endPosition = startPosition;
                            }
                        }
                        request = new Request.Builder().url(url).header("RANGE", "bytes=" + endPosition + "-").build();
                        allLen = endPosition;
                    } else {
                        request = new Request.Builder().url(url).build();
                        allLen = endPosition;
                    }
                    final File tmpFile = downloadFile;
                    // rangeStart is the resume offset: the existing temp length when resuming,
                    // otherwise 0.
                    final long rangeStart = allLen;
                    final IDownloadListener listener = l;
                    final String targetPath = filePath;
                    // Enqueue returns immediately, so doDownload exits with downloading still
                    // true; the callback clears it.
                    this.client.newCall(request).enqueue(new Callback() {
                        @Override
                        public final void onFailure(Call call, IOException e) {
                            // Connection-level failure of the GET. It reports 1030 and frees the
                            // downloader, leaving the temp file untouched.
                            AppMethodBeat.i(48437);
                            if (listener != null) {
                                listener.onFail(1030, "onFailure" + e.getMessage());
                            }
                            HttpDownloader.this.downloading = false;
                            HttpDownloader.this.cancelled = false;
                            AppMethodBeat.o(48437);
                        }

                        @Override
                        public final void onResponse(Call call, Response response) throws IOException {
                            AppMethodBeat.i(48438);
                            InputStream is = null;
                            RandomAccessFile file = null;
                            try {
                                try {
                                    if (response != null && response.isSuccessful()) {
                                        long currentPosition;
                                        long totalLen = response.body().contentLength();
                                        // A 206 means the server honoured the range, so totalLen
                                        // becomes the full file size: resuming at 400 with 600
                                        // bytes left gives 1000. Any other success status sends
                                        // the whole body, so the stale temp file is dropped and
                                        // writing starts at 0.
                                        if (response.code() == 206) {
                                            totalLen = totalLen < 0 ? -1 : totalLen + rangeStart;
                                            currentPosition = rangeStart;
                                        } else {
                                            tmpFile.delete();
                                            currentPosition = 0;
                                        }
                                        // rwd mode writes content synchronously to the device, so
                                        // an interrupted transfer leaves on disk what it has
                                        // written.
                                        file = new RandomAccessFile(tmpFile, "rwd");
                                        if (currentPosition > 0) {
                                            file.seek(rangeStart);
                                        }
                                        is = response.body().byteStream();
                                        byte[] buffer = new byte[8192];
                                        while (true) {
                                            int len = is.read(buffer);
                                            if (len == -1) {
                                                break;
                                            }
                                            file.write(buffer, 0, len);
                                            currentPosition += (long) len;
                                            if (listener != null && totalLen > 0) {
                                                // Progress is a whole percentage of the full file:
                                                // with totalLen 1000 and currentPosition 500 it
                                                // reports 50. It is skipped when the length is
                                                // unknown (-1).
                                                listener.onProgress((int) ((100.0f * ((float) currentPosition)) / ((float) totalLen)));
                                            }
                                            if (HttpDownloader.this.cancelled) {
                                                // Keep the partial temp file so a later download can resume it.
                                                file.getFD().sync();
                                                // Truncates any older bytes beyond what was written
                                                // in this run, so the file length equals the resume
                                                // offset used next time.
                                                file.setLength(currentPosition);
                                                HttpDownloader.this.downloading = false;
                                                HttpDownloader.this.cancelled = false;
                                                closeQuietly(is);
                                                closeQuietly(file);
                                                closeQuietly(response);
                                                AppMethodBeat.o(48438);
                                                return;
                                            }
                                        }
                                        // Forces the written data and metadata to the device
                                        // before the file is moved.
                                        file.getFD().sync();
                                        File targetFile = new File(targetPath);
                                        File parentFile = targetFile.getParentFile();
                                        if (parentFile != null && !parentFile.exists()) {
                                            parentFile.mkdirs();
                                        }
                                        // The target is deleted first because File.renameTo may
                                        // fail when the destination exists on some platforms.
                                        if (targetFile.exists()) {
                                            targetFile.delete();
                                        }
                                        if (renameWithFallback(tmpFile, targetFile)) {
                                            if (listener != null) {
                                                listener.onSuccess(targetFile);
                                            }
                                        } else {
                                            FileUtils.deleteRecursively(tmpFile);
                                            if (listener != null) {
                                                listener.onFail(1035, "rename fail");
                                            }
                                        }
                                    } else {
                                        // A failed HTTP status discards the temp file only while
                                        // the network is up; offline, the partial file is kept for
                                        // a later resume. The status code is sent as the fail
                                        // message.
                                        if (NetworkUtils.isNetworkConnected()) {
                                            FileUtils.deleteRecursively(tmpFile);
                                        }
                                        if (listener != null) {
                                            listener.onFail(1025, "" + response.code());
                                        }
                                    }
                                } catch (FileNotFoundException e) {
                                    Log.e("HttpDownloader", "FileNotFoundException");
                                    if (listener != null) {
                                        listener.onFail(1026, "FileNotFoundException " + e.getMessage());
                                    }
                                    e.printStackTrace();
                                } catch (MalformedURLException e) {
                                    Log.e("HttpDownloader", "MalformedURLException");
                                    if (listener != null) {
                                        listener.onFail(1027, "MalformedURLException " + e.getMessage());
                                    }
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    Log.e("HttpDownloader", "IOException:" + e.getMessage());
                                    if (listener != null) {
                                        listener.onFail(1028, "IOException" + e.getMessage());
                                    }
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Log.e("HttpDownloader", "Exception:" + e.getMessage());
                                    if (listener != null) {
                                        listener.onFail(1029, "fail Exception " + e.getMessage());
                                    }
                                    e.printStackTrace();
                                }
                            } catch (Throwable th) {
                                closeQuietly(is);
                                closeQuietly(file);
                                closeQuietly(response);
                                AppMethodBeat.o(48438);
                                throw th;
                            }
                            closeQuietly(is);
                            closeQuietly(file);
                            closeQuietly(response);
                            // Each handled outcome ends here, freeing the downloader for the next
                            // request.
                            HttpDownloader.this.downloading = false;
                            HttpDownloader.this.cancelled = false;
                            AppMethodBeat.o(48438);
                        }

                        // Renames the file, falling back to copying it next to the target and renaming the copy.
                        private boolean renameWithFallback(File fromFile, File toFile) {
                            AppMethodBeat.i(48439);
                            try {
                                toFile.createNewFile();
                            } catch (IOException e) {
                            }
                            if (!fromFile.renameTo(toFile)) {
                                // Fallback for when a direct rename fails, for example across file
                                // systems. The file is copied to a ".temp" sibling of the target,
                                // which is then renamed within the same directory. The source is
                                // deleted only after both steps succeed.
                                File newToFile = new File(toFile.getParentFile(), toFile.getName() + ".temp");
                                if (!FileUtils.copyFile(fromFile, newToFile) || !newToFile.renameTo(toFile)) {
                                    AppMethodBeat.o(48439);
                                    return false;
                                }
                                FileUtils.deleteRecursively(fromFile);
                            }
                            AppMethodBeat.o(48439);
                            return true;
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    if (l != null) {
                        l.onFail(1023, "fail IOException" + e.getMessage());
                    }
                    this.downloading = false;
                    this.cancelled = false;
                    AppMethodBeat.o(48442);
                    return;
                }
            }
            AppMethodBeat.o(48442);
        } else {
            if (l != null) {
                l.onFail(1021, "network is not available");
            }
            AppMethodBeat.o(48442);
        }
    }
}
