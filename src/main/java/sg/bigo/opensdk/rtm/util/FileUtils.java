/*
 * Reads and writes whole files in a directory under the app's internal files dir, using a ".bak"
 * copy to survive interrupted writes. writeFile first moves the current file to the backup, or
 * deletes it if a backup already exists, then writes and syncs the new bytes and removes the
 * backup only after success. readFile first puts any leftover backup back over the main file, so
 * it sees the last fully written contents. getFile builds paths and creates the directory when it
 * is missing.
 */
package sg.bigo.opensdk.rtm.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import sg.bigo.opensdk.util.Logger;

public final class FileUtils {

    /**
     * 如果不存在, 创建它.
     */
    private static File ensureDirectory(Context c, String dirName) {
        File root = c.getFilesDir();
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            // mkdir creates only the last path level and its result is not checked, so dirName is
            // expected to need no missing parents.
            dir.mkdir();
        }
        return dir;
    }

    public static File getFile(Context c, String dirName, String fileName) {
        File dir = ensureDirectory(c, dirName);
        return new File(dir, fileName);
    }

    private static File backupFileOf(File file) {
        // For example, "state.dat" is backed up as "state.dat.bak" in the same directory.
        return new File(file.getPath() + ".bak");
    }


    /**
     * read file
     *
     * @return byte array or null if the file not exist
     */
    public static byte[] readFile(File file) throws Exception {
        File backup = backupFileOf(file);
        // A backup only survives a write that did not finish, so it replaces the main file before
        // anything is read.
        if (backup.exists()) {
            file.delete();
            backup.renameTo(file);
        }
        if (!file.exists())
            return null;
        FileInputStream in = null;
        try {
            int length = (int) file.length();
            // A zero length is not trusted: the file is streamed in 1024-byte chunks, and a stream
            // that is still empty throws instead of returning an empty array.
            if (length == 0) {
                Logger.info("FileUtils", "readFileLocked length="+ length+", fileName=" + file.getName());
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                in = new FileInputStream(file);
                byte[] b = new byte[1024];
                int n;
                while ((n = in.read(b)) != -1) {
                    outputStream.write(b, 0, n);
                }
                byte[] data = outputStream.toByteArray();
                Logger.info("FileUtils", "readFileLocked data="+data.length+", fileName=" + file.getName());
                if (data.length == 0) {
                    Logger.error("FileUtils", "read " + file.getName() + " failed, data's length is 0.");
                    throw new Exception("read " + file.getName() + " failed, data's length is 0.");
                }
                return data;
            }

            in = new FileInputStream(file);
            byte[] data = new byte[length];
            // A single read may return fewer bytes than asked for, so a short read reopens the
            // file and reads it again in chunks from the start.
            if (in.read(data) != length) {
                Logger.info("FileUtils", "readFileLocked length="+ length+", fileName=" + file.getName());
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                in.close();
                in = new FileInputStream(file);
                byte[] b = new byte[1024];
                int n;
                while ((n = in.read(b)) != -1) {
                    outputStream.write(b, 0, n);
                }
                data = outputStream.toByteArray();
                Logger.info("FileUtils", "readFileLocked data="+data.length+", fileName=" + file.getName());
                if (data.length == 0) {
                    Logger.error("FileUtils", "read " + file.getName() + " failed, data's length is 0.");
                    throw new Exception("read " + file.getName() + " failed, data's length is 0.");
                }
            }
            return data;
        } catch (Exception e) {
            Logger.error("FileUtils", "read file " + file.getPath() + " failed", e);
            // Every failure, including the empty-data exceptions above, is logged and rethrown
            // wrapped with the file path.
            throw new Exception("read file " + file.getPath() + " failed", e);
        } finally {
            try {
                if (in != null) {
                    // Whichever stream is open at exit is closed here; a close error is only
                    // logged as a warning.
                    in.close();
                }
            } catch (IOException e) {
                Logger.warn("FileUtils", "close file " + file.getPath() + " failed", e);
            }
        }
    }

    public static void writeFile(File file, byte[] data) {
        File backupFile = backupFileOf(file);

        // if the file exists but no backup file, rename the file to backup.
        if (file.exists()) {
            if (!backupFile.exists()) {
                if (!file.renameTo(backupFile)) {
                    Logger.error("FileUtils", "rename locked file failed: " + file.getName());
                }
            } else {
                // An existing backup is the last complete copy, so it is kept and the newer,
                // possibly partial, main file is deleted instead.
                if (!file.delete()) {
                    Logger.error("FileUtils", "delete locked file failed: " + file.getName());
                }
            }
        }

        FileOutputStream output = null;
        try {
            // Opening the stream creates the file or truncates what is left of it.
            output = new FileOutputStream(file);
            output.write(data);
            output.getFD().sync(); // force update.

            // The backup is deleted only after sync has pushed the new bytes to disk, so some
            // complete copy exists at every step.
            if (backupFile.exists() && !backupFile.delete()) {
                Logger.error("FileUtils", "delete backup file failed: " + backupFile.getName());
            }
        } catch (Exception e) {
            Logger.error("FileUtils", "write file " + file.getPath() + " failed", e);

            // On a failed write the partial file is deleted, leaving any backup for readFile to
            // restore; the error is logged and not thrown to the caller.
            if (file.exists() && !file.delete()) {
                Logger.error("FileUtils", "delete locked file with exception failed: " + file.getName());
            }
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
