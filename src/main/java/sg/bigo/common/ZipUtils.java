package sg.bigo.common;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs log files into zip archives.
 */
public final class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Zips the one file at sourcePath into zipPath, stored under entryName.
     */
    public static boolean zipFile(String entryName, String sourcePath, String zipPath) {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            add(out, entryName, source);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Zips the files directly in folder that the filter accepts (all when it is null), each under
     * entryPrefix + its name. A non-empty dateRange keeps only the files whose name, before its
     * extension, ends with one of its digits (the last digit of the day the file was written).
     */
    public static boolean zipFolder(String folder, String zipPath, String entryPrefix, FileFilter filter, String dateRange) {
        File[] files = new File(folder).listFiles(filter);
        if (files == null) {
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (File file : files) {
                if (file.isFile() && inRange(file.getName(), dateRange)) {
                    add(out, entryPrefix + file.getName(), file);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean inRange(String name, String dateRange) {
        if (dateRange == null || dateRange.isEmpty()) {
            return true;
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return !base.isEmpty() && dateRange.indexOf(base.charAt(base.length() - 1)) >= 0;
    }

    private static void add(ZipOutputStream out, String entryName, File file) throws IOException {
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        out.closeEntry();
    }
}
