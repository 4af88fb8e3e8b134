/*
 * Appends lines to one log file named through configure, whose settings sit in static fields
 * shared by all callers. log and logThrowable wrap their text in a list and hand it to writeLog.
 * writeLog prefixes the header, creates the directory and file as needed, and starts the file over
 * once it would pass 50 KB. Every entry point locks Logger.class, so lines from different threads
 * are not interleaved.
 */
package com.alipay.security.mobile.module.log;

import com.alipay.security.mobile.module.util.CommonUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class Logger {
    private static String logDir = "";

    private static String fileName = "";

    private static String header = "";

    public static synchronized void log(String content) {
        AppMethodBeat.i(665);
        List<String> contentList = new ArrayList<String>();
        contentList.add(content);
        writeLog(contentList);
        AppMethodBeat.o(665);
    }

    /**
     * Until this sets a non-blank file name and header, writeLog drops every line.
     */
    public static synchronized void configure(String targetLogDir, String targetFileName, String logHeader) {
        logDir = targetLogDir;
        fileName = targetFileName;
        header = logHeader;
    }

    public static synchronized void logThrowable(Throwable throwable) {
        AppMethodBeat.i(666);
        List<String> contentList = new ArrayList<String>();

        String strStackTrace = "";
        // A null throwable still writes a line, with empty text after the header.
        if (throwable != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            strStackTrace = stringWriter.toString();
        }

        contentList.add(strStackTrace);
        writeLog(contentList);
        AppMethodBeat.o(666);
    }

    private static void writeLog(List<String> contentList) {
        synchronized (Logger.class) {
            AppMethodBeat.i(667);
            if (CommonUtils.isBlank(fileName) || CommonUtils.isBlank(header)) {
            	AppMethodBeat.o(667);
                return;
            }

            StringBuffer buffer = new StringBuffer();
            buffer.append(header);

            for (String content : contentList) {
                // A line is the header followed by ", " and each entry, then a newline, so one
                // entry x gives "header, x".
                buffer.append(", " + content);
            }

            buffer.append("\n");

            try {
                File dirFile = new File(logDir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                File file = new File(logDir, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                long fileSize = file.length();
                FileWriter fwriter = null;
                // Append while the file stays within 50 KB, otherwise start it over
                if ((fileSize + buffer.length()) <= 50 * 1024) {
                    fwriter = new FileWriter(file, true);
                } else {
                    fwriter = new FileWriter(file);
                }

                try {
                    fwriter.write(buffer.toString());
                    fwriter.flush();
                } finally {
                    fwriter.close();
                }

            } catch (Exception e) {
            }
            AppMethodBeat.o(667);
        }
    }
}
