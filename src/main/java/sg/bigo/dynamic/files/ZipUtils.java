/*
 * Extracts a zip archive into a folder. unzip first calls getZipLength, which reads the whole
 * archive once, and does nothing when that total is 0. It then reads the archive a second time
 * entry by entry, building parent folders with createParentDirs and copying each file out. Each
 * stream passes through closeQuietly so cleanup never throws.
 */
package sg.bigo.dynamic.files;

import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static final String TAG;

    static {
        AppMethodBeat.i(31413);
        TAG = ZipUtils.class.getSimpleName();
        AppMethodBeat.o(31413);
    }

    /**
     * @param targetPath 将zip解压到的文件目录
     * @param zipPath    zip的文件目录
     * @param listener   回调监听
     */
    public static boolean unzip(String targetPath, String zipPath, UnzipCallback listener) {
        AppMethodBeat.i(31409);
        boolean result = false;
        File targetFile = new File(targetPath);

        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }

        // The trailing separator is needed because entry paths are joined by plain string
        // concatenation. Without it, /data/out plus a.txt would become /data/outa.txt.
        if (!targetPath.endsWith(File.separator)) {
            targetPath = targetPath + File.separator;
        }

        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        ZipInputStream zipInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File zipFile = new File(zipPath);
            // A missing or unreadable archive yields 0. So does one whose entries are all
            // directories or empty files. Either way unzip returns false before extracting, and
            // the finally block still runs.
            long fileLength = getZipLength(zipPath);
            //如果解压文件不存在或传入的地址长度为0 , 则返回失败
            if (fileLength == 0) {
                return false;
            }
            inputStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(inputStream);
            int size;
            byte[] buffers = new byte[8192];

            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;// while
                }
                String unzipFileName = zipEntry.getName();
                new StringBuilder("ze.getName() = ").append(unzipFileName);
                // Skip entries that would resolve outside the target directory
                File entryFile = new File(targetPath + unzipFileName);
                // Canonical paths resolve . and .. segments. With target /t/, entry ../x resolves
                // to /x, which does not start with /t/ and is skipped. An entry resolving to the
                // target folder itself also fails the check, since the required prefix ends with a
                // separator.
                if (!entryFile.getCanonicalPath().startsWith(new File(targetPath).getCanonicalPath() + File.separator)) {
                    continue;
                }
                //这一步很有必要,因为有的zip解压的时候，文件结构是带有其父目录的。
                createParentDirs(unzipFileName, targetPath);

                if (zipEntry.isDirectory()) {//如果是目录，就新建目录，并接着循环
                    String dir = targetPath + unzipFileName;
                    File file = new File(dir);
                    file.mkdirs();
                    continue;//while
                }

                // read returns -1 at the end of the current entry, not the end of the archive, so
                // the inner loop copies exactly one entry. Each file's streams are closed before
                // the next entry starts, and the finally block closes whatever the last iteration
                // left open.
                fileOutputStream = new FileOutputStream(targetPath + unzipFileName);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                while ((size = zipInputStream.read(buffers)) != -1) {
                    bufferedOutputStream.write(buffers, 0, size);
                }

                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
            }//end while

            // Only reached when every entry was handled without an IOException; skipped entries do
            // not change the result.
            result = true;

        } catch (IOException e) {
            Log.e(TAG, "unZipFile: 1 " + e.getMessage());
        }finally {
            closeQuietly(inputStream);
            closeQuietly(bufferedOutputStream);
            closeQuietly(fileOutputStream);
            closeQuietly(zipInputStream);
            AppMethodBeat.o(31409);
        }
        return result;
    }


    public interface UnzipCallback {

    }

    /**
     * 获取ZIP文件解压后的真实长度
     */
    private static long getZipLength(String zipPath) {
        AppMethodBeat.i(31410);
        FileInputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        long size = 0;
        try {
            inputStream = new FileInputStream(zipPath);
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry ze;
            byte[] buff = null;
            // Adds each entry's declared uncompressed size. When the header does not record it,
            // getSize returns -1, so the entry's data is read and its bytes counted instead, with
            // one buffer allocated lazily and reused. An IOException stops the scan and returns
            // the sum so far.
            while (null != (ze = zipInputStream.getNextEntry())) {
                long zeSize = ze.getSize();
                if (zeSize == -1) {//若无法获取，则用流读取
                    if (buff == null) {
                        buff = new byte[8192];
                    }
                    int ch;
                    while ((ch = zipInputStream.read(buff)) != -1) {
                        size += ch;
                    }
                } else {
                    size += zeSize;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getZipFileLength: 1 " + e.getMessage());
        }finally {
            //释放资源
            closeQuietly(inputStream);
            closeQuietly(zipInputStream);
            AppMethodBeat.o(31410);
        }

        return size;
    }


    /**
     * Ensures that the parent directory of the file with the specified name exists.
     */
    private static void createParentDirs(String fileName, String targetFolderPath) {
        AppMethodBeat.i(31411);
        // Example: a/b/c.txt with target /t/ creates /t/a/ and then /t/a/b/. The last segment is
        // the file and is skipped, and a name with no separator returns at once.
        String[] names = fileName.split(File.separator);
        if (names.length <= 1) {
            AppMethodBeat.o(31411);
            return;
        }
        StringBuffer folderBuffer = new StringBuffer(targetFolderPath);
        for (int i = 0; i < names.length - 1; i++) {//最后一个是文件，只需要取前面几个文件夹
            String name = names[i];
            folderBuffer.append(name).append(File.separator);
            File folder = new File(folderBuffer.toString());
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        AppMethodBeat.o(31411);
    }

    /**
     * Accepts null and logs an IOException instead of throwing it, so a finally block can close
     * several streams in a row.
     */
    private static void closeQuietly(Closeable closeable) {
        AppMethodBeat.i(31412);
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "closeSafely: " + e.getMessage());
        }
        AppMethodBeat.o(31412);
    }

}
