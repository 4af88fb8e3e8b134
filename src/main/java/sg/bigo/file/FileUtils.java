/*
 * Builds URIs and intent data for handing local files to other apps. At API 24 and above it
 * switches from file URIs to FileProvider content URIs with permission grants.
 */
package sg.bigo.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

public class FileUtils {
    public static final String TAG;

    static {
        AppMethodBeat.i(9812);
        TAG = FileUtils.class.getSimpleName();
        AppMethodBeat.o(9812);
    }

    public static Uri getFileUri(Context context, File file) {
        AppMethodBeat.i(9810);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus a fixed suffix and must match a FileProvider
            // declared in the manifest. A file outside that provider's configured paths makes
            // getUriForFile throw IllegalArgumentException.
            Uri fromFile = FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
            AppMethodBeat.o(9810);
            return fromFile;
        }
        Uri fromFile2 = Uri.fromFile(file);
        AppMethodBeat.o(9810);
        return fromFile2;
    }

    public static void setIntentData(Context context, Intent intent, String type, File file, boolean withWriteAccess) {
        AppMethodBeat.i(9811);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getFileUri(context, file), type);
            // The grant flags let the receiver open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Write access is granted only on request. Below API 24 no grant flags are added,
            // since file URIs need none.
            if (withWriteAccess) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            AppMethodBeat.o(9811);
            return;
        }
        intent.setDataAndType(Uri.fromFile(file), type);
        AppMethodBeat.o(9811);
    }
}
