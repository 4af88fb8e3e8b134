/*
 * Downloads a URL into a local file as a prioritized runnable task, resuming from the file's
 * current length. run calls download, which first asks the server for the total size. It then
 * requests only the missing byte range and appends to or rewrites the file in 1 KB chunks until
 * end of stream, cancel or pause. Success and failure go to the DownloadCallback, always posted to
 * the supplied executor rather than called on the download thread. Whether download returns or
 * throws, run then notifies the CompletionListener with the token.
 */
package sg.bigo.dynamic.engine;

import android.net.TrafficStats;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import sg.bigo.log.Log;

public final class DownloadTask extends PriorityTask {
    private File targetFile;
    /**
     * When true, a cancelled download deletes the target file during cleanup, so a later run
     * starts from zero instead of resuming.
     */
    private boolean deleteOnCancel;
    /**
     * Checked between chunks of the read loop; when set, download stops with result 3 and posts no
     * callback.
     */
    private boolean cancelled;
    private String logTag;
    private CompletionListener finishListener;
    private DownloadCallback callback;
    private String url;
    /**
     * Checked after cancelled; a pause stops with result 2 and keeps the partial file, so the next
     * run resumes from its length.
     */
    private boolean paused;
    /**
     * Time of the last progress post; starting at 0 makes the first chunk always pass the interval
     * check.
     */
    private long lastProgressTime;
    /**
     * Minimum gap in milliseconds between progress posts; a post needs strictly more than this.
     */
    private long progressIntervalMs;
    /**
     * Runs every callback Runnable, keeping listener code off the download thread.
     */
    ThreadPoolExecutor executor;
    /**
     * Passed back to the CompletionListener so the owner can tell which task ended.
     */
    public String token;
    private String resourceDir;

    /**
     * priority and fifo go to PriorityTask for queue ordering; cancelled and paused start cleared,
     * and deleteOnCancel starts true.
     */
    public DownloadTask(String token, String url, File targetFile, int priority, boolean fifo, CompletionListener finishListener, DownloadCallback callback, ThreadPoolExecutor executor) {
        super(priority, fifo);
        this.logTag = "DDAI_Task";
        this.cancelled = false;
        this.paused = false;
        this.lastProgressTime = 0;
        this.progressIntervalMs = 100;
        this.resourceDir = "dynamic_res";
        this.deleteOnCancel = true;
        this.finishListener = finishListener;
        this.token = token;
        this.url = url;
        this.targetFile = targetFile;
        this.callback = callback;
        this.executor = executor;
    }

