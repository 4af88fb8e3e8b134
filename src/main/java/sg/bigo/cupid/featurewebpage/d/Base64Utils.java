/*
 * Helpers for strings sent from a web page that may be links or data-URL style base64 payloads.
 * They test a string for an http(s) scheme or a base64 marker, read the file type from the header,
 * and decode the payload. saveBase64Image chains getFileType and decodeBase64 to write the bytes
 * to share_image.<type> in the public Pictures directory, so each save replaces the last file of
 * that type. Most failures are logged and reported as an empty string or null; an Error thrown
 * while saving is rethrown.
 */
package sg.bigo.cupid.featurewebpage.d;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sg.bigo.cupid.util.DirectoryUtil;
import sg.bigo.log.Log;

public final class Base64Utils {
    public static boolean isHttpUrl(String url) {
        AppMethodBeat.i(41432);
        boolean result = !TextUtils.isEmpty(url) && (url.contains("https://") || url.contains("http://"));
        AppMethodBeat.o(41432);
        return result;
    }

    public static boolean isBase64(String data) {
        AppMethodBeat.i(41433);
        // Only the ";base64" marker is checked: "data:image/png;base64,QUJD" is true, and the
        // payload itself is not validated.
        boolean result = !TextUtils.isEmpty(data) && data.contains(";base64");
        AppMethodBeat.o(41433);
        return result;
    }

    public static String getFileType(String data) {
        String header;
        String fileType;
        AppMethodBeat.i(41434);
        // Null or empty input returns the literal "unknow".
        if (TextUtils.isEmpty(data)) {
            AppMethodBeat.o(41434);
            return "unknow";
        } else if (!data.contains(",")) {
            AppMethodBeat.o(41434);
            return "png";
        } else {
            try {
                // Example: "data:image/jpeg;base64,..." gives the header "data:image/jpeg;base64",
                // and the text between the first "/" and the first ";" is "jpeg".
                header = data.substring(0, data.indexOf(","));
                try {
                    // If the header has no ";", or its ";" comes before its "/", substring throws
                    // and the type becomes "".
                    fileType = header.substring(header.indexOf("/") + 1, header.indexOf(";"));
                } catch (Exception unused) {
                    Log.e("webview_JsBridge-Utils", " get base64 file type failed , imei is ".concat(String.valueOf(header)));
                    fileType = "";
                    AppMethodBeat.o(41434);
                    return fileType;
                }
            } catch (Exception unused2) {
                header = "";
                Log.e("webview_JsBridge-Utils", " get base64 file type failed , imei is ".concat(String.valueOf(header)));
                fileType = "";
                AppMethodBeat.o(41434);
                return fileType;
            }
            AppMethodBeat.o(41434);
            return fileType;
        }
    }

    public static String saveBase64Image(String data) {
        FileOutputStream fileOutputStream = null;
        AppMethodBeat.i(41435);
        // Starts empty, so any failure before the path is built returns "".
        String path = "";
        boolean written = false;
        try {
            // An empty result gives the path "share_image.". Empty input gives "unknow", then
            // decodeBase64 returns null and write throws, so the method returns "".
            String fileType = getFileType(data);
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            sb.append(File.separator);
            sb.append("share_image");
            sb.append(".");
            sb.append(fileType);
            path = sb.toString();
            File file = new File(path);
            DirectoryUtil.ensureDirectory(file.getParentFile());
            // FileOutputStream truncates an existing file, so the previous share_image of the same
            // type is overwritten.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(decodeBase64(data));
            // Set only after the write succeeds, so if close then throws, the catch keeps the path
            // to the complete file.
            written = true;
            fileOutputStream.close();
        } catch (Exception e) {
            // Only a failure before the data was written clears the path.
            if (!written) {
                path = "";
            }
            Log.e("webview_JsBridge-Utils", " covert base64 to image bytes failed! ");
            e.printStackTrace();
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            AppMethodBeat.o(41435);
            throw th;
        }
        // On success the stream is already closed, and closing a FileOutputStream again has no
        // effect. After a caught failure this closes the stream if it was opened.
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        AppMethodBeat.o(41435);
        return path;
    }

    public static byte[] decodeBase64(String data) {
        byte[] bytes;
        AppMethodBeat.i(41436);
        // Null or empty input returns null, which saveBase64Image then fails to write.
        if (TextUtils.isEmpty(data)) {
            AppMethodBeat.o(41436);
            return null;
        }
        // A comma marks a header, so only the text after the first comma is decoded:
        // "data:image/png;base64,QUJD" yields the bytes of "ABC".
        boolean noComma = !data.contains(",");
        try {
            if (noComma) {
                bytes = Base64.decode(data, Base64.DEFAULT);
            } else {
                bytes = Base64.decode(data.substring(data.indexOf(",") + 1), Base64.DEFAULT);
            }
            AppMethodBeat.o(41436);
            return bytes;
        } catch (Exception unused) {
            Log.e("webview_JsBridge-Utils", " covert base 64 to bytes failed...");
            AppMethodBeat.o(41436);
            return null;
        }
    }
}
