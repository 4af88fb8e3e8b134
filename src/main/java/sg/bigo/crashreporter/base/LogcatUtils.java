/*
 * Captures recent logcat output as one string for crash reports. collectLogcat calls readLogcat,
 * which starts the logcat command, wraps its output in a LogcatReader with a line filter and a
 * line cap, and destroys the process afterwards. LogcatReader reads the whole stream, with or
 * without a deadline, then filters the lines and keeps the last ones in a BoundedLinkedList, which
 * drops its oldest element once full. On any failure collectLogcat logs the message and returns
 * null.
 */
package sg.bigo.crashreporter.base;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.util.Predicate;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.acra.util.IOUtils;

import sg.bigo.common.AppContext;
import sg.bigo.common.PermissionUtils;

public final class LogcatUtils {
    public static String collectLogcat() {
        AppMethodBeat.i(14119);
        try {
            // No timeout, own-pid filtering where it applies, and at most 100 lines after
            // filtering.
            String readLogcat = readLogcat(false, true, 100);
            AppMethodBeat.o(14119);
            return readLogcat;
        } catch (Throwable th) {
            Log.e("LogcatUtils", "collect logcat failed: " + th.getMessage());
            AppMethodBeat.o(14119);
            return null;
        }
    }

    /**
     * withTimeout turns on a 3000 ms read timeout. ownPidOnly keeps only this pid's lines, and only
     * below API 16. maxLines caps the number of lines kept after filtering.
     */
    private static String readLogcat(boolean withTimeout, boolean ownPidOnly, int maxLines) throws Throwable {
        String pidSuffix;
        AppMethodBeat.i(14120);
        boolean beforeJellyBean = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
        // Below API 16 the code returns null without starting logcat unless READ_LOGS is granted.
        if (beforeJellyBean && !PermissionUtils.checkPermissions(AppContext.getApplicationContext(), "android.permission.READ_LOGS")) {
            Log.e("LogcatUtils", "can not get logcat under jelly bean without read logs permission");
            AppMethodBeat.o(14120);
            return null;
        }
        int myPid = android.os.Process.myPid();
        // before Jelly Bean logcat shows all processes, so keep only lines of this pid
        if (beforeJellyBean && ownPidOnly && myPid > 0) {
            // For pid 1234 the suffix is "1234):", which matches the "( 1234):" part that the time
            // format puts after the tag.
            pidSuffix = Integer.toString(myPid) + "):";
        } else {
            pidSuffix = null;
        }
        List<String> command = new ArrayList<>();
        command.add("logcat");
        List<String> args = new ArrayList<>();
        // -t makes logcat print only its most recent 370 lines and exit, so the stream ends
        // instead of following the log; -v time adds a timestamp to each line.
        args.add("-t");
        args.add("370");
        args.add("-v");
        args.add("time");
        command.addAll(args);
        // Error output is merged into the same stream, so it is read together with the log lines
        // and cannot fill a separate pipe that nobody reads.
        Process process = new ProcessBuilder().command(command).redirectErrorStream(true).start();
        try {
            LogcatReader logcatReader = new LogcatReader(process.getInputStream());
            logcatReader.filter = new Predicate<String>() {
                // Per-call state: only the first line mentioning google-breakpad is kept, and any
                // later such lines are dropped.
                boolean seenBreakpad = false;

                @Override
                public final boolean apply(String line) {
                    AppMethodBeat.i(14103);
                    // The pid check runs first, so breakpad lines from other processes are dropped
                    // and do not use up the single breakpad line.
                    if (pidSuffix != null && !line.contains(pidSuffix)) {
                        AppMethodBeat.o(14103);
                        return false;
                    } else if (line.contains("google-breakpad")) {
                        if (this.seenBreakpad) {
                            AppMethodBeat.o(14103);
                            return false;
                        }
                        this.seenBreakpad = true;
                        AppMethodBeat.o(14103);
                        return true;
                    } else {
                        AppMethodBeat.o(14103);
                        return true;
                    }
                }
            };
            // The cap applies after the filter, so the result is the last maxLines accepted lines
            // out of everything logcat printed.
            logcatReader.tailLines = maxLines;
            if (withTimeout) {
                logcatReader.timeoutMs = 3000;
            }
            return logcatReader.read();
        } finally {
            // Runs on every path, including a failed read, so the logcat process does not outlive
            // the call.
            process.destroy();
            AppMethodBeat.o(14120);
        }
    }

