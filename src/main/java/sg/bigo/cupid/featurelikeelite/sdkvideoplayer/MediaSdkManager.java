/*
 * Loads the native player libraries, then sets storage paths and initializes the file-transfer
 * controller, under the class lock. Callers read isLibrariesLoaded to learn whether loading
 * succeeded. A static initializer forces the file-transfer SDK class to load as soon as this class
 * is initialized.
 */
package sg.bigo.cupid.featurelikeelite.sdkvideoplayer;

import android.content.Context;
import android.os.Environment;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorlator.mobile.config.PathConfig;
import com.lorlator.mobile.util.LibraryLoader;

import java.io.File;

import sg.bigo.cupid.featurelikeelite.filetransfer.FileTransferController;
import sg.bigo.log.TraceLog;

public class MediaSdkManager {
    private static final String TAG = "MediaSdkManagerRoom";
    private static volatile boolean librariesLoaded = false;
    private static volatile MediaSdkManager sInstance = null;

    static {
        AppMethodBeat.i(45744);
        // Class.forName runs the FileTransfer class's static initializer; any Throwable is logged,
        // so a missing class does not fail this class's initialization.
        try {
            Class.forName("sg.bigo.sdk.filetransfer.FileTransfer");
            AppMethodBeat.o(45744);
        } catch (Throwable t) {
            TraceLog.w("MediaSdkManagerRoom", "load FileTransfer failed", t);
            AppMethodBeat.o(45744);
        }
    }

    public static void preloadLibraries(Context context) {
        AppMethodBeat.i(45743);
        synchronized (MediaSdkManager.class) {
            // librariesLoaded becomes true only after all six loads succeed, so a failed attempt
            // is retried on the next call.
            if (!librariesLoaded) {
                // Loads run in the listed order, and the first Exception stops the rest. Only
                // Exception is caught, so an Error thrown by a load leaves through the caller.
                try {
                    LibraryLoader.loadLibrary(context, "gnustl_shared");
                    LibraryLoader.loadLibrary(context, "yycommonlib");
                    LibraryLoader.loadLibrary(context, "autotoucher");
                    LibraryLoader.loadLibrary(context, "yyutil");
                    LibraryLoader.loadLibrary(context, "localplayersdk");
                    LibraryLoader.loadLibrary(context, "localplayer");
                    librariesLoaded = true;
                } catch (Exception e) {
                    TraceLog.w(TAG, "preload error", e);
                }
                // Path setup and controller init run on every call that finds librariesLoaded
                // false, including one whose loads just failed.
                PathConfig.setPath(0, new File(Environment.getExternalStorageDirectory(), context.getPackageName()).getPath());
                PathConfig.setPath(1, context.getFilesDir().getPath() + File.separator);
                // the file-transfer SDK the player fetches videos through, with its video token
                FileTransferController.getInstance().init(context);
            }
        }
        AppMethodBeat.o(45743);
    }

    public static boolean isLibrariesLoaded() {
        return librariesLoaded;
    }

    public MediaSdkManager() {
        AppMethodBeat.i(45742);
        StringBuilder sb = new StringBuilder("create MediaSdkManager ");
        sb.append(System.identityHashCode(this));
        TraceLog.i(TAG, sb.toString());
        AppMethodBeat.o(45742);
    }
}
