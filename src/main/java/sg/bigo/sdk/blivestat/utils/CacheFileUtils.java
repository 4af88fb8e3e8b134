/*
 * Stores data in files under the app's internal files directory: strings as whole-file text, and
 * byte arrays as records of a 4-byte big-endian length followed by the bytes. saveBytes and
 * saveByteList write records through intToBytes, either appending or overwriting. loadByteList
 * reads them back through bytesToInt until the data ends or a header does not fit, so writer and
 * reader must keep exactly this record layout. Every method pairs AppMethodBeat.i and
 * AppMethodBeat.o with the same number on each return path.
 */
package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

import sg.bigo.common.FileUtils;
import sg.bigo.sdk.blivestat.log.LogDelegate;

public class CacheFileUtils {

    /**
     * Decodes the first 4 bytes as a big-endian int, the inverse of intToBytes; e.g. {0,0,1,0}
     * gives 256. A null or shorter array gives 0, which loadByteList treats as an invalid length
     * and stops on.
     */
    private static int bytesToInt(byte[] bytes){
        AppMethodBeat.i(10932);
        if (bytes == null || bytes.length < 4) {
            AppMethodBeat.o(10932);
            return 0;
        }

        int value = ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.BIG_ENDIAN).getInt();
        AppMethodBeat.o(10932);
        return value;
    }

    public static String readFileString(final Context context, final String fileName) {
        AppMethodBeat.i(10926);
        String result = FileUtils.readFileToString(new File(context.getFilesDir(), fileName));
        AppMethodBeat.o(10926);
        return  result;
    }

    public static void saveString(final Context context, final String fileData, final String fileName) {
        AppMethodBeat.i(10925);
        File file =  new File(context.getFilesDir(), fileName);
        FileUtils.createFileIfNotExists(file);
        // When fileData is empty, the file is still created if missing, but nothing is written and
        // only an error is logged.
        if (TextUtils.isEmpty(fileData)) {
            LogDelegate.error("BLiveStatisSDK", "save data to file" + fileName + " error");
        } else {
            FileUtils.writeStringToFile(file, fileData);
        }
        AppMethodBeat.o(10925);
    }
    /**
     * Writes each array as one record: a 4-byte length, then the data. With append false the file
     * is truncated first, so the list replaces the earlier content. Exceptions are printed and
     * swallowed, so the caller gets no failure signal, and records written before the failure stay
     * in the file.
     */
    public static void saveByteList(final Context context, final LinkedList<byte[]> fileData, final String fileName, final boolean append) {
        AppMethodBeat.i(10928);
        if (context == null || fileData == null || TextUtils.isEmpty(fileName)) {
            AppMethodBeat.o(10928);
            return;
        }

        File file =  new File(context.getFilesDir(), fileName);
        FileOutputStream fileOutputStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file.getAbsolutePath(), append);
            // Flushes after roughly every 16 KB of record bytes; e.g. three 6000-byte arrays count
            // 6004, 12008 and 18012, so the flush comes after the third and the counter restarts
            // at 0.
            int maxLength = 16384;
            int totalWrite = 0;
            for (byte[] byteData : fileData) {
                int length = byteData.length;
                fileOutputStream.write(intToBytes(length));
                fileOutputStream.write(byteData);
                totalWrite += length + 4;
                if (totalWrite > maxLength) {
                    fileOutputStream.flush();
                    totalWrite = 0;
                }
            }
            fileOutputStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        AppMethodBeat.o(10928);
    }

    /**
     * Writes a single record in the same layout as saveByteList, so a call with append true adds
     * exactly one more element to what loadByteList returns.
     */
    public static void saveBytes(final Context context, final byte[] fileData, final String fileName, final boolean append) {
        AppMethodBeat.i(10929);
        if (context == null || fileData == null || TextUtils.isEmpty(fileName)) {
            AppMethodBeat.o(10929);
            return;
        }

        File file =  new File(context.getFilesDir(), fileName);
        FileOutputStream fileOutputStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file.getAbsolutePath(), append);
            fileOutputStream.write(intToBytes(fileData.length));
            fileOutputStream.write(fileData);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        AppMethodBeat.o(10929);
    }

    /**
     * Encodes a length as 4 big-endian bytes; e.g. 256 becomes {0,0,1,0}.
     */
    private static byte[] intToBytes(int length) {
        AppMethodBeat.i(10931);
        byte[] bytes = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(length).array();
        AppMethodBeat.o(10931);
        return bytes;
    }

    public static boolean deleteFile(Context context, String fileName) {
        AppMethodBeat.i(10927);

        boolean result = FileUtils.deleteRecursively(new File(context.getFilesDir(), fileName));
        AppMethodBeat.o(10927);
        return result;

    }

    /**
     * Records parsed before the loop stops are kept and returned, and anything after that point is
     * ignored. A null context or a missing file gives an empty list.
     */
    public static LinkedList<byte[]> loadByteList(final Context context, final String fileName) {
        AppMethodBeat.i(10930);
        LinkedList<byte[]> byteDataList = new LinkedList<byte[]>();
        if (context == null) {
            AppMethodBeat.o(10930);
            return byteDataList;
        }
        File file =  new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            AppMethodBeat.o(10930);
            return byteDataList;
        }

        InputStream inputStream = null;
        boolean isLoadCacheDataSuccess = true;
        boolean isTooMuchData = false;      // 数据太大，解析错误时为true
        try {
            inputStream = new FileInputStream(file.getAbsolutePath());
            // fileLength counts the bytes not yet consumed according to the file size, so that a
            // header claiming more data than remains can be rejected before any array is
            // allocated.
            long fileLength = file.length();
            while (isLoadCacheDataSuccess) {
                byte[] byteLength = new byte[4];
                if (inputStream.read(byteLength, 0, byteLength.length) == -1) {
                    isLoadCacheDataSuccess = false;
                } else {
                    int length = bytesToInt(byteLength);
                    // After the 4 header bytes, a length of 0 or less, or one longer than what
                    // remains, ends the loop. E.g. in a 20-byte file, a first header of 30 leaves
                    // 16 bytes, so the result is an empty list.
                    fileLength -= 4;
                    // 数据长度有误，fileLength > 0 代表有内容。直接 break;
                    if (length <= 0 || fileLength < length) {
                        isLoadCacheDataSuccess = false;
                    } else {
                        // A record over 5 MB ends parsing. The file is deleted after the stream
                        // closes, but items already read are still returned.
                        if (length > 5 * 1024 * 1024) {
                            isTooMuchData = true;
                            // 说明这条数据有大于5M的，解析错了，把文件清理了
                            break;
                        }
                        fileLength -= length;
                        byte[] fileData = new byte[length];
                        // One read call must fill the whole array; a short read ends the loop
                        // without adding this record.
                        int dataLength = inputStream.read(fileData, 0, fileData.length);
                        if (dataLength != -1 && dataLength == fileData.length) {
                            byteDataList.add(fileData);
                        } else {
                            isLoadCacheDataSuccess = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The delete runs only after the finally block has closed the stream.
        if (isTooMuchData) {
            file.delete();
            LogDelegate.error("BLiveStatisSDK", "loadCacheByteDataFromFile too largeLength");
        }
        AppMethodBeat.o(10930);
        return byteDataList;
    }
}