    /**
     * Downloads the remaining bytes of the target file.
     * Returns 0 on completion, 1 on failure, 2 when paused and 3 when cancelled.
     */
    private int download() {
        AppMethodBeat.i(31383);
        // Tags sockets opened by this thread so Android's per-thread traffic statistics can
        // attribute this download's bytes.
        TrafficStats.setThreadStatsTag(1);
        // Start marker only; the callback is not invoked here.
        OnExecutor(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(31376);
                AppMethodBeat.o(31376);
            }
        });
        final File file = this.targetFile;
        long downloadLength;
        // An existing file is treated as a partial download whose length becomes the resume
        // offset; for example, 400 bytes on disk leads to a request for bytes=400-.
        if (file.exists()) {
            downloadLength = file.length();
            StringBuilder stringBuilder = new StringBuilder("file.exists downloadLength=");
            stringBuilder.append(downloadLength);
            stringBuilder.append("; file=");
            stringBuilder.append(file.getAbsolutePath());
        } else {
            // A creation failure is only printed and the download proceeds from offset 0; if the
            // file still can't be created, opening the RandomAccessFile later throws an
            // IOException, which ends in the failure callback.
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            downloadLength = 0L;
        }
        StringBuilder stringBuilder2 = new StringBuilder("getContentLength token=");
        stringBuilder2.append(this.token);
        // This is a separate full request. A value below 1 covers the -1 returned for any error or
        // unknown length, and also an empty resource, and all of these are treated as failure.
        long contentLength = fetchContentLength(this.url);
        if (contentLength < 1) {
            Log.e(this.logTag, "getContentLength error contentLength =" + contentLength);
            OnExecutor(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(31377);
                    callback.onFailure();
                    AppMethodBeat.o(31377);
                }
            });
            AppMethodBeat.o(31383);
            return 1;
        }
        // A local length equal to the server's total means the file is already complete, so
        // success is posted without a second request.
        if (contentLength == downloadLength) {
            Log.w(this.logTag, "getContentLength success & finish! contentLength =" + contentLength);
            OnExecutor(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(31378);
                    callback.onSuccess(file);
                    AppMethodBeat.o(31378);
                }
            });
            AppMethodBeat.o(31383);
            return 0;
        }
        stringBuilder2 = new StringBuilder("getContentLength success contentLength =");
        stringBuilder2.append(contentLength);
        // The Range header asks only for the bytes past the local length; a server that honours it
        // answers 206, otherwise 200 with the whole body.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().header("RANGE", "bytes=" + downloadLength + "-").url(this.url).build();
        ResponseBody body = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        // Failures found inside the try are only flagged, so the failure callback is posted after
        // the finally block has closed the body, stream and file.
        boolean notifyFailure = false;
        // Set only when the try block completes or an IOException is caught; if it is still false
        // in finally, some other throwable is leaving the method.
        boolean handled = false;
        int result = 1;
        try {
            Response response = client.newCall(request).execute();
            if (response == null) {
                notifyFailure = true;
            } else if (!response.isSuccessful()) {
                // Kept so the finally block closes the error body.
                body = response.body();
                notifyFailure = true;
            } else {
                StringBuilder stringBuilder3 = new StringBuilder("download got response ");
                stringBuilder3.append(response.code());
                body = response.body();
                if (body == null) {
                    OnExecutor(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(31379);
                            callback.onFailure();
                            AppMethodBeat.o(31379);
                        }
                    });
                    result = 1;
                } else {
                    inputStream = body.byteStream();
                    // Opened in rw mode so bytes before the resume offset stay in place.
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    if (response.code() != 206) {
                        // A full body replaces the partial file from the start.
                        downloadLength = 0L;
                        randomAccessFile.setLength(0L);
                    }
                    // With a 206 and 400 bytes on disk, writing starts at position 400; after a
                    // 200 it starts at 0 in an emptied file.
                    randomAccessFile.seek(downloadLength);
                    byte[] buffer = new byte[1024];
                    int received = 0;
                    // Assumed success from here: the loop only lowers it to 3 or 2, and an
                    // IOException overrides it through notifyFailure.
                    result = 0;
                    while (true) {
                        int read = inputStream.read(buffer);
                        // End of stream is the only way the loop posts success.
                        if (read == -1) {
                            StringBuilder stringBuilder4 = new StringBuilder("download finish token=");
                            stringBuilder4.append(this.token);
                            OnExecutor(new Runnable() {
                                @Override
                                public final void run() {
                                    AppMethodBeat.i(31381);
                                    callback.onSuccess(file);
                                    AppMethodBeat.o(31381);
                                }
                            });
                            break;
                        }
                        // Cancel and pause are checked after a read but before its write, so the
                        // chunk just read is dropped; after a pause the file ends at the last
                        // written chunk, which is where the next resume starts.
                        if (this.cancelled) {
                            result = 3;
                            break;
                        }
                        if (this.paused) {
                            result = 2;
                            break;
                        }
                        received += read;
                        randomAccessFile.write(buffer, 0, read);
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - this.lastProgressTime > this.progressIntervalMs) {
                            this.lastProgressTime = currentTimeMillis;
                            // Progress counts bytes already on disk plus bytes written in this
                            // run: resuming at 400 with 300 received gives 700 of a contentLength
                            // of 1000.
                            long current = received + downloadLength;
                            StringBuilder stringBuilder5 = new StringBuilder("download onProgress c=");
                            stringBuilder5.append(current);
                            stringBuilder5.append(";t=");
                            stringBuilder5.append(contentLength);
                            // Progress marker only; the callback is not invoked here.
                            OnExecutor(new Runnable() {
                                @Override
                                public final void run() {
                                    AppMethodBeat.i(31380);
                                    AppMethodBeat.o(31380);
                                }
                            });
                        }
                    }
                }
            }
            handled = true;
        } catch (IOException e) {
            e.printStackTrace();
            notifyFailure = true;
            handled = true;
        } finally {
            if (body != null) {
                try {
                    body.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Deletion happens only after the RandomAccessFile is closed above, and only for a
                // cancel with deleteOnCancel set; a pause keeps the file.
                if (this.cancelled && this.deleteOnCancel && file != null) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!handled) {
                // An unexpected throwable is propagating; close the trace section before it leaves.
                AppMethodBeat.o(31383);
            }
        }
        // A null response, an unsuccessful status or an IOException ends here with one failure
        // callback and result 1. The null-body path has already notified.
        if (notifyFailure) {
            OnExecutor(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(31382);
                    callback.onFailure();
                    AppMethodBeat.o(31382);
                }
            });
            AppMethodBeat.o(31383);
            return 1;
        }
        // Reached on success (0), pause (2), cancel (3), or the null-body failure (1).
        AppMethodBeat.o(31383);
        return result;
    }

    /**
     * Every callback invocation in this class goes through here, so callbacks run on the
     * executor's threads.
     */
    private void OnExecutor(Runnable runnable) {
        AppMethodBeat.i(31384);
        this.executor.execute(runnable);
        AppMethodBeat.o(31384);
    }

    /**
     * Issues a plain GET and reads the size from the body's declared length, closing the body
     * without reading it. Returns -1 when the request throws, the status is unsuccessful, there is
     * no body, or the server declares no length.
     */
    private static long fetchContentLength(String url) {
        AppMethodBeat.i(31385);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength;
                ResponseBody body = response.body();
                if (body != null) {
                    contentLength = body.contentLength();
                    body.close();
                } else {
                    contentLength = -1;
                }
                AppMethodBeat.o(31385);
                return contentLength;
            }
            if (response != null && response.body() != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(31385);
        return -1;
    }

    /**
     * Any Exception escaping download is printed and reported as a failure. An Error still reaches
     * finishListener before being rethrown, so the owner hears about the token on every exit.
     */
    @Override
    public final void run() {
        AppMethodBeat.i(31386);
        try {
            download();
        } catch (Exception e) {
            e.printStackTrace();
            OnExecutor(new Runnable() {
                @Override
                public final void run() {
                    callback.onFailure();
                }
            });
        } catch (Throwable th) {
            if (this.finishListener != null) {
                this.finishListener.onFinished(this.token);
            }
            AppMethodBeat.o(31386);
            throw th;
        }
        if (this.finishListener != null) {
            this.finishListener.onFinished(this.token);
        }
        AppMethodBeat.o(31386);
    }
}