    /**
     * Reads an InputStream fully and post-processes it. The package-private fields are options set
     * before read: -1 turns off tailLines or timeoutMs, and a null filter keeps every line.
     */
    public static final class LogcatReader {
        private final InputStream stream;
        int tailLines = -1;
        int timeoutMs = -1;
        Predicate<String> filter = null;

        public LogcatReader(InputStream inputStream) {
            this.stream = inputStream;
        }

        public final String read() throws IOException {
            String join;
            AppMethodBeat.i(14115);
            // The timeout path is taken only when timeoutMs was set, as readLogcat does when asked
            // for a timeout.
            String readAll = this.timeoutMs == -1 ? readAll() : readWithTimeout();
            if (this.filter == null) {
                if (this.tailLines == -1) {
                    AppMethodBeat.o(14115);
                    return readAll;
                }
                String[] split = readAll.split("\\r?\\n");
                if (split.length <= this.tailLines) {
                    AppMethodBeat.o(14115);
                    return readAll;
                }
                String join2 = TextUtils.join("\n", Arrays.copyOfRange(split, split.length - this.tailLines, split.length));
                AppMethodBeat.o(14115);
                return join2;
            }
            String[] split2 = readAll.split("\\r?\\n");
            // With a filter, accepted lines go into a list that keeps only the newest tailLines,
            // so the result is the last accepted lines, not the last lines read; the list is
            // unbounded when tailLines is -1.
            List<String> linkedList = this.tailLines == -1 ? new LinkedList<>() : new BoundedLinkedList<>(this.tailLines);
            for (String str : split2) {
                if (this.filter.apply(str)) {
                    linkedList.add(str);
                }
            }
            join = TextUtils.join("\n", linkedList);
            AppMethodBeat.o(14115);
            return join;
        }

        private String readAll() throws IOException {
            AppMethodBeat.i(14116);
            // Decodes with the platform default charset, 8192 chars at a time, until the end of
            // the stream.
            InputStreamReader inputStreamReader = new InputStreamReader(this.stream);
            try {
                StringWriter stringWriter = new StringWriter();
                char[] cArr = new char[8192];
                while (true) {
                    int read = inputStreamReader.read(cArr);
                    if (read != -1) {
                        stringWriter.write(cArr, 0, read);
                    } else {
                        return stringWriter.toString();
                    }
                }
            } finally {
                // Closing the reader also closes the underlying stream.
                IOUtils.safeClose(inputStreamReader);
                AppMethodBeat.o(14116);
            }
        }

        private String readWithTimeout() throws IOException {
            AppMethodBeat.i(14117);
            // One deadline for the whole read, computed once: with timeoutMs 3000, every chunk has
            // to arrive within 3 seconds of the start.
            long currentTimeMillis = System.currentTimeMillis() + ((long) this.timeoutMs);
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bArr = new byte[8192];
                while (true) {
                    int readChunk = readChunk(bArr, currentTimeMillis);
                    if (readChunk != -1) {
                        byteArrayOutputStream.write(bArr, 0, readChunk);
                    } else {
                        // The bytes are decoded with the platform default charset.
                        return byteArrayOutputStream.toString();
                    }
                }
            } finally {
                // The stream is closed here rather than by the caller.
                IOUtils.safeClose(this.stream);
                AppMethodBeat.o(14117);
            }
        }

