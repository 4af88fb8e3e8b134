/*
 * Builds a new file that starts with the dump's first line, then a marker line and a blank line,
 * then the given text lines and the marker again. After that it appends the whole original dump,
 * so the first line appears twice. On success the original is deleted and the new file is
 * returned. An empty list, an empty dump or an IOException returns the original dump, which is
 * left in place.
 */
package sg.bigo.crashreporter;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import sg.bigo.log.TraceLog;

public class MinidumpLogcatPrepender {
    /**
     * True when assertions are off. It guards the two final checks, so those checks only run with
     * assertions enabled.
     */
    private static final boolean assertionsDisabled = (!MinidumpLogcatPrepender.class.desiredAssertionStatus());
    private final File dumpFile;
    private final List<String> logLines;
    private final File outputFile;

    /**
     * file is the source dump, file2 is the destination, which is overwritten, and list holds the
     * lines written after the first marker.
     */
    public MinidumpLogcatPrepender(File file, File file2, List<String> list) {
        this.dumpFile = file;
        this.outputFile = file2;
        this.logLines = list;
    }

    /**
     * Returns null for an empty file. The file is read with the platform default charset.
     */
    private static String readFirstLine(File file) throws IOException {
        AppMethodBeat.i(14086);
        FileInputStream fileInputStream = new FileInputStream(file);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            return bufferedReader.readLine();
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            AppMethodBeat.o(14086);
        }
    }

    /**
     * Opens dest in append mode and copies src in 4 KB chunks. Both streams are closed in finally
     * even when the copy fails.
     */
    private static void appendFile(File src, File dest) throws IOException {
        AppMethodBeat.i(14087);
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] buffer = new byte[4096];
            bufferedInputStream = new BufferedInputStream(new FileInputStream(src));
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dest, true));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read != -1) {
                    bufferedOutputStream.write(buffer, 0, read);
                } else {
                    return;
                }
            }
        } finally {
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
            AppMethodBeat.o(14087);
        }
    }

    public final File prependLogcat() {
        AppMethodBeat.i(14088);
        // With nothing to add, the output file is never created and the dump is returned
        // untouched.
        if (this.logLines.isEmpty()) {
            File file = this.dumpFile;
            AppMethodBeat.o(14088);
            return file;
        }
        File outputFile = this.outputFile;
        boolean written = false;
        try {
            String readFirstLine = readFirstLine(this.dumpFile);
            // An empty dump creates no output and returns the original.
            if (readFirstLine == null) {
                TraceLog.e("MinidumpLogcatPrepender", "run boundary null ");
                outputFile = this.dumpFile;
                AppMethodBeat.o(14088);
                return outputFile;
            }
            List<String> list = this.logLines;
            BufferedWriter writer = null;
            try {
                // false truncates any existing file at the output path.
                writer = new BufferedWriter(new FileWriter(outputFile, false));
                writer.write(readFirstLine);
                writer.newLine();
                writer.write("bigo native dump log start");
                writer.newLine();
                writer.newLine();
                for (String readFirstLine2 : list) {
                    writer.write(readFirstLine2);
                    writer.newLine();
                }
                writer.write("bigo native dump log start");
                writer.newLine();
            } catch (Throwable e) {
                if (writer != null) {
                    writer.close();
                }
                AppMethodBeat.o(14088);
                throw e;
            }
            writer.close();
            // The writer is closed first so that its buffered header is on disk before the raw
            // dump bytes are appended after it. In the other order the header would end up after
            // the dump.
            appendFile(this.dumpFile, outputFile);
            written = true;
        } catch (IOException e2) {
            TraceLog.e("MinidumpLogcatPrepender", "run Exception : " + e2.getMessage());
            // Removes a half-written copy so that no partial file is left behind.
            if (outputFile != null) {
                outputFile.delete();
            }
        }
        if (!written) {
            File file = this.dumpFile;
            AppMethodBeat.o(14088);
            return file;
        }
        // The original dump is removed only after the full copy has been written.
        this.dumpFile.delete();
        if (!assertionsDisabled && outputFile == null) {
            AssertionError assertionError = new AssertionError();
            AppMethodBeat.o(14088);
            throw assertionError;
        }
        if (!assertionsDisabled && !outputFile.exists()) {
            AssertionError assertionError = new AssertionError();
            AppMethodBeat.o(14088);
            throw assertionError;
        }
        AppMethodBeat.o(14088);
        return outputFile;
    }
}
