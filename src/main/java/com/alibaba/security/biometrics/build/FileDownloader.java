/*
 * Downloads a URL into a local file on a background HandlerThread and then checks the file's size.
 * download validates its arguments, starts one worker thread per FileDownloader instance on first
 * use and posts the transfer to it. When the copy finishes, checkFile compares the file's size
 * with the expected one, and the callback gets onSuccess or onFailure with one of the RESULT_
 * codes. checkFile can also be used on its own to test whether a file is already present with the
 * expected size.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {
    public static String TAG = "FileDownloader";
    /**
     * Result codes shared by checkFile and the failure callback; RESULT_OK is the only success
     * value.
     */
    public static int RESULT_OK = 0;
    public static int RESULT_INVALID_ARGS = 1;
    public static int RESULT_SIZE_MISMATCH = 2;
    public static int RESULT_FILE_MISSING = 3;
    public static int RESULT_UNKNOWN_ERROR = 9999;
    protected HandlerThread workerThread;
    protected Handler workerHandler;
    protected Context context;

    public interface DownloadCallback {
        void onSuccess(String url, String filePath, int size);

        void onFailure(int code, String url, String filePath, int size);
    }

    public FileDownloader(Context context) {
        this.context = context;
    }

    public void download(final String url, final String filePath, final int size, String reserved, final DownloadCallback downloadCallback) {
        AppMethodBeat.i(1757);
        // A null url or path fails immediately, on the caller's thread, with RESULT_INVALID_ARGS,
        // and no thread is started.
        if (url == null || filePath == null) {
            if (downloadCallback != null) {
                downloadCallback.onFailure(RESULT_INVALID_ARGS, url, filePath, size);
            }
            AppMethodBeat.o(1757);
            return;
        }
        // The worker thread is created on first use and reused by later calls on the same
        // instance. Downloads from one FileDownloader therefore run one after another, in posting
        // order.
        if (this.workerThread == null || this.workerHandler == null) {
            this.workerThread = new HandlerThread("FaceDowloader" + System.currentTimeMillis());
            this.workerThread.start();
            this.workerHandler = new Handler(this.workerThread.getLooper());
        }
        // Everything in this runnable runs on the worker thread, so both callbacks are invoked on
        // that thread, not the caller's.
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(1644);
                try {
                    String downloadTag = FileDownloader.TAG;
                    new StringBuilder("download ").append(url);
                    URLConnection connection = new URL(url).openConnection();
                    InputStream inputStream = connection.getInputStream();
                    int contentLength = connection.getContentLength();
                    String lengthTag = FileDownloader.TAG;
                    new StringBuilder("contentLength = ").append(contentLength);
                    String pathTag = FileDownloader.TAG;
                    new StringBuilder("downloadFilePath = ").append(filePath);
                    // creates the missing parent folders, the folder made at the target path is removed below
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Any earlier file at the path is removed, so the new download replaces it.
                    File targetFile = new File(filePath);
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[1024];
                    OutputStream fileOutputStream = new FileOutputStream(filePath);
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    inputStream.close();
                    // The size check and the result are skipped when there is no callback. With
                    // size -1, any completed download counts as success.
                    if (downloadCallback != null) {
                        int checkResult = FileDownloader.checkFile(filePath, size);
                        if (checkResult != FileDownloader.RESULT_OK) {
                            downloadCallback.onFailure(checkResult, url, filePath, size);
                        } else {
                            downloadCallback.onSuccess(url, filePath, size);
                        }
                    }
                } catch (Throwable th) {
                    // Network and IO errors are printed and reported as RESULT_UNKNOWN_ERROR.
                    th.printStackTrace();
                    if (downloadCallback != null) {
                        downloadCallback.onFailure(FileDownloader.RESULT_UNKNOWN_ERROR, url, filePath, size);
                    }
                }
                AppMethodBeat.o(1644);
            }
        });
        AppMethodBeat.o(1757);
    }

    /** Checks that the file exists and has the expected size; a size of -1 skips the check. */
    public static int checkFile(String path, int expectedSize) {
        AppMethodBeat.i(1758);
        new StringBuilder("checkFile ").append(path);
        // The -1 test comes before the null check, so checkFile(null, -1) still returns RESULT_OK.
        if (expectedSize == -1) {
            AppMethodBeat.o(1758);
            return RESULT_OK;
        } else if (path == null) {
            AppMethodBeat.o(1758);
            return RESULT_INVALID_ARGS;
        }
        try {
            File file = new File(path);
            if (!file.exists()) {
                AppMethodBeat.o(1758);
                return RESULT_FILE_MISSING;
            }
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // available() on a freshly opened FileInputStream gives the bytes left to read,
                // that is, the file length. For example, expecting 2048 against a 2000-byte file
                // yields RESULT_SIZE_MISMATCH.
                int available = fileInputStream.available();
                int result;
                if (available == expectedSize) {
                    result = RESULT_OK;
                } else {
                    new StringBuilder("checkFile, size=").append(available).append(",expect=").append(expectedSize);
                    result = RESULT_SIZE_MISMATCH;
                }
                try {
                    fileInputStream.close();
                } catch (IOException closeError) {
                }
                AppMethodBeat.o(1758);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException closeError) {
                    }
                }
            } catch (Throwable error) {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException closeError) {
                    }
                }
                AppMethodBeat.o(1758);
                throw error;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        Log.e(TAG, "checkFile=ERROR_UNKNOWN");
        AppMethodBeat.o(1758);
        return RESULT_UNKNOWN_ERROR;
    }
}
