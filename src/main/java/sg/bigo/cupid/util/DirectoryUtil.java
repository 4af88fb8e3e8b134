/*
 * Makes sure a directory exists, creating missing parents, and reports whether one is now there.
 */
package sg.bigo.cupid.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

public final class DirectoryUtil {

    /**
     * 确保路径存在
     *
     * @param dir 目录
     * @return 是否成功
     */
    public static boolean ensureDirectory(File dir) {
        AppMethodBeat.i(49551);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Rechecked after mkdirs, so a plain file at that path gives false.
        boolean b = dir.exists() && dir.isDirectory();
        AppMethodBeat.o(49551);
        return b;
    }
}
