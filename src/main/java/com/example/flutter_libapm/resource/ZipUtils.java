/*
 * Extracts a zip archive into a directory. unzipFile creates the output directory, then measures
 * the archive with getZipFileLength and gives up if its entries total zero bytes. It then streams
 * each entry to a file under the output directory, making parent folders through createParentDirs
 * and skipping entries whose canonical path lands outside it. It returns true only when the entry
 * loop ends without an IOException. Every stream is closed through closeQuietly, which swallows
 * close errors.
 */
package com.example.flutter_libapm.resource;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipUtils {
    public static final String logTag;

    public static boolean unzipFile(String outputDirectory, String zipFileString, ZipUtils.ZipListener zipListener) {
        AppMethodBeat.i(36263);
        File temp = new File(outputDirectory);
        if (!temp.exists()) {
            temp.mkdirs();
        }

        // Entry names are joined by plain concatenation, so without the separator "/out" plus
        // "a.txt" would become "/outa.txt".
        if (!outputDirectory.endsWith(File.separator)) {
            outputDirectory = outputDirectory + File.separator;
        }

        boolean success = false;
        BufferedOutputStream BOS = null;
        FileOutputStream out = null;
        ZipInputStream inZip = null;
        FileInputStream in = null;

        try {
            File zipFile = new File(zipFileString);
            // This separate pass reads the whole archive once more. An archive holding only
            // directory entries totals 0 and is rejected. The early return still runs the finally
            // block.
            if (getZipFileLength(zipFileString) == 0L) {
                return false;
            }

            in = new FileInputStream(zipFile);
            inZip = new ZipInputStream(in);
            byte[] buffer = new byte[8192];
            // The trailing separator stops a sibling such as "/data/out2" from passing a prefix
            // check meant for "/data/out".
            String canonicalOutput = new File(outputDirectory).getCanonicalPath() + File.separator;

            ZipEntry ze;
            while ((ze = inZip.getNextEntry()) != null) {
                String szName = ze.getName();

                new StringBuilder("ze.getName() = ").append(szName);
                // Skip entries that would be written outside the output directory
                if (!new File(outputDirectory + szName).getCanonicalPath().startsWith(canonicalOutput)) {
                    continue;
                }
                // Parents are made before the directory check, so a file entry gets its folders
                // even when the archive has no entries for them.
                createParentDirs(szName, outputDirectory);
                if (ze.isDirectory()) {
                    (new File(outputDirectory + szName)).mkdirs();
                    continue;
                }

                // Each file entry opens its own pair of streams and closes them at the end of its
                // iteration. The finally block closes only the last pair again, which covers a
                // write that failed partway.
                out = new FileOutputStream(outputDirectory + szName);
                BOS = new BufferedOutputStream(out);

                int readLen;
                // read returns -1 at the end of the current entry, not of the whole archive.
                while ((readLen = inZip.read(buffer)) != -1) {
                    BOS.write(buffer, 0, readLen);
                }

                BOS.flush();
                BOS.close();
                out.flush();
                out.close();
            }

            success = true;
        } catch (IOException e) {
            new StringBuilder("unZipFile: 1 ").append(e.getMessage());
        } finally {
            closeQuietly(in);
            closeQuietly(BOS);
            closeQuietly(out);
            closeQuietly(inZip);
            AppMethodBeat.o(36263);
        }

        return success;
    }

    /**
     * Returns the total uncompressed size of all entries. After an IOException it returns whatever
     * was summed up to that point, which may be 0.
     */
    private static long getZipFileLength(String zipFileString) {
        AppMethodBeat.i(36264);
        long totalLength = 0L;
        FileInputStream in = null;
        ZipInputStream inputStream = null;
        byte[] buffer = null;

        try {
            in = new FileInputStream(zipFileString);
            inputStream = new ZipInputStream(in);

            ZipEntry zipEntry;
            while ((zipEntry = inputStream.getNextEntry()) != null) {
                long size = zipEntry.getSize();
                // Entries of 100 bytes and of unknown size holding 50 bytes give 150.
                if (size != -1L) {
                    totalLength += size;
                } else {
                    // Entries with unknown size are measured by reading them
                    if (buffer == null) {
                        // The buffer is allocated only when an entry of unknown size is first met.
                        buffer = new byte[8192];
                    }

                    long count;
                    while ((count = (long) inputStream.read(buffer)) != -1L) {
                        totalLength += count;
                    }
                }
            }
        } catch (IOException e) {
            new StringBuilder("getZipFileLength: 1 ").append(e.getMessage());
        } finally {
            closeQuietly(in);
            closeQuietly(inputStream);
            AppMethodBeat.o(36264);
        }

        return totalLength;
    }

    private static void createParentDirs(String szName, String outputDirectory) {
        AppMethodBeat.i(36265);
        String[] dirs = szName.split(File.separator);
        if (dirs.length <= 1) {
            AppMethodBeat.o(36265);
        } else {
            StringBuffer subDirectory = new StringBuffer(outputDirectory);
            int lastIndex = dirs.length - 1;

            for (int i = 0; i < lastIndex; ++i) {
                subDirectory.append(dirs[i]);
                subDirectory.append(File.separator);
                String subDir = subDirectory.toString();
                File subFile = new File(subDir);
                if (!subFile.exists()) {
                    subFile.mkdirs();
                }
            }

            AppMethodBeat.o(36265);
        }
    }

    /**
     * Null is ignored and an IOException from close is discarded, so cleanup in a finally block
     * never throws.
     */
    private static void closeQuietly(Closeable resource) {
        AppMethodBeat.i(36266);
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
                new StringBuilder("closeSafely: ").append(e.getMessage());
            }

        }
        AppMethodBeat.o(36266);
    }

    static {
        AppMethodBeat.i(36267);
        logTag = ZipUtils.class.getSimpleName();
        AppMethodBeat.o(36267);
    }

    public interface ZipListener {
    }
}
