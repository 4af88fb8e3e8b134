/*
 * File helpers built on Okio: copy one file into another, read a whole file as UTF-8 text, write a
 * string to a file, delete a directory tree, and create an empty file along with its parent
 * directories. Errors are turned into false or an empty string instead of being thrown to the
 * caller.
 */
package sg.bigo.common;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileUtils {

    /**
     * Okio.source throws when the source file cannot be opened, which is caught as false;
     * otherwise writeStreamToFile takes over and closes the source.
     */
    public static final boolean copyFile(File file, File file2) {
        AppMethodBeat.i(9143);
        try {
            boolean writeStreamToFile = writeStreamToFile(okio.Okio.source(file), file2);
            AppMethodBeat.o(9143);
            return writeStreamToFile;
        } catch (Exception e) {
            AppMethodBeat.o(9143);
            return false;
        }
    }

    /**
     * Both the sink and the passed-in source are closed in finally, whether or not the copy
     * succeeds; Okio.sink creates or truncates the target.
     */
    private static boolean writeStreamToFile(okio.Source source, File file) {
        AppMethodBeat.i(9144);
        okio.BufferedSink sink = null;
        try {
            sink = okio.Okio.buffer(okio.Okio.sink(file));
            sink.writeAll(source);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(sink);
            IoUtils.closeQuietly(source);
            AppMethodBeat.o(9144);
        }
        return true;
    }

    public static final String readFileToString(File file) {
        AppMethodBeat.i(9145);
        okio.BufferedSource source = null;
        try {
            source = okio.Okio.buffer(okio.Okio.source(file));
            String content = source.readUtf8();
            return content;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file and an empty file both return "", so callers cannot tell them apart.
            return "";
        } catch (IOException e2) {
            e2.printStackTrace();
            return "";
        } finally {
            IoUtils.closeQuietly(source);
            AppMethodBeat.o(9145);
        }
    }

    public static final boolean writeStringToFile(File file, String text) {
        AppMethodBeat.i(9146);
        // Null or empty text returns false and leaves the file untouched.
        if (TextUtils.isEmpty(text)) {
            AppMethodBeat.o(9146);
            return false;
        }
        okio.BufferedSink sink = null;
        try {
            sink = okio.Okio.buffer(okio.Okio.sink(file));
            // getBytes uses the platform default charset, while readFileToString decodes as UTF-8.
            sink.write(text.getBytes());
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(sink);
            AppMethodBeat.o(9146);
        }
        return true;
    }

    public static boolean deleteRecursively(File file) {
        AppMethodBeat.i(9147);
        // A null file means nothing to delete, so it counts as success.
        if (file == null) {
            AppMethodBeat.o(9147);
            return true;
        }
        if (file.isDirectory()) {
            // list() is null when the directory cannot be read; deleting the directory itself is
            // then still tried.
            String[] list = file.list();
            if (list != null) {
                int i = 0;
                while (i < list.length) {
                    // Stops at the first failure, leaving later entries and the directory itself
                    // in place.
                    if (deleteRecursively(new File(file, list[i]))) {
                        i++;
                    } else {
                        AppMethodBeat.o(9147);
                        return false;
                    }
                }
            }
        }
        boolean delete = file.delete();
        AppMethodBeat.o(9147);
        return delete;
    }

    public static boolean createFileIfNotExists(File file) {
        AppMethodBeat.i(9148);
        if (file == null) {
            AppMethodBeat.o(9148);
            return false;
        } else if (file.exists()) {
            // An existing path gives true only if it is a regular file, so an existing directory
            // gives false.
            boolean isFile = file.isFile();
            AppMethodBeat.o(9148);
            return isFile;
        } else {
            File parentFile = file.getParentFile();
            // A file with no parent, such as a bare relative name, gives false, and so does a
            // parent that exists as a plain file.
            boolean parentReady = parentFile != null && (parentFile.exists() ? parentFile.isDirectory() : parentFile.mkdirs());
            if (parentReady) {
                try {
                    boolean created = file.createNewFile();
                    AppMethodBeat.o(9148);
                    return created;
                } catch (IOException e) {
                    e.printStackTrace();
                    AppMethodBeat.o(9148);
                    return false;
                }
            }
            AppMethodBeat.o(9148);
            return false;
        }
    }
}
