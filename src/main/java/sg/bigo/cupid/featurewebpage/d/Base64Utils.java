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
    public static boolean isHttpUrl(String str) {
        AppMethodBeat.i(41432);
        // Matches the scheme anywhere in the string, not only as a prefix.
        boolean z = !TextUtils.isEmpty(str) && (str.contains("https://") || str.contains("http://"));
        AppMethodBeat.o(41432);
        return z;
    }

    public static boolean isBase64(String str) {
        AppMethodBeat.i(41433);
        // Only checks for ";base64" somewhere in the string; the payload itself is not validated.
        boolean z = !TextUtils.isEmpty(str) && str.contains(";base64");
        AppMethodBeat.o(41433);
        return z;
    }

    /**
     * Returns the subtype between the first "/" and the first ";" of the part before the first
     * comma. For example, "data:image/jpeg;base64,..." gives "jpeg". Empty input gives "unknow",
     * and input with no comma gives "png".
     */
    public static String getFileType(String str) {
        String str2;
        String str3;
        AppMethodBeat.i(41434);
        if (TextUtils.isEmpty(str)) {
            AppMethodBeat.o(41434);
            return "unknow";
        } else if (!str.contains(",")) {
            AppMethodBeat.o(41434);
            return "png";
        } else {
            try {
                str2 = str.substring(0, str.indexOf(","));
                try {
                    // A header with no ";" makes indexOf return -1, so substring throws and the
                    // type becomes "".
                    str3 = str2.substring(str2.indexOf("/") + 1, str2.indexOf(";"));
                } catch (Exception unused) {
                    Log.e("webview_JsBridge-Utils", " get base64 file type failed , imei is ".concat(String.valueOf(str2)));
                    str3 = "";
                    AppMethodBeat.o(41434);
                    return str3;
                }
            } catch (Exception unused2) {
                str2 = "";
                Log.e("webview_JsBridge-Utils", " get base64 file type failed , imei is ".concat(String.valueOf(str2)));
                str3 = "";
                AppMethodBeat.o(41434);
                return str3;
            }
            AppMethodBeat.o(41434);
            return str3;
        }
    }

    /**
     * Always writes to the same share_image file under the public Pictures directory, so each call
     * overwrites the previous image. Returns the path, or "" when the write fails.
     */
    public static String saveBase64Image(String str) {
        FileOutputStream fileOutputStream = null;
        AppMethodBeat.i(41435);
        String str2 = "";
        boolean written = false;
        try {
            String fileType = getFileType(str);
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            sb.append(File.separator);
            sb.append("share_image");
            sb.append(".");
            // An empty file type still yields a path ending in "share_image.".
            sb.append(fileType);
            str2 = sb.toString();
            File file = new File(str2);
            DirectoryUtil.ensureDirectory(file.getParentFile());
            fileOutputStream = new FileOutputStream(file);
            // A null decode result makes write throw, so the catch handles undecodable input and
            // returns "".
            fileOutputStream.write(decodeBase64(str));
            written = true;
            fileOutputStream.close();
        } catch (Exception e) {
            // Only a failure before the data was written clears the path.
            if (!written) {
                str2 = "";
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
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        AppMethodBeat.o(41435);
        return str2;
    }

    /**
     * Returns null for empty input or when decoding fails. Without a comma the whole string is
     * decoded; otherwise only the text after the first comma.
     */
    public static byte[] decodeBase64(String str) {
        byte[] bArr;
        AppMethodBeat.i(41436);
        if (TextUtils.isEmpty(str)) {
            AppMethodBeat.o(41436);
            return null;
        }
        boolean z = !str.contains(",");
        try {
            if (z) {
                bArr = Base64.decode(str, 0);
            } else {
                bArr = Base64.decode(str.substring(str.indexOf(",") + 1), 0);
            }
            AppMethodBeat.o(41436);
            return bArr;
        } catch (Exception unused) {
            Log.e("webview_JsBridge-Utils", " covert base 64 to bytes failed...");
            AppMethodBeat.o(41436);
            return null;
        }
    }
}
