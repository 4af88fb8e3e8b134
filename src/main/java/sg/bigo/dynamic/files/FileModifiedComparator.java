/*
 * Orders File objects by last-modified time, oldest first. A file that does not exist reports 0,
 * so it sorts before all existing files.
 */
package sg.bigo.dynamic.files;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.util.Comparator;

public final class FileModifiedComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        AppMethodBeat.i(31404);
        File file1 = (File) o1;
        File file2 = (File) o2;
        // Long.compare avoids the overflow that subtracting two timestamps and narrowing the
        // result to int could cause.
        int result = Long.compare(file1.lastModified(), file2.lastModified());
        AppMethodBeat.o(31404);
        return result;
    }
}