        /**
         * Fills the buffer from index 0 while the deadline has not passed and the buffer has room,
         * and returns the number of bytes placed, which is 0 once the deadline has passed.
         */
        private int readChunk(byte[] bArr, long j) throws IOException {
            int read;
            AppMethodBeat.i(14118);
            int i = 0;
            while (System.currentTimeMillis() < j && i < bArr.length) {
                InputStream inputStream = this.stream;
                // Each read asks for at most available() bytes, that is, only what is already
                // buffered; end of stream stops the loop early, keeping the bytes read so far.
                read = inputStream.read(bArr, i, Math.min(inputStream.available(), bArr.length - i));
                if (read == -1) {
                    break;
                }
                i += read;
            }
            AppMethodBeat.o(14118);
            return i;
        }
    }

    /**
     * A LinkedList that holds at most maxSize elements and evicts from the head when more are
     * added at the tail. For example, with maxSize 3, adding d to [a, b, c] gives [b, c, d].
     */
    public static final class BoundedLinkedList<E> extends LinkedList<E> {
        private final int maxSize;

        public BoundedLinkedList(int i) {
            this.maxSize = i;
        }

        public final boolean add(E e) {
            AppMethodBeat.i(14104);
            if (size() == this.maxSize) {
                removeFirst();
            }
            boolean add = super.add(e);
            AppMethodBeat.o(14104);
            return add;
        }

        /**
         * When the list is full the head is evicted first, so index i applies to the shortened
         * list.
         */
        public final void add(int i, E e) {
            AppMethodBeat.i(14105);
            if (size() == this.maxSize) {
                removeFirst();
            }
            super.add(i, e);
            AppMethodBeat.o(14105);
        }

        public final boolean addAll(Collection<? extends E> collection) {
            AppMethodBeat.i(14106);
            int size = collection.size();
            // A collection longer than the cap is cut down to its last maxSize elements, then
            // enough head elements are removed to make room. For example, with maxSize 3, list [a,
            // b] and input [w, x, y, z]: the input becomes [x, y, z], the excess is 2 + 3 - 3 = 2,
            // and the result is [x, y, z].
            if (size > this.maxSize) {
                collection = new ArrayList(collection).subList(size - this.maxSize, size);
            }
            int size2 = (size() + collection.size()) - this.maxSize;
            if (size2 > 0) {
                removeRange(0, size2);
            }
            boolean addAll = super.addAll(collection);
            AppMethodBeat.o(14106);
            return addAll;
        }

        public final boolean addAll(int i, Collection<? extends E> collection) {
            AppMethodBeat.i(14107);
            // Only appending at the end is accepted, which is the index that LinkedList's own
            // addAll(Collection) passes. This path does no trimming by itself, and any other index
            // throws.
            if (i == size()) {
                boolean addAll = super.addAll(i, collection);
                AppMethodBeat.o(14107);
                return addAll;
            }
            UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
            AppMethodBeat.o(14107);
            throw unsupportedOperationException;
        }

        public final void addFirst(E e) {
            AppMethodBeat.i(14108);
            // Insertion at the head is refused, and offerFirst goes through here, so it throws as
            // well.
            UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
            AppMethodBeat.o(14108);
            throw unsupportedOperationException;
        }

        public final void addLast(E e) {
            AppMethodBeat.i(14109);
            add(e);
            AppMethodBeat.o(14109);
        }

        public final String toString() {
            AppMethodBeat.i(14110);
            // Elements are concatenated with no separator.
            StringBuilder sb = new StringBuilder();
            Iterator it = iterator();
            while (it.hasNext()) {
                sb.append(it.next().toString());
            }
            String sb2 = sb.toString();
            AppMethodBeat.o(14110);
            return sb2;
        }

        public final boolean offer(E e) {
            AppMethodBeat.i(14111);
            boolean add = add(e);
            AppMethodBeat.o(14111);
            return add;
        }

        public final boolean offerFirst(E e) {
            AppMethodBeat.i(14112);
            addFirst(e);
            AppMethodBeat.o(14112);
            return true;
        }

        public final boolean offerLast(E e) {
            AppMethodBeat.i(14113);
            boolean add = add(e);
            AppMethodBeat.o(14113);
            return add;
        }

        /**
         * Unlike LinkedList's push, which inserts at the head, this appends at the tail through
         * add and evicts the oldest element when full.
         */
        public final void push(E e) {
            AppMethodBeat.i(14114);
            add(e);
            AppMethodBeat.o(14114);
        }
    }
}
