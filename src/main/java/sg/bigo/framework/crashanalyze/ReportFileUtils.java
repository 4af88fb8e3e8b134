/*
 * Builds crash report file names and writes report files. Each file holds app and device fields,
 * the stack trace, extra text, recent logcat output and app extra info. captureLogcat runs the
 * logcat command alongside two helper threads. StreamDrainer empties its stderr, and ProcessKiller
 * destroys it after 5000 ms, which ends the stdout read loop even if logcat keeps running.
 * Failures while writing or capturing are logged or printed and never thrown to the caller.
 */
package sg.bigo.framework.crashanalyze;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.acra.collections.BoundedLinkedList;

import sg.bigo.common.AppInfo;
import sg.bigo.common.NetworkUtils;
import sg.bigo.log.Log;

public final class ReportFileUtils {
    private static final SimpleDateFormat fileNameFormat;
    private static final SimpleDateFormat timeFormat;

    static {
        AppMethodBeat.i(14140);
        fileNameFormat = new SimpleDateFormat("yyMMdd_HHmmss", Locale.ENGLISH);
        timeFormat = new SimpleDateFormat("HHmmss", Locale.ENGLISH);
        AppMethodBeat.o(14140);
    }

    /**
     * Produces java_<category>_ver<versionName>_uid<id>_<yyMMdd_HHmmss>.txt, leaving out the ver
     * segment when the version name is null; category "exception" with id 0 and no version name
     * gives java_exception_uid0_ followed by the time and .txt.
     */
    public static String createLogFileName(String category, long userId) {
        AppMethodBeat.i(14137);
        String time = new SimpleDateFormat("yyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String ver = AppInfo.getVersionName();
        StringBuilder sb = new StringBuilder();
        sb.append("java_");
        sb.append(category);
        sb.append("_");
        if (ver != null) {
            sb.append("ver");
            sb.append(ver);
            sb.append("_");
        }
        sb.append("uid");
        // Only the low 32 bits are kept, read as unsigned, so -1 becomes 4294967295 and 4294967296
        // becomes 0.
        sb.append(4294967295L & userId);
        sb.append("_");
        sb.append(time);
        sb.append(".txt");
        String stringBuilder = sb.toString();
        AppMethodBeat.o(14137);
        return stringBuilder;
    }

    /**
     * Overwrites the file with sections in a fixed order: KEY=value header lines, STACK_TRACE= and
     * the trace, Extra= and the message, LOGCAT= and the captured lines, then
     * AppInfo.getExtraInfo(). The logcat capture can hold the caller for about 5 s.
     */
    public static void writeCrashLog(File out, Throwable throwable, String appendMsg) {
        AppMethodBeat.i(14138);
        PrintStream outStream = null;
        try {
            outStream = new PrintStream(new FileOutputStream(out));
            StringBuilder sb;
            sb = new StringBuilder();
            sb.append("APP_VERSION_CODE=");
            sb.append(AppInfo.getVersionCode());
            outStream.println(sb.toString());
            sb = new StringBuilder();
            sb.append("APP_VERSION_NAME=");
            sb.append(AppInfo.getVersionName());
            outStream.println(sb.toString());
            sb = new StringBuilder();
            sb.append("NETWORK_TYPE=");
            sb.append(NetworkUtils.getNetworkTypeCode());
            outStream.println(sb.toString());
            sb = new StringBuilder();
            sb.append("PHONE_MODEL=");
            sb.append(Build.MODEL);
            outStream.println(sb.toString());
            sb = new StringBuilder();
            sb.append("ANDROID_VERSION=");
            sb.append(Build.VERSION.SDK_INT);
            outStream.println(sb.toString());
            sb = new StringBuilder();
            sb.append("THREAD_NAME=");
            sb.append(Thread.currentThread().getName());
            outStream.println(sb.toString());
            outStream.println("STACK_TRACE=");
            // A null throwable leaves the STACK_TRACE section empty; CrashSaver always passes a
            // non-null one.
            if (throwable != null) {
                throwable.printStackTrace(outStream);
            }
            outStream.println("Extra=");
            if (!TextUtils.isEmpty(appendMsg)) {
                outStream.println(appendMsg);
            }
            outStream.println();
            outStream.print("LOGCAT=");
            outStream.println(captureLogcat());
            outStream.println();
            outStream.println(AppInfo.getExtraInfo());
            outStream.flush();
        } catch (Exception e) {
            // Errors are only logged, and a partly written file stays on disk.
            Log.w("ReportFileUtils", "fail to save crash log", e);
        } finally {
            // A failure while closing is ignored so the finally block still completes.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                }
            }
            AppMethodBeat.o(14138);
        }
    }

    private static String captureLogcat() {
        AppMethodBeat.i(14139);
        try {
            List<String> commandLine = new ArrayList();
            commandLine.add("logcat");
            commandLine.add("-t");
            // -t 250 asks logcat to print the most recent 250 lines and exit; -v time prefixes
            // each line with its time.
            commandLine.add(Integer.toString(250));
            commandLine.add("-v");
            commandLine.add("time");
            // Caps the kept lines at 250, matching the count requested from logcat.
            List<String> outList = new BoundedLinkedList(250);
            Process process = Runtime.getRuntime().exec((String[]) commandLine.toArray(new String[commandLine.size()]));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            // Both helpers start before the read loop: without the drainer logcat could stall on a
            // full stderr pipe, and without the killer readLine could wait indefinitely.
            new Thread(new StreamDrainer(process)).start();
            new Thread(new ProcessKiller(5000, process)).start();
            while (true) {
                String readLine = reader.readLine();
                String line = readLine;
                if (readLine == null) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(line);
                sb.append("\n");
                outList.add(sb.toString());
            }
            reader.close();
            String outString = outList.toString();
            AppMethodBeat.o(14139);
            return outString;
        } catch (Exception e) {
            // Any failure yields an empty string, so the report still gets its LOGCAT= line.
            e.printStackTrace();
            AppMethodBeat.o(14139);
            return "";
        }
    }
}
