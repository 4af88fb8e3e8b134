/*
 * Keeps a log directory trimmed: a background thread sorts the file names, uploads the content of
 * the newest finished file through LogUploader, and deletes the older files. scheduleCleanup
 * starts a thread whose CleanupTask calls cleanupOldLogs. That method holds this object's lock for
 * the whole pass, so overlapping passes run one at a time. When the newest name is today's
 * yyyyMMdd.log, that file is skipped for both reading and deletion. The reported file survives
 * when its upload fails.
 */
package com.alipay.security.mobile.module.log;

import com.alipay.security.mobile.module.http.v2.LogUploader;
import com.alipay.security.mobile.module.util.FileUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogFileManager {
    private File logDir = null;

    private LogUploader uploader = null;

    public LogFileManager(String strDir, LogUploader uploader) {
        AppMethodBeat.i(659);
        this.logDir = new File(strDir);
        this.uploader = uploader;
        AppMethodBeat.o(659);
    }

    /**
     * Wraps the text as a JSON object with type "id" and the text under error; if building it
     * throws, an empty string is returned instead.
     */
    private static String errorJson(String msg) {
        AppMethodBeat.i(662);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", "id");
            jsonObj.put("error", msg);
        } catch (Exception e) {
            AppMethodBeat.o(662);
            return "";

        }
        String ret = jsonObj.toString();
        AppMethodBeat.o(662);
        return ret;
    }

    final void cleanupOldLogs() throws JSONException {
        synchronized (this) {
            AppMethodBeat.i(661);
            if (null == logDir) {
                AppMethodBeat.o(661);
                return;
            }

            if (!logDir.exists() || !logDir.isDirectory() || logDir.list().length == 0) {
                AppMethodBeat.o(661);
                return;
            }

            List<String> fileList = new ArrayList<String>();
            String[] files = logDir.list();

            for (String file : files) {
                fileList.add(file);
            }

            // Names sort as plain strings, so yyyyMMdd.log files fall in date order and the last
            // one is the newest; every name in the directory takes part, including any not named
            // by date.
            Collections.sort(fileList);

            String lastFile = fileList.get(fileList.size() - 1);
            int fileCount = fileList.size();
            Date date = Calendar.getInstance().getTime();
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String strTodayFileName = dateFormat.format(date) + ".log";

            // Today's log is still being written, so report the newest finished one instead
            if (lastFile.equals(strTodayFileName)) {
                // With today's file alone there is nothing finished to report, so the pass ends
                // without uploading or deleting.
                if (fileList.size() < 2) {
                    AppMethodBeat.o(661);
                    return;
                }

                // Example: with names A, B, C, T and T being today's, lastFile becomes C and
                // fileCount becomes 3, so the delete loop stops before T.
                lastFile = fileList.get(fileList.size() - 2);
                fileCount--;
            }

            String content = FileUtils.readFileContent(logDir.getAbsolutePath(), lastFile);
            String data = errorJson(content);
            // Keep the reported file if the upload failed
            if (!uploader.upload(data)) {
                fileCount--;
            }

            // Deletes the first fileCount sorted names: with A, B, C, T and a failed upload,
            // fileCount drops to 2, so A and B are deleted while C and T stay.
            int i = 0;
            while (i < fileCount) {
                String fileName = fileList.get(i);
                new File(logDir, fileName).delete();
                i++;
            }

            AppMethodBeat.o(661);
        }
    }

    /**
     * Starts a new thread on each call and returns at once.
     */
    public final void scheduleCleanup() {
        AppMethodBeat.i(660);
        Thread cleaner = new Thread(new CleanupTask(this));
        cleaner.start();
        AppMethodBeat.o(660);
    }
}
