/*
 * Checks, under Robolectric with test methods run in name order, that logging writes formatted
 * lines to a debug file in the app's files folder and that trace logging reaches logcat. The first
 * test turns on debug mode, logs a short line, a long line and an empty one, flushes, then reads
 * the file back. The second relies on running after the first, as its own comment notes.
 */
package sg.bigo.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import sg.bigo.common.AppContext;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogTest {

    @Test
    public void logLinesReachTheDebugFileAndLongOnesAreSplit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(context);
        // Only a debug build writes the debug file.
        AppContext.setDebugMode(true);

        assertEquals(1, Log.i("Tag", "hello"));
        StringBuilder longText = new StringBuilder();
        // Builds 1300 characters cycling a..z; the file must show them as three lines, each
        // carrying the "W/Long: " prefix.
        for (int i = 0; i < 1300; i++) {
            longText.append((char) ('a' + i % 26));
        }
        assertEquals(1, Log.w("Long", longText.toString()));
        // An empty message writes nothing and returns 0, where each written message above returned
        // 1.
        assertEquals(0, Log.i("Tag", ""));
        // Flushing before the read puts buffered lines on disk, so readAllLines sees them.
        Log.flush();

        List<String> lines = Files.readAllLines(new File(context.getFilesDir(), "debug.log").toPath());
        assertTrue(lines.contains("I/Tag: hello"));
        int longLines = 0;
        for (String line : lines) {
            if (line.startsWith("W/Long: ")) {
                longLines++;
            }
        }
        assertEquals(3, longLines);
    }

    // Runs after the test above (names in order): the debug file's writer stays on the first test's folder.
    @Test
    public void traceLogReachesLogcatInDebug() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        AppContext.setDebugMode(true);

        TraceLog.i("Trace", "hello");

        // ShadowLog captures what reaches android.util.Log, so one entry under "Trace" means the
        // trace line reached logcat.
        assertEquals(1, ShadowLog.getLogsForTag("Trace").size());
    }
}
